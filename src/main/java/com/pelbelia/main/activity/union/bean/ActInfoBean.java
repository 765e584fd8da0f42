/*
 * Holds one product's details plus its shop's contact and location in public mutable fields, with
 * no logic; unlike ActDataBean, market_selling is a float, rush_time a long and current_cnt an int
 * here.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class ActInfoBean {
    public String product_id;
    public String shop_id;
    public String product_name;
    public String integral;
    public String price;
    public float market_selling;
    public String descript;
    public int is_collection;
    public int is_rush;
    public long rush_time;
    public int is_vip;
    public int is_retreat;
    public int current_cnt;
    public List<MainImg> main_diagram;
    public List<DetailsImg> detail_drawing;
    public ShopInfo shop_check;

    /**
     * Non-static inner class, so an instance is tied to an enclosing ActInfoBean; coordinates and
     * hours stay strings.
     */
    public class ShopInfo {
        public String shop_id;
        public String shop_name;
        public String shop_mobile;
        public String longitude;
        public String latitude;
        public String business_time;
        public String shop_address;
    }

    public class MainImg {
        public String pic_url;
    }

    public class DetailsImg {
        public String pic_url;
    }
}
