/*
 * Parsed top block of the mall home page: banners, the three_list strings, the activity cards, the
 * flash-sale session and the categories. Apart from topModelBean, each field is filled straight
 * from the response under the name it is sent with.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * The top data of the mall home page (getShoppingMallTop); time is the server time in seconds.
 * topModelBean is not sent: the page sets it from getShopIndexModel.
 */
public class ShopTopDataBean {
    public int time;
    /**
     * Both banner lists use the same bean type; keep each name as sent, or parsing leaves that
     * list null.
     */
    public List<ShopIndexBannerBean> bannser_list;
    public List<ShopIndexBannerBean> bannser_url;
    public ThreeList three_list;
    public ShopTopActDataBean product_activity_deadline;
    public ShopTopActDataBean product_integral_list;
    public SecKillModelBean product_activity_list;
    public List<ShopIndexLabelBean> product_category;
    public List<ShopTopModelBean> topModelBean;

    /**
     * Four string fields, kept under the names they are sent with.
     */
    public static class ThreeList {
        public String tuijian;
        public String haiwaigou;
        public String jifen;
        public String wine_url;
    }
}
