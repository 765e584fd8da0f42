/*
 * Plain public fields filled from the server's JSON; any field the reply lacks stays null.
 */
package com.pelbelia.main.activity.union.bean;

/**
 * What the server read from an uploaded ID card or licence picture, with the stored picture's url.
 */
public class MerchantJoinPerBean {
    public String url;
    public String real_name;
    public String owner;
    public String auth_tion_id;
}
