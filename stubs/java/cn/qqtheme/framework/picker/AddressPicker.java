// Stand-in for AndroidPicker's AddressPicker (cn.qqtheme.framework.picker, not served here): a
// dialog with three wheels, province, city and county, over the lists the caller gives; the city
// and county wheels follow the province and city chosen. Confirming hands the chosen entries to
// the listener (city or county null where the level above has none).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Each show() builds a plain AlertDialog with three NumberPicker wheels, and does nothing when
 * there are no provinces. Changing the province refills the city and county wheels starting at
 * their first entries. Changing the city refills the county wheel. An empty level shows one blank
 * entry, which confirming turns into null. The names from setSelectedItem are used only for the
 * wheels' first fill in each show().
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity mActivity;
    private final List<Province> mProvinces;
    private String mSelectedProvince;
    private String mSelectedCity;
    private String mSelectedCounty;
    private OnAddressPickListener mListener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        mActivity = activity;
        mProvinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    /** Names of the entries shown first; a name not in the lists leaves the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        mSelectedProvince = province;
        mSelectedCity = city;
        mSelectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mProvinces.isEmpty()) {
            return;
        }
        final NumberPicker provinceWheel = new NumberPicker(mActivity);
        final NumberPicker cityWheel = new NumberPicker(mActivity);
        final NumberPicker countyWheel = new NumberPicker(mActivity);
        List<String> provinceNames = new ArrayList<>();
        for (Province p : mProvinces) {
            provinceNames.add(p.getAreaName());
        }
        fill(provinceWheel, provinceNames, mSelectedProvince);
        fillCities(cityWheel, countyWheel, mProvinces.get(provinceWheel.getValue()), mSelectedCity, mSelectedCounty);
        provinceWheel.setOnValueChangedListener((picker, oldVal, newVal) ->
                fillCities(cityWheel, countyWheel, mProvinces.get(newVal), null, null));
        cityWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            List<City> cities = mProvinces.get(provinceWheel.getValue()).getCities();
            fillCounties(countyWheel, cities.get(newVal), null);
        });

        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        row.addView(provinceWheel, lp);
        row.addView(cityWheel, new LinearLayout.LayoutParams(lp));
        row.addView(countyWheel, new LinearLayout.LayoutParams(lp));

        new AlertDialog.Builder(mActivity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Province province = mProvinces.get(provinceWheel.getValue());
                    List<City> cities = province.getCities();
                    City city = cities.isEmpty() ? null : cities.get(cityWheel.getValue());
                    List<County> counties = city == null ? new ArrayList<County>() : city.getCounties();
                    County county = counties.isEmpty() ? null : counties.get(countyWheel.getValue());
                    if (mListener != null) {
                        mListener.onAddressPicked(province, city, county);
                    }
                })
                .show();
    }

    private static void fillCities(NumberPicker cityWheel, NumberPicker countyWheel, Province province,
                                   String selectedCity, String selectedCounty) {
        List<String> names = new ArrayList<>();
        for (City c : province.getCities()) {
            names.add(c.getAreaName());
        }
        fill(cityWheel, names, selectedCity);
        City city = names.isEmpty() ? null : province.getCities().get(cityWheel.getValue());
        fillCounties(countyWheel, city, selectedCounty);
    }

    private static void fillCounties(NumberPicker countyWheel, City city, String selectedCounty) {
        List<String> names = new ArrayList<>();
        if (city != null) {
            for (County c : city.getCounties()) {
                names.add(c.getAreaName());
            }
        }
        fill(countyWheel, names, selectedCounty);
    }

    /** Shows names on the wheel (an empty wheel shows a blank) and selects the given name. */
    private static void fill(NumberPicker wheel, List<String> names, String selected) {
        String[] shown = names.isEmpty() ? new String[]{" "} : names.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setWrapSelectorWheel(false);
        int index = TextUtils.isEmpty(selected) ? -1 : names.indexOf(selected);
        wheel.setValue(Math.max(index, 0));
    }
}
