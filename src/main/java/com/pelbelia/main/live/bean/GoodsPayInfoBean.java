/*
 * Public-field model of a checkout summary: an address, coupon and integral flags and amounts,
 * freight and total as strings, and the goods being paid for.
 */
package com.pelbelia.main.live.bean;

import java.util.List;

public class GoodsPayInfoBean {

    public AddressBean adress;
    public int is_carded;
    public int is_distribution;
    public int is_coupons;
    public double coupons_price;
    public double users_coupons_money;//  优惠券金额
    public int is_integral;
    public double integral;
    public String freight_monye;
    public String total_amount;
    public double users_integral;
    public List<GoodsBean> goods;

    /**
     * AddressBean and GoodsBean are non-static inner classes, so their instances need an enclosing
     * GoodsPayInfoBean.
     */
    public class AddressBean {

        public String address_id;
        public String city_name;
        public String proince_name;
        public String district_name;
        public String consignee;
        public String address;
        public String mobile;
    }

    public class GoodsBean {
        public String img;
        public String product_code;
        public String norms_name;
        public String product_cnt;
        public String product_name;
        public String price;
        public String coupons_price;
        public double integral;
    }
}
