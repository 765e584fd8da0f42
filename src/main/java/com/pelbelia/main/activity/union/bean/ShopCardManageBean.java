/*
 * Holds one card row for management as public fields: prices and times as strings, state, flags
 * and order_sum as ints.
 */
package com.pelbelia.main.activity.union.bean;

public class ShopCardManageBean {
    public String vip_id;
    public String vip_name;
    public String price;
    public String purchase_price;
    public String start_time;
    public String end_time;
    public int state;
    public String reason;
    public int is_long_term;
    public int order_sum;
    public int is_sell;
}
