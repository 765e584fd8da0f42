/*
 * A single public field, filled from the server's JSON by its name.
 */
package com.pelbelia.main.activity.union.bean;

/**
 * One picture of a shop's album, as listed by the shop photo pages.
 */
public class ShopImgBean {
    public String pic_url;
}
