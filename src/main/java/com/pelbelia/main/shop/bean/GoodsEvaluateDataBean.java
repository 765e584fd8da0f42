/*
 * Data holder for one review: the author, time, text and grade, plus its pictures, each a nested
 * object with its own URL.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * One goods review.
 */
public class GoodsEvaluateDataBean {
    public String avatar;
    public String user_nicename;
    public String addtime;
    public String discuss_content;
    public String product;
    public int discuss_grade;
    public List<Picture> pic_url;

    public static class Picture {
        public String pic_url;
    }
}
