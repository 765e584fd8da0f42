/*
 * Plain data of one flash-sale item; prices and points stay strings, while the sold share and the
 * times are ints.
 */
package com.pelbelia.main.shop.bean;

/**
 * One flash-sale goods; current_cnt is the sold percentage (0-100), times in seconds.
 */
public class SecKillGoodsBean {
    public String product_id;
    public String pic_url;
    public String product_name;
    public String integral;
    public String price;
    public String purchase_price;
    public int current_cnt;
    public int start_time;
    public int end_time;
}
