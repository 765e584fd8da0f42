/*
 * Holds the details of one order, from product and price values to payment, shipping and address
 * fields, with its OrderGoodsBean items, and makes them Parcelable. The Parcel sequence does not
 * follow declaration order: it starts with room_number_id, order_status and the shipping and
 * address fields. The constructor and writeToParcel still use the same sequence, which is what
 * unparceling depends on. Every declared field is carried, with product_list last. The only
 * constructor takes a Parcel, so code outside this package and its subclasses gets instances
 * through CREATOR.
 */
package com.pelbelia.main.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsBean implements Parcelable{

    public String room_number_id;
    public String room_autograph;
    public String order_id;
    public String product_name;
    public String product_name_one;
    public String attribute_name;
    public String product_name_tow;
    public String specs_name;
    public String brand_name;
    public String pic_url;
    public String order_sn;
    public String product_price;
    public String price;
    public String product_cnt;
    public String order_money;
    public String create_time;
    public String pay_time;
    public String pay_num;
    public String shipping_time;
    public String shipping_user;
    public String province;
    public String city;
    public String district;
    public String adress;
    public String mobile;
    public int is_refund;
    public int order_status;
    public String product_id;
    public int is_integral;
    public double integral_price;
    public double integral;
    public double actual_integral;
    public String payment_data_tow;
    public String payment_data_one;
    public String freight_monye;
    public List<OrderGoodsBean> product_list;

    /**
     * This sequence must mirror writeToParcel line for line: order_status is read second because
     * writeInt(order_status) is written second. Swapping two adjacent String reads would silently
     * exchange their values, and swapping an int with a String would put every later value out of
     * step.
     */
    protected OrderDetailsBean(Parcel in) {
        room_number_id = in.readString();
        order_status = in.readInt();
        shipping_user = in.readString();
        mobile = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        adress = in.readString();
        room_autograph = in.readString();
        product_name = in.readString();
        product_name_one = in.readString();
        attribute_name = in.readString();
        product_name_tow = in.readString();
        specs_name = in.readString();
        brand_name = in.readString();
        order_sn = in.readString();
        pay_num = in.readString();
        create_time = in.readString();
        pay_time = in.readString();
        shipping_time = in.readString();
        order_id = in.readString();
        product_cnt = in.readString();
        order_money = in.readString();
        price = in.readString();
        pic_url = in.readString();
        product_price = in.readString();
        is_refund = in.readInt();
        freight_monye = in.readString();
        product_id = in.readString();
        is_integral = in.readInt();
        // integral_price, integral and actual_integral are doubles on both sides; changing one
        // field's type means changing the matching read and write together.
        integral_price = in.readDouble();
        integral = in.readDouble();
        actual_integral = in.readDouble();
        payment_data_tow = in.readString();
        payment_data_one = in.readString();
        // Always null here, since the field has no initializer, so a list is created for
        // readTypedList to fill; product_list is therefore non-null after unparceling.
        if (product_list == null) {
            product_list = new ArrayList<>();
        }
        in.readTypedList(product_list, OrderGoodsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same non-declaration order that the constructor reads; keep the two
        // sequences aligned when editing either one.
        dest.writeString(room_number_id);
        dest.writeInt(order_status);
        dest.writeString(shipping_user);
        dest.writeString(mobile);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(adress);
        dest.writeString(room_autograph);
        dest.writeString(product_name);
        dest.writeString(product_name_one);
        dest.writeString(attribute_name);
        dest.writeString(product_name_tow);
        dest.writeString(specs_name);
        dest.writeString(brand_name);
        dest.writeString(order_sn);
        dest.writeString(pay_num);
        dest.writeString(create_time);
        dest.writeString(pay_time);
        dest.writeString(shipping_time);
        dest.writeString(order_id);
        dest.writeString(product_cnt);
        dest.writeString(order_money);
        dest.writeString(price);
        dest.writeString(pic_url);
        dest.writeString(product_price);
        dest.writeInt(is_refund);
        dest.writeString(freight_monye);
        dest.writeString(product_id);
        dest.writeInt(is_integral);
        dest.writeDouble(integral_price);
        dest.writeDouble(integral);
        dest.writeDouble(actual_integral);
        dest.writeString(payment_data_tow);
        dest.writeString(payment_data_one);
        dest.writeTypedList(product_list);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors or other special contents are written.
        return 0;
    }

    /**
     * Static CREATOR required by Parcelable; createFromParcel runs the protected Parcel
     * constructor and newArray allocates an array of nulls.
     */
    public static final Creator<OrderDetailsBean> CREATOR = new Creator<OrderDetailsBean>() {
        @Override
        public OrderDetailsBean createFromParcel(Parcel in) {
            return new OrderDetailsBean(in);
        }

        @Override
        public OrderDetailsBean[] newArray(int size) {
            return new OrderDetailsBean[size];
        }
    };
}
