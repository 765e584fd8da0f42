/*
 * Builds the address picker's tree of provinces, cities and districts from DistrictDB on a
 * background thread, stores it in the shared instance and hands it back on the main thread. read()
 * walks the database into a fastjson tree whose nodes carry areaId and areaName plus a "cities" or
 * "counties" child array, then Gson turns that JSON text into Province entities. area() makes each
 * node and areas() lists one parent's children as leaf nodes. getCityList() returns whatever the
 * last successful read stored, and an empty list before any read has succeeded.
 */
package com.pelbelia.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelia.common.CommonAppContext;
import com.pelbelia.common.DistrictDB;
import com.pelbelia.common.interfaces.CommonCallback;

import java.util.ArrayList;

import cn.qqtheme.framework.entity.Province;

/**
 * Provinces with their cities and districts for the address picker, read once from the district
 * database in the assets. A municipality (ids 1-4) is its own only city.
 */
public class CityUtil {

    /**
     * Created lazily by the first getInstance() call; every later caller gets the same instance
     * and its cached list.
     */
    private static CityUtil sInstance;
    /**
     * A successful read replaces this reference instead of filling the list in place, so a list
     * handed out earlier keeps its old content.
     */
    private ArrayList<Province> mProvinceList = new ArrayList<>();

    public static CityUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CityUtil();
        }
        return sInstance;
    }

    public ArrayList<Province> getCityList() {
        return mProvinceList;
    }

    /**
     * Reads the list on a thread of its own and hands it to the callback on the main thread (null
     * when it can't be read), so a loading dialog shown before the call is up meanwhile.
     */
    public void getCityListFromAssets(final CommonCallback<ArrayList<Province>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Province> list = null;
                try {
                    list = read();
                    // Reached only when read() returns normally, so a failed read leaves the
                    // previous list in place.
                    mProvinceList = list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the posted Runnable can only capture final
                // variables.
                final ArrayList<Province> result = list;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result);
                    }
                });
            }
        }).start();
    }

    private ArrayList<Province> read() {
        DistrictDB db = new DistrictDB(CommonAppContext.sInstance);
        JSONArray provinces = new JSONArray();
        try {
            // Ids 1 to 4 get a single city built from the province itself, with the province's
            // direct children as its districts. Any other id takes its cities from
            // getCity(provinceId) and each city's districts from getCity(cityId). A non-numeric id
            // throws NumberFormatException, which getCityListFromAssets catches.
            for (ArrayMap<String, String> p : db.getProvince()) {
                String provinceId = p.get("id");
                JSONArray cities = new JSONArray();
                if (Integer.parseInt(provinceId) <= 4) {
                    cities.add(area(provinceId, p.get("name"), "counties", areas(db, provinceId, null)));
                } else {
                    for (ArrayMap<String, String> c : db.getCity(provinceId)) {
                        cities.add(area(c.get("id"), c.get("name"), "counties", areas(db, c.get("id"), null)));
                    }
                }
                provinces.add(area(provinceId, p.get("name"), "cities", cities));
            }
        } finally {
            // Closed in finally, so the database is released even when a query or a parse fails
            // part way through.
            db.close();
        }
        // Serializing and re-parsing converts the fastjson tree into the picker's typed entities.
        // Gson fills fields by name, so the keys written by area() must match the entity fields.
        return new Gson().fromJson(provinces.toJSONString(), new TypeToken<ArrayList<Province>>() {
        }.getType());
    }

    private static JSONArray areas(DistrictDB db, String parentId, String childKey) {
        JSONArray array = new JSONArray();
        // getCity returns the children of any parent id, so the same call yields a province's
        // cities and a city's districts.
        for (ArrayMap<String, String> item : db.getCity(parentId)) {
            array.add(area(item.get("id"), item.get("name"), childKey, null));
        }
        return array;
    }

    private static JSONObject area(String id, String name, String childKey, JSONArray children) {
        JSONObject object = new JSONObject();
        object.put("areaId", id);
        object.put("areaName", name);
        // A null childKey gives a leaf node with no child entry, which is how areas() builds
        // districts.
        if (childKey != null) {
            object.put(childKey, children);
        }
        return object;
    }
}
