/*
 * Loads city rows from DistrictDB, sorts them by their "key" field and builds an index list
 * holding the first row of each distinct upper-cased key, tagged with that row's position in the
 * sorted list. search filters the sorted list by substring matches into mListSearch, so init must
 * run first because search reads mListCity. Two helpers open the database to map a city to its
 * province or its id.
 */
package com.pelbelia.common.views;

import android.content.Context;

import com.pelbelia.common.DistrictDB;
import com.pelbelia.common.utils.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CityLocationViewModel {
    public ArrayList<ArrayMap<String, String>> mListCity;
    public ArrayList<ArrayMap<String, String>> mListIndex;
    public ArrayList<ArrayMap<String, String>> mListSearch;

    public void init(Context context) {
        DistrictDB db = new DistrictDB(context);
        mListCity = db.getCity();
        mListIndex = new ArrayList();
        db.close();
        // Sorting first lets the loop below spot each new key by comparing it only with the
        // previous one.
        Collections.sort(mListCity, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((String) ((ArrayMap) o1).get("key")).compareTo((String) ((ArrayMap) o2).get("key"));
            }
        });
        int size = mListCity.size();
        String indexStr = "";
        for (int i = 0; i < size; i++) {
            ArrayMap<String, String> item = (ArrayMap) mListCity.get(i);
            String index = item.getString("key", "").toUpperCase(Locale.getDefault());
            // Example: sorted keys a, a, b give index entries for rows 0 and 2, with "index" set
            // to "0" and "2"; the put changes the same map object that mListCity holds.
            if (!indexStr.equals(index)) {
                item.put("index", String.valueOf(i));
                mListIndex.add(item);
                indexStr = index;
            }
        }
    }

    public void search(String key) {
        ArrayList<ArrayMap<String, String>> list = new ArrayList();
        // Blank or whitespace-only input gives an empty result rather than every city.
        if (key.trim().length() == 0) {
            mListSearch = list;
            return;
        }
        key = key.toLowerCase(Locale.getDefault());
        int size = mListCity.size();
        for (int i = 0; i < size; i++) {
            ArrayMap<String, String> item = (ArrayMap) mListCity.get(i);
            // A city matches when the lower-cased query occurs in its name, "py" or "pinyin"
            // field; matches keep the sorted order of mListCity.
            if (item.get("name").toLowerCase(Locale.getDefault()).contains(key) || item.get("py").toLowerCase(Locale.getDefault()).contains(key) || item.get("pinyin").toLowerCase(Locale.getDefault()).contains(key)) {
                list.add(item);
            }
        }
        mListSearch = list;
    }


    public String getCityLocation(String province, Context mContext) {
        DistrictDB db = new DistrictDB(mContext);
        // The database is closed right after the lookup, and the province name replaces the city
        // passed in.
        province = db.cityToProvince(province);
        db.close();
        return province;
    }

    public String getCityId(String location, Context mContext) {
        return new DistrictDB(mContext).cityToId(location);
    }
}
