/*
 * Picture, name and price, all strings, for one template goods.
 */
package com.pelbelia.main.shop.bean;

/**
 * One goods of a home page template block.
 */
public class ShopModelBean {
    public String pic;
    public String product_name;
    public String price;
}
