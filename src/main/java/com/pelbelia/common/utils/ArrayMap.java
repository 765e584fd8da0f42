/*
 * Adds defaulting getters to an insertion-ordered map; only missing or null entries and type
 * mismatches fall back to the default.
 */
package com.pelbelia.common.utils;

import java.util.LinkedHashMap;

/**
 * A map with typed reads that fall back to a default when the key is absent or holds another
 * type.
 */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {

    public ArrayMap() {
        super();
    }

    public String getString(Object key, String n) {
        Object o = get(key);
        // Any non-null value becomes text, so the default applies only to missing or null entries.
        return o == null ? n : String.valueOf(o);
    }

    public int getInt(Object key, int n) {
        Object o = get(key);
        // Numbers are narrowed, not rounded, so 3.9 reads as 3. A numeric string such as "3" gives
        // the default.
        return o instanceof Number ? ((Number) o).intValue() : n;
    }

    public long getLong(Object key, long n) {
        Object o = get(key);
        return o instanceof Number ? ((Number) o).longValue() : n;
    }

    public double getDouble(Object key, double n) {
        Object o = get(key);
        return o instanceof Number ? ((Number) o).doubleValue() : n;
    }

    public boolean getBoolean(Object key, boolean n) {
        Object o = get(key);
        return o instanceof Boolean ? (Boolean) o : n;
    }
}
