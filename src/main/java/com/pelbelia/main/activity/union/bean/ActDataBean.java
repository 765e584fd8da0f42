/*
 * Holds one product's data as public mutable fields with no logic; amounts, counts and rush_time
 * are strings, while every is_ field is an int.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class ActDataBean {
    public String product_name;
    public String integral;
    public String price;
    public String market_selling;
    public String descript;
    public List<MainImg> shop_goods_ma_img;
    public List<DetailsImg> shop_goods_details_img;
    public int is_rush;
    public String rush_time;
    public int is_integral;
    public String current_cnt;
    public int is_retreat;
    public int is_vip;



    /**
     * Inner, not static, so creating one needs an enclosing ActDataBean.
     */
    public class MainImg {
        public String pic_url;
    }

    public class DetailsImg {
        public String pic_url;
    }
}
