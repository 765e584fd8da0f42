/*
 * A banner: its picture URL and its jump URL, both strings.
 */
package com.pelbelia.main.shop.bean;

public class ShopIndexBannerBean {
    public String banner_url;
    public String jump_url;
}
