/*
 * Holds one order row in public fields with no logic: amounts and counts are strings, status and
 * is_ values are ints, with the user name and avatar fields last.
 */
package com.pelbelia.main.activity.union.bean;

public class MerchantOrderListBean {
    public int business_category_id;
    public String order_id;
    public String shop_name;
    public String pic_url;
    public String consume_code;
    public String create_time;
    public String product_id;
    public String product_name;
    public String product_cnt;
    public String actual_integral;
    public String payment_money;
    public int order_status;
    public int is_discuss;
    public int is_retreat;

    //用户信息
    public String user_nicename;
    public String avatar;
}
