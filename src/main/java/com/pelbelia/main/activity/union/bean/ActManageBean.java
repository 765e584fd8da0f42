/*
 * Plain public fields named after the server's JSON keys; every value except audit_status is kept
 * as a string.
 */
package com.pelbelia.main.activity.union.bean;

/**
 * A merchant's own activity product with its review state (audit_status 0, 1 or 2).
 */
public class ActManageBean {
    public int audit_status;
    public String reason;
    public String product_name;
    public String rush_time;
    public String sales_volume;
    public String pic_url;
    public String price;
    public String market_selling;
}
