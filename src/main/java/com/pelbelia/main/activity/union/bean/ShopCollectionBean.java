/*
 * Holds one shop entry as public string fields.
 */
package com.pelbelia.main.activity.union.bean;

public class ShopCollectionBean {
    public String id;
    public String shop_name;
    public String shop_address;
    public String juli;
    public String shop_picture;
}
