/*
 * Public text fields filled by name; id stays a string so it can be appended as is.
 */
package com.pelbelia.main.bean;

/**
 * A news item or notice; id is appended to the news page address.
 */
public class NewsDataBean {

    public String id;
    public String post_title;
    public String post_date;
}
