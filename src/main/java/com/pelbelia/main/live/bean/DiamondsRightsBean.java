/*
 * Public-field record of one order; amounts and counts to return or already returned are numeric,
 * the rest are strings.
 */
package com.pelbelia.main.live.bean;

public class DiamondsRightsBean {

    public String id;
    public String uid;
    public String order_sn;
    public String order_money;
    public double need_return_money;
    public double is_return_money;
    public int need_return_num;
    public int is_return_num;
    public String create_time;
    public String update_time;
}
