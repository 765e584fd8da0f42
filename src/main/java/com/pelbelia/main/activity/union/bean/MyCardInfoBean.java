/*
 * Holds one entry of ShopCardEditBean.shop_vip_sku_info as public fields.
 */
package com.pelbelia.main.activity.union.bean;

public class MyCardInfoBean {
    public String product_name;
    public String current_cnt;
    public String price;
    public int is_limited;
}
