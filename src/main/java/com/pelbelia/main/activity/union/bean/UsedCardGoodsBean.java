/*
 * Holds one used product entry as three public string fields.
 */
package com.pelbelia.main.activity.union.bean;

public class UsedCardGoodsBean {
    public String product_name;
    public String destruction_sn;
    public String up_time;
}
