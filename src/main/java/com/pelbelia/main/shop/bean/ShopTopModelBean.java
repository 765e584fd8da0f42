/*
 * One home template block: its look, colour, picture, title and label, and the category rows it
 * holds.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * One template block of the mall home page; type 0-3 picks its look, color is six hex digits.
 */
public class ShopTopModelBean {
    public int type;
    public String color;
    public String pic;
    public String class_id;
    public String title_name;
    public String lable_cont;
    public List<ShopIndexModelBean> list;
}
