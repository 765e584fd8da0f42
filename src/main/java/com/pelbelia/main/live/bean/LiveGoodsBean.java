/*
 * Plain public fields hold the good; price, integral and other amounts stay strings, while is_push
 * and audit_status are int codes.
 */
package com.pelbelia.main.live.bean;

/**
 * One good of a shop's goods list (storefront and my shop goods); prices and points arrive as strings.
 */
public class LiveGoodsBean {

    public String product_id;
    public String img;
    public String product_name;
    public String refuse;
    public String integral;
    public String price;
    public String sales_volume;
    public String sharemoney;
    public String current_cnt;
    public int is_push;
    public int audit_status;
    public boolean isCheck;
}
