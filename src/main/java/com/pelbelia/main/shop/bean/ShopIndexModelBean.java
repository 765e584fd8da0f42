/*
 * Groups goods under a category name and class id inside a ShopTopModelBean.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * One category row of a template block.
 */
public class ShopIndexModelBean {
    public String category_name;
    public String class_id;
    public List<ShopModelBean> content;
}
