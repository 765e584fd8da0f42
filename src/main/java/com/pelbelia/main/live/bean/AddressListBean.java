/*
 * Carries one address as public fields and implements Parcelable by hand. writeToParcel writes the
 * ten strings and then is_default, and the protected Parcel constructor reads them back in the
 * same order. CREATOR calls that constructor when Android unpacks the bean.
 */
package com.pelbelia.main.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One delivery address of the user; province/city/district hold the region ids and the *_name
 * fields their names. Parcelable so the list can hand it to the edit screen.
 */
public class AddressListBean implements Parcelable {

    public String address_id;
    public String province_name;
    public String city_name;
    public String district_name;
    public String province;
    public String city;
    public String district;
    public String name;
    public String mobile;
    public String address;
    /**
     * AddressAdapter treats 1 as the default address and any other value as not default.
     */
    public int is_default;

    /**
     * Left empty so code can build a bean and set its fields one by one.
     */
    public AddressListBean() {
    }

    /**
     * Reads must follow writeToParcel field for field; adding a field to one and not the other
     * shifts every later value.
     */
    protected AddressListBean(Parcel in) {
        address_id = in.readString();
        province_name = in.readString();
        city_name = in.readString();
        district_name = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        name = in.readString();
        mobile = in.readString();
        address = in.readString();
        is_default = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address_id);
        dest.writeString(province_name);
        dest.writeString(city_name);
        dest.writeString(district_name);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeInt(is_default);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<AddressListBean> CREATOR = new Creator<AddressListBean>() {
        @Override
        public AddressListBean createFromParcel(Parcel in) {
            return new AddressListBean(in);
        }

        @Override
        public AddressListBean[] newArray(int size) {
            return new AddressListBean[size];
        }
    };
}
