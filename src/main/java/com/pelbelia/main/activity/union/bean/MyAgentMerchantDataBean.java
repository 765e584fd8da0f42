/*
 * Holds one shop with its ShopCardBean list and an int isSelect, as public fields.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class MyAgentMerchantDataBean {
    public String shop_id;
    public String shop_name;
    public String shop_picture;
    public List<ShopCardBean> shop_info;
    public int isSelect;
}
