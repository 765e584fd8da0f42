/*
 * Public fields filled by name; a missing vip reads as 0, which matches neither package type.
 */
package com.pelbelia.main.bean;

/**
 * One gift package of the business center; vip 1 is a VIP package, 2 a shop-entry package.
 */
public class BusinessGoodsBean {
    public String product_id;
    public String product_name;
    public String pic_url;
    public String price;
    public int vip;
}
