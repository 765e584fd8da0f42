/*
 * Public-field holder for one product entry; price and integral are strings.
 */
package com.pelbelia.main.live.bean;

public class DiamondsBean {

    public String product_id;
    public String product_name;
    public String price;
    public String pic_url;
    public String integral;
}
