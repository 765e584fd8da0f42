/*
 * Holds a shop's profile in public mutable fields with no logic: contact, location and distance as
 * strings, counts and state values as ints, plus lists typed by ShopCardBean, ActListBean,
 * ShopImgBean and ShopEvaBean.
 */
package com.pelbelia.main.activity.union.bean;

import java.util.List;

public class MerchantDetailsBean {
    public int pre_id;
    public String shop_name;
    public String shop_mobile;
    public String shop_picture;
    public String shop_address;
    public String longitude;
    public String latitude;
    public String business_time;
    public int is_subscribe;
    public String remark;
    public String area_name;
    public String province_name;
    public String city_name;
    public String touid;
    public String distance;
    public int shop_product_sum;
    public int shop_img_sum;
    public int discuss_grade;
    public String avg_cost;
    public String subscribe_time;
    public int is_collection;
    public String management_name;
    public int is_state;
    public int subscribe;
    public List<ShopCardBean> shop_vip_info;
    public int type;
    /**
     * product_info and list_arr share the element type ActListBean; nothing in this class relates
     * the two lists.
     */
    public List<ActListBean> product_info;
    public List<ActListBean> list_arr;
    public List<ShopImgBean> shop_img;
    public List<ShopEvaBean> product_discuss_info;

    public class ShopImgBean {
        public String pic_url;
    }
}
