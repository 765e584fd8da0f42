/*
 * Plain fields of one points-mall item; integral is numeric, price a string.
 */
package com.pelbelia.main.shop.bean;

/**
 * One goods of the points mall.
 */
public class PointsMallBean {
    public String product_id;
    public String img;
    public String product_name;
    public double integral;
    public String price;
}
