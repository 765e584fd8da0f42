/*
 * Holds one entry of ShopCardDetailsBean.shop_vip_sku_info as public fields, with count, type and
 * flags as ints.
 */
package com.pelbelia.main.activity.union.bean;

public class ShopCardInfoBean {
    public String consume_code;
    public int is_limited;
    public String start_time;
    public String end_time;
    public int type;
    public String product_name;
    public int current_cnt;
    public int destruction_sn;
    public int is_long_term;
}
