/*
 * Public fields filled by name; id, is_shop and state are ints, so missing values read as 0, which
 * means a user's booked appointment.
 */
package com.pelbelia.main.bean;

/**
 * One appointment, seen by the user (is_shop 0) or by the shop; state 0 booked, 1 done, else
 * cancelled.
 */
public class MerchantAppointmentBean {
    public int id;
    public String shop_id;
    public String subscribe_time;
    public String avatar;
    public String user_nicename;
    public int is_shop;
    public int state;
    public String shop_address;
    public String number_people;
    public String remarks;
    public String mobile;
}
