/*
 * Holds one card entry as public fields; MerchantDetailsBean.shop_vip_info and
 * MyAgentMerchantDataBean.shop_info both list it.
 */
package com.pelbelia.main.activity.union.bean;

public class ShopCardBean {
    public String vip_id;
    public String order_vip_id;
    public String vip_name;
    public int is_long_term;
    public String start_time;
    public String end_time;
    public String price;
    public int type;
    public String purchase_price;
    public String shop_name;
    public String sharemoney;
}
