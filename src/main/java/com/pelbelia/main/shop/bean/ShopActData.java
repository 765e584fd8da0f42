/*
 * Parsed promotion data: the header and footer pictures, the bottom colour, the activity id, the
 * current, start and end times, and the goods.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * A promotion page: its pictures, colour, times in seconds and goods.
 */
public class ShopActData {
    public String type_name;
    public String pic_url_top;
    public String pic_url_foot;
    public String bottom_color;
    public String activity_info_id;
    /**
     * Unlike the home page beans, which keep int times, all three times here are longs.
     */
    public long current_time;
    public long start_time;
    public long end_time;
    public List<MyList> list;

    /**
     * One goods of the promotion; prices, points and limited_purchase are kept as strings.
     */
    public static class MyList {
        public String pic_url;
        public String product_name;
        public String price;
        public String purchase_price;
        public String product_info_id;
        public String integral;
        public int current_cnt;
        public String limited_purchase;
    }
}
