/*
 * Category id, name and icon, used by the home and category page headers.
 */
package com.pelbelia.main.shop.bean;

/**
 * One goods category.
 */
public class ShopIndexLabelBean {
    public String category_id;
    public String category_name;
    public String url_img;
}
