/*
 * Holds one product entry as public mutable fields, all strings except the int is_vip.
 */
package com.pelbelia.main.activity.union.bean;

public class ActListBean {
    public String product_id;
    public String product_name;
    public String pic_url;
    public String sales_volume;
    public String integral;
    public String discount;
    public String price;
    public String market_selling;
    public int is_vip;
}
