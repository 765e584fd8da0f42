/*
 * Holds a single picture URL; activity cards keep a list of these.
 */
package com.pelbelia.main.shop.bean;

public class ImageBean {
    public String pic_url;
}
