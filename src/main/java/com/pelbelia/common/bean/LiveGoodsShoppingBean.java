/*
 * Public fields that fastjson fills by matching key names; prices, stock and sales arrive as text,
 * so parse them before doing arithmetic.
 */
package com.pelbelia.common.bean;

/**
 * A goods item of a live room or an anchor's goods list, parsed by fastjson.
 */
public class LiveGoodsShoppingBean {

    public String product_id;
    public String img;
    public String product_name;
    public String price;
    public String market_selling;
    public String current_cnt;
    public String sales_volume;
    public String product_code;
    public String sharemoney;
    public String product_sku;
    public int is_recommend;
    public int type;
}
