/*
 * Banners and category labels, using the home page bean types.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * The header of a category page: banners and sub-categories.
 */
public class ShopTypeTopBean {
    public List<ShopIndexBannerBean> banner_new;
    public List<ShopIndexLabelBean> category;
}
