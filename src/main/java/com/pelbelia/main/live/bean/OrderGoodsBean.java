/*
 * Holds one product line of an order and is Parcelable, so LiveOrderBean and OrderDetailsBean can
 * write and read their product_list through its CREATOR. The constructor reads every field in the
 * order writeToParcel writes them, and the no-arg constructor leaves all fields at their defaults.
 */
package com.pelbelia.main.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGoodsBean implements Parcelable{

    public String product_name;
    public String product;
    public String pic_url;
    public String product_cnt;
    public String product_price;
    public float integral;
    public String product_id;

    public OrderGoodsBean() {
    }

    protected OrderGoodsBean(Parcel in) {
        product_name = in.readString();
        product = in.readString();
        pic_url = in.readString();
        product_cnt = in.readString();
        product_price = in.readString();
        // integral is a float here, so it travels with readFloat and writeFloat, while the owning
        // order beans keep their own integral as a double.
        integral = in.readFloat();
        product_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_name);
        dest.writeString(product);
        dest.writeString(pic_url);
        dest.writeString(product_cnt);
        dest.writeString(product_price);
        dest.writeFloat(integral);
        dest.writeString(product_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The owning beans pass this to readTypedList, which uses it to rebuild each list item.
     */
    public static final Creator<OrderGoodsBean> CREATOR = new Creator<OrderGoodsBean>() {
        @Override
        public OrderGoodsBean createFromParcel(Parcel in) {
            return new OrderGoodsBean(in);
        }

        @Override
        public OrderGoodsBean[] newArray(int size) {
            return new OrderGoodsBean[size];
        }
    };
}
