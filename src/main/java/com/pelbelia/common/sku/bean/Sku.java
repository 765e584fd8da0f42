/*
 * Values are read only through getters. Gson fills the private fields by name, so sku_name must
 * match the server's key.
 */
package com.pelbelia.common.sku.bean;

/**
 * One specification of a goods item as the server answers it (Gson): its id, its name, price,
 * stock and picture.
 */
public class Sku {

    private String sid;
    private String sku_name;
    /**
     * Kept as text and shown as received; it is never parsed.
     */
    private String price;
    private int stock;
    private String img;

    public String getSid() {
        return sid;
    }

    public String getSkuName() {
        return sku_name;
    }

    public String getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getImg() {
        return img;
    }
}
