/*
 * Holds a card's detail data as public fields, with its shop_vip_sku_info entries typed as
 * ShopCardInfoBean.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class ShopCardDetailsBean {
    public String shop_name;
    public String shop_picture;
    public String price;
    public String descript;
    public String vip_id;
    public String order_vip_id;
    public List<ShopCardInfoBean> shop_vip_sku_info;
}
