/*
 * Public-field model of one product's details: prices, counts and dimensions kept as strings,
 * flags and times as ints, plus nested lists of image entries and group-buy goods and users. It
 * has no methods, so every field is read and written directly by its users.
 */
package com.pelbelia.main.live.bean;

import com.pelbelia.main.discount.bean.GrabbingGoodsBean;
import com.pelbelia.main.discount.bean.GrabbingUserBean;

import java.util.List;

public class GoodsInfoBean {
    public String uid;
    public String product_name;
    public String type_name;
    public String product_name_one;
    public String product_name_tow;
    public String price;
    public String coupons_price;
    public String counts;
    public String length;
    public String width;
    public String height;
    public String shareinfo;
    public int sales_volume;
    public int type;
    public String room_number_id;
    public String product_id;
    public float sharemoney;
    public float market_selling;
    public String weight;

    public int user_type;
    public int is_integral;
    public int user_class;
    public String is_fare;
    public EvaluateBean discuss_arr;
    public int is_group;
    public String express_name;
    public String room_autograph;
    public int publish_status;
    public int is_happy;
    public int start_time;
    public int end_time;
    public int current_time;
    public String region_name;
    public String room_img;
    /**
     * ProductImg and ProductDetailsImg are non-static inner classes, so each instance keeps a
     * reference to an enclosing GoodsInfoBean and cannot be created without one.
     */
    public List<ProductImg> product_pic_info;
    public List<ProductDetailsImg> sub_graph_pic;
    public int is_diamonds;
    public int is_activity;
    public int isvip;
    public int is_coupons;
    public int is_pre_recharge;
    public int is_turntable;
    public double integral;

    /**
     * info_group and new_group_list reuse bean types from the discount package.
     */
    public List<GrabbingGoodsBean> info_group;
    public String current_cnt;
    public List<GrabbingUserBean> new_group_list;

    public class ProductImg{
        public String product_pic_id;
        public String pic_url;
    }

    public class ProductDetailsImg {
        public String product_pic_id;
        public String pic_url;
    }
}
