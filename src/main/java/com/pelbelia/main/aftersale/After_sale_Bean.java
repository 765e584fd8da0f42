/*
 * Holds one after-sale request as parsed from JSON; Details_Barter_Activity fills it with fastjson
 * from the refund-details reply, and a nested ProductInfoBean list holds the goods it covers. The
 * fields are private values behind getters and setters, so the parser can fill them by name.
 * Details_Barter_Activity reads is_examine to pick the status text and buttons, and reads state to
 * tell a refund-only request from one where goods go back.
 */
package com.pelbelia.main.aftersale;

import java.util.List;

/**
 * One after-sale request (refund, return or exchange) of an order. state "0" is refund only;
 * is_examine is its progress: 0 applying, 1 done, 2 refused, 3 withdrawn, 4 agreed, 5 goods sent
 * back, 6 processing.
 */
public class After_sale_Bean {

    private String refund_id;
    private String order_id;
    private String mobile;
    private String room_autograph;
    /**
     * Details_Barter_Activity compares this only with "0"; any other value, null included, is
     * treated as a request where goods are sent back.
     */
    private String state;
    private String refund_money;
    private String reason;
    /**
     * An int, so a missing value reads as 0, the applying state. Details_Barter_Activity indexes a
     * seven-entry status array with it and shows empty text for any value outside 0 to 6.
     */
    private int is_examine;
    /**
     * Null when the reply carries no product_info, so check it before iterating.
     */
    private List<ProductInfoBean> product_info;

    public String getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(String refund_id) {
        this.refund_id = refund_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRoom_autograph() {
        return room_autograph;
    }

    public void setRoom_autograph(String room_autograph) {
        this.room_autograph = room_autograph;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getIs_examine() {
        return is_examine;
    }

    public void setIs_examine(int is_examine) {
        this.is_examine = is_examine;
    }

    public List<ProductInfoBean> getProduct_info() {
        return product_info;
    }

    public void setProduct_info(List<ProductInfoBean> product_info) {
        this.product_info = product_info;
    }

    /**
     * One product of the request: image, name and spec text as sent. Fields are filled by name, so
     * their spellings must match the reply's keys.
     */
    public static class ProductInfoBean {
        private String pic_url;
        private String product_name;
        private String attribute_name;
        private String product_name_one;
        private String specs_name;
        private String product_name_tow;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getAttribute_name() {
            return attribute_name;
        }

        public void setAttribute_name(String attribute_name) {
            this.attribute_name = attribute_name;
        }

        public String getProduct_name_one() {
            return product_name_one;
        }

        public void setProduct_name_one(String product_name_one) {
            this.product_name_one = product_name_one;
        }

        public String getSpecs_name() {
            return specs_name;
        }

        public void setSpecs_name(String specs_name) {
            this.specs_name = specs_name;
        }

        public String getProduct_name_tow() {
            return product_name_tow;
        }

        public void setProduct_name_tow(String product_name_tow) {
            this.product_name_tow = product_name_tow;
        }
    }
}
