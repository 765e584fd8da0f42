/*
 * Carries one order's fields plus its OrderGoodsBean items, and makes them Parcelable so an order
 * can be passed between Android components. The Parcel constructor reads values in exactly the
 * sequence writeToParcel writes them, each pair matched by type (readInt with writeInt, readDouble
 * with writeDouble), so adding, removing or reordering a field means changing both methods in
 * step. CREATOR rebuilds instances through that constructor, while the public no-arg constructor
 * leaves every field at its default.
 */
package com.pelbelia.main.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LiveOrderBean implements Parcelable {

    public String order_id;
    public int type;
    public String order_money;
    public String product_name;
    public String product_id;
    public String product_cnt;
    public String product_price;
    public String room_number_id;
    public String room_autograph;
    public String product_name_one;
    public String attribute_name;
    public String product_name_tow;
    public String specs_name;
    public String brand_name;
    public String pic_url;
    public String order_sn;
    public int is_hair;

    public int is_extend_receipt;
    public String freight_monye;
    public String order_money_sum;
    public int is_discuss;
    public int is_refund;
    public int is_integral;
    public double integral;
    public double integral_price;
    public String payment_data_one;
    public String payment_data_tow;
    public List<OrderGoodsBean> product_list;

    public LiveOrderBean() {
    }

    /**
     * Every declared field is read here in declaration order; getting out of step with
     * writeToParcel would put later values into the wrong fields.
     */
    protected LiveOrderBean(Parcel in) {
        order_id = in.readString();
        type = in.readInt();
        order_money = in.readString();
        product_name = in.readString();
        product_id = in.readString();
        product_cnt = in.readString();
        product_price = in.readString();
        room_number_id = in.readString();
        room_autograph = in.readString();
        product_name_one = in.readString();
        attribute_name = in.readString();
        product_name_tow = in.readString();
        specs_name = in.readString();
        brand_name = in.readString();
        pic_url = in.readString();
        order_sn = in.readString();
        is_hair = in.readInt();
        is_extend_receipt = in.readInt();
        freight_monye = in.readString();
        order_money_sum = in.readString();
        is_discuss = in.readInt();
        is_refund = in.readInt();
        is_integral = in.readInt();
        integral = in.readDouble();
        integral_price = in.readDouble();
        payment_data_one = in.readString();
        payment_data_tow = in.readString();
        // product_list has no initializer, so it is always null at this point and a new list is
        // made; readTypedList fills the list it is given, which leaves product_list non-null after
        // unparceling.
        if (product_list == null) {
            product_list = new ArrayList<>();
        }
        in.readTypedList(product_list, OrderGoodsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_id);
        dest.writeInt(type);
        dest.writeString(order_money);
        dest.writeString(product_name);
        dest.writeString(product_id);
        dest.writeString(product_cnt);
        dest.writeString(product_price);
        dest.writeString(room_number_id);
        dest.writeString(room_autograph);
        dest.writeString(product_name_one);
        dest.writeString(attribute_name);
        dest.writeString(product_name_tow);
        dest.writeString(specs_name);
        dest.writeString(brand_name);
        dest.writeString(pic_url);
        dest.writeString(order_sn);
        dest.writeInt(is_hair);
        dest.writeInt(is_extend_receipt);
        dest.writeString(freight_monye);
        dest.writeString(order_money_sum);
        dest.writeInt(is_discuss);
        dest.writeInt(is_refund);
        dest.writeInt(is_integral);
        dest.writeDouble(integral);
        dest.writeDouble(integral_price);
        dest.writeString(payment_data_one);
        dest.writeString(payment_data_tow);
        // Written last to match the constructor, which reads the items back with
        // OrderGoodsBean.CREATOR.
        dest.writeTypedList(product_list);
    }

    @Override
    public int describeContents() {
        // 0 means none of the written values are special contents such as file descriptors.
        return 0;
    }

    /**
     * Static CREATOR required by Parcelable; createFromParcel delegates to the Parcel constructor
     * and newArray only allocates an array of nulls.
     */
    public static final Creator<LiveOrderBean> CREATOR = new Creator<LiveOrderBean>() {
        @Override
        public LiveOrderBean createFromParcel(Parcel in) {
            return new LiveOrderBean(in);
        }

        @Override
        public LiveOrderBean[] newArray(int size) {
            return new LiveOrderBean[size];
        }
    };
}
