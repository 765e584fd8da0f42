/*
 * Reads the district database that the app copies to files/data/district.db, both directly through
 * DistrictDB and through CityLocationViewModel, which builds the city picker's index and search
 * results from it. The last test edits the copied file with SQLiteDatabase and calls
 * DistrictDB.init again to show when the file is replaced. A deleted row stays deleted while the
 * version is current, and a lowered versionCode brings the asset's rows back.
 */
package com.pelbelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.views.CityLocationViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DistrictDBTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Keeps only each row's name, in row order, so results compare as plain string lists.
     */
    private static List<String> names(List<ArrayMap<String, String>> rows) {
        List<String> names = new ArrayList<>();
        for (ArrayMap<String, String> row : rows) {
            names.add(row.get("name"));
        }
        return names;
    }

    @Test
    public void provincesCitiesAndDistrictsAreReadFromTheCopiedAsset() {
        DistrictDB db = new DistrictDB(app);
        List<String> provinces = names(db.getProvince());
        assertEquals(31, provinces.size());
        assertEquals("北京", provinces.get(0));
        // All cities: the four municipalities and every city under a province, but no province or district.
        List<String> cities = names(db.getCity());
        assertTrue(cities.containsAll(Arrays.asList("北京", "上海", "深圳", "乌鲁木齐")));
        assertTrue(!cities.contains("广东") && !cities.contains("天河区"));
        // With an id, getCity returns that row's children in order: 20 yields 广州 and 深圳, and 53
        // yields 天河区 and 越秀区.
        assertEquals(Arrays.asList("广州", "深圳"), names(db.getCity("20")));
        assertEquals(Arrays.asList("天河区", "越秀区"), names(db.getCity("53")));
        // For an unknown name the province lookup gives null, but the id lookup gives the string
        // 0.
        assertEquals("广东", db.cityToProvince("深圳"));
        assertNull(db.cityToProvince("不存在"));
        assertEquals("54", db.cityToId("深圳"));
        assertEquals("0", db.cityToId("不存在"));
        db.close();
    }

    @Test
    public void cityPickerIndexesByInitialAndSearchesNamesAndPinyin() {
        CityLocationViewModel model = new CityLocationViewModel();
        model.init(app);
        String lastKey = "";
        for (ArrayMap<String, String> index : model.mListIndex) {
            String key = index.get("key");
            // Index keys rise strictly, and each entry points at the first city with its key,
            // since the city just before it has a smaller key.
            assertTrue(key.compareTo(lastKey) > 0);
            assertEquals(key, model.mListCity.get(Integer.parseInt(index.get("index"))).get("key"));
            if (Integer.parseInt(index.get("index")) > 0) {
                assertTrue(model.mListCity.get(Integer.parseInt(index.get("index")) - 1).get("key").compareTo(key) < 0);
            }
            lastKey = key;
        }
        // Search matches initials (SZ finds 苏州 and 深圳), a pinyin prefix (hangz) and Chinese
        // characters, while blank input gives an empty result rather than every city.
        model.search("SZ");
        assertEquals(Arrays.asList("苏州", "深圳"), names(model.mListSearch));
        model.search("hangz");
        assertEquals(Arrays.asList("杭州"), names(model.mListSearch));
        model.search("深");
        assertEquals(Arrays.asList("深圳"), names(model.mListSearch));
        model.search("  ");
        assertTrue(model.mListSearch.isEmpty());
    }

    @Test
    public void initRecopiesAnOutdatedDatabaseAndKeepsACurrentOne() {
        String path = app.getFilesDir() + "/data/district.db";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // With row 32 deleted, init keeps the file, since only 保定 remains under id 5.
        db.execSQL("DELETE FROM district WHERE id = 32");
        db.close();
        DistrictDB.init(app);
        assertEquals(Arrays.asList("保定"), names(new DistrictDB(app).getCity("5")));

        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        // With versionCode set to 0, the next init copies the asset again and 石家庄 returns before
        // 保定.
        db.execSQL("UPDATE version SET versionCode = 0");
        db.close();
        DistrictDB.init(app);
        assertEquals(Arrays.asList("石家庄", "保定"), names(new DistrictDB(app).getCity("5")));
    }
}
