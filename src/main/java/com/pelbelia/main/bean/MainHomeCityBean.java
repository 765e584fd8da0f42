/*
 * Public text fields filled by name; distance, latitude and longitude stay strings, so any
 * arithmetic on them needs parsing first.
 */
package com.pelbelia.main.bean;

/**
 * One nearby merchant of the city list (getCityMerchant).
 */
public class MainHomeCityBean {
    public String id;
    public String shop_picture;
    public String distance;
    public String shop_name;
    public String management_name;
    public String area;
    public String shop_address;
    public String remark;
    public String latitude;
    public String longitude;
}
