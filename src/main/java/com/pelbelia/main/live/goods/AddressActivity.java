/*
 * Form for adding or editing one delivery address. If started with an "Address" parcelable extra,
 * it fills every field from that AddressListBean and switches to edit mode (mType 1); otherwise it
 * opens empty in add mode (mType 0). The region row opens a province/city/district picker whose
 * area ids are kept in fields. Save checks the input and sends everything through
 * MainHttpUtil.addAddress. When the server returns code 0, the screen hands the saved address id
 * and contact details back to the caller with RESULT_OK and closes.
 */
package com.pelbelia.main.live.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.SwitchButton;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.CityUtil;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.ValidatePhoneUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.AddressListBean;

import java.util.ArrayList;

/**
 * 收货地址
 */
public class AddressActivity extends AbsActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_save;
    private TextView tv_region;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    private SwitchButton switchButton;
    /**
     * 0 means adding a new address and 1 means editing the one passed in. The value is sent to the
     * server unchanged as the operation type.
     */
    private int mType = 0;
    /**
     * Server id of the address being edited. It stays null in add mode and is passed to addAddress
     * as it is.
     */
    private String mAddressId;
    private AddressListBean bean;
    /**
     * Region names used for the region label and to preselect the picker. Only the incoming bean
     * sets them; a later pick changes the ids and the label text, not these names.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Area ids sent to the server. Save is refused until all three are non-empty, which happens
     * either from the edit bean or from a pick.
     */
    private String provinceId;
    private String cityId;
    private String districtId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_receiving_address;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        initView();

        // Edit mode copies the existing address into the fields before the user changes anything.
        // For example, names A, B and C appear as "A B C" in the region row.
        if (getIntent().hasExtra("Address")) {
            bean = getIntent().getParcelableExtra("Address");
            mType = 1;
            mAddressId = bean.address_id;
            province = bean.province_name;
            city = bean.city_name;
            district = bean.district_name;
            provinceId = bean.province;
            cityId = bean.city;
            districtId = bean.district;
            et_name.setText(bean.name);
            et_phone.setText(bean.mobile);
            tv_region.setText(province.concat(" ").concat(city).concat(" ").concat(district));
            et_address.setText(bean.address);
            // is_default 1 turns the switch on; any other value leaves it off.
            if (bean.is_default == 1) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
        }

        // The title is chosen after the prefill block, because mType only becomes 1 inside it.
        if (mType == 1) {
            tv_title.setText("编辑收货地址");
        } else {
            tv_title.setText("添加收货地址");
        }
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        switchButton = findViewById(R.id.switchButton);
        tv_region = findViewById(R.id.tv_region);
        tv_region.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    /**
     * Uses the cached province tree from CityUtil when it has entries. Otherwise it loads the tree
     * from assets behind a loading dialog and opens the picker only if the callback delivers a
     * non-null list.
     */
    private void editZone() {
        ArrayList<Province> provinceList = CityUtil.getInstance().getCityList();
        if (provinceList == null || provinceList.size() == 0) {
            final Dialog loading = DialogUitl.loadingDialog(mContext);
            loading.show();
            CityUtil.getInstance().getCityListFromAssets(new CommonCallback<ArrayList<Province>>() {
                @Override
                public void callback(ArrayList<Province> provinceList) {
                    loading.dismiss();
                    if (provinceList != null) {
                        showChooseCityDialog(provinceList);
                    }
                }
            });
        } else {
            showChooseCityDialog(provinceList);
        }

    }

    private void showChooseCityDialog(ArrayList<Province> provinceList) {
        // The current names preselect the picker. The callback parameters hide the name fields of
        // the same names, so only the three ids and the label are updated.
        DialogUitl.showCityChooseDialog(this, provinceList, province, city, district, new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                provinceId = province.getAreaId();
                cityId = city.getAreaId();
                districtId = county.getAreaId();
                tv_region.setText(province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Taps that canClick rejects are ignored for both the region row and save.
        if (!canClick()) {
            return;
        }
        if (v == tv_region) {
            editZone();
        } else {
            if (v == tv_save) {
                // The checks run in order and stop at the first failure with a toast: name, phone
                // format through ValidatePhoneUtil, street address, then the three region ids.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    ToastUtil.show("请输入收货人姓名");
                    return;
                }
                if (!ValidatePhoneUtil.validateMobileNumber(et_phone.getText().toString().trim())) {
                    ToastUtil.show("请输入正确的收货人联系电话");
                    return;
                }
                if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                    ToastUtil.show("请输入详细收货地址");
                    return;
                }
                if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(districtId)) {
                    ToastUtil.show("请选择所在地区");
                    return;
                }
                // The switch becomes 1 for default and 0 otherwise, the same encoding as
                // is_default on the bean.
                int isDefault = 0;
                if (switchButton.isChecked()) {
                    isDefault = 1;
                }
                // Add and edit both use this one call; mType and mAddressId tell the server which
                // operation it is.
                MainHttpUtil.addAddress(provinceId, cityId, districtId, et_address.getText().toString().trim(),
                        et_name.getText().toString().trim(), et_phone.getText().toString(), mType, mAddressId, isDefault, new HttpCallback2() {
                            @Override
                            public void onSuccess(int code, String msg, String info) {
                                // Only code 0 closes the screen; other codes do nothing here. The
                                // id comes from the address_id key of the info JSON, so in add
                                // mode the caller receives the newly created id.
                                if (code == 0) {
                                    JSONObject object = JSON.parseObject(info);
                                    Intent intent = new Intent();
                                    intent.putExtra("AddressId", object.getString("address_id"));
                                    intent.putExtra("Name", et_name.getText().toString().trim());
                                    intent.putExtra("Phone", et_phone.getText().toString().trim());
                                    intent.putExtra("Address", et_address.getText().toString().trim());
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }

                            }
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests registered under the addressAddOrEdit tag before the activity is torn
        // down.
        MainHttpUtil.cancel("addressAddOrEdit");
        super.onDestroy();
    }
}
