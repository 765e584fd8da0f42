/*
 * Holds one collected activity product as parsed from the server, with prices, category and
 * distance kept as strings.
 */
package com.pelbelia.main.activity.union.bean;

/**
 * A collected activity product; expire is 1 once the activity has ended.
 */
public class ActCollectionBean {
    public String pic_url;
    public String product_name;
    public String management_name;
    public String price;
    public String market_selling;
    public String distance;
    public int expire;
}
