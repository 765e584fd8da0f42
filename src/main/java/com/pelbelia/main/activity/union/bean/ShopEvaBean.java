/*
 * Plain fields from the review JSON; discuss_grade is an int, and pic_url is a list of picture
 * beans, not a single url.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

/**
 * One review shown on the shop page, with its pictures.
 */
public class ShopEvaBean {
    public String avatar;
    public String user_nicename;
    public String addtime;
    public String discuss_content;
    public int discuss_grade;
    public List<ShopImgBean> pic_url;
}
