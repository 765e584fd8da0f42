/*
 * Holds one discuss entry with its product and shop fields as public mutable data; discuss_grade
 * is the only int.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class UnionEvaBean {
    public String user_nicename;
    public String avatar;
    public String product_id;
    public String discuss_content;
    public int discuss_grade;
    public String addtime;
    public List<Images> imgs;
    public String product_name;
    public String price;
    public String market_selling;
    public String integral;
    public String pic_url;
    public String shop_id;
    public String shop_name;
    public String shop_mobile;
    public String avg_cost;


    /**
     * Non-static inner class, so each Images needs an enclosing UnionEvaBean.
     */
    public class Images{
       public String pic_url;
    }
}
