package com.pelbelia.main.shop.bean;

/**
 * One tab of the mall home page.
 */
public class ShoppingMallTypeBean {
    public String category_id;
    public String category_name;
}
