/*
 * Holds card edit data as public fields; times are longs, unlike ShopCardBean's strings, and sku
 * entries are MyCardInfoBean.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class ShopCardEditBean {
    public String vip_name;
    public String price;
    public String descript;
    public int is_long_term;
    public long start_time;
    public long end_time;
    public String purchase_price;
    public String sharemoney;
    public List<MyCardInfoBean> shop_vip_sku_info;
}
