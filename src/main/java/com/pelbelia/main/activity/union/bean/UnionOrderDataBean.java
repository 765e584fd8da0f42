/*
 * Holds one order's full data as public fields with no logic: identifiers, amounts, times and
 * coordinates are strings, while order_status, is_discuss and is_retreat are ints.
 */
package com.pelbelia.main.activity.union.bean;

public class UnionOrderDataBean {
    public String order_id;
    public String order_sn;
    public String management_name;
    public String shop_name;
    public String shop_id;
    public String shop_address;
    public String shop_mobile;
    public String pic_url;
    public String product_id;
    public String product_name;
    public String product_price;
    public String integral;
    public String actual_integral;
    public String product_cnt;
    public String payment_money;
    public String pay_time;
    public String order_money;
    public String user_mobile;
    public int order_status;
    public int is_discuss;
    public String consume_code;
    public int is_retreat;
    /**
     * lat, lng and distance are all kept as strings; nothing here converts or computes them.
     */
    public String lat;
    public String lng;
    public String distance;
}
