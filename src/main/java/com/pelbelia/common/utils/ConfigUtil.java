/*
 * Keeps key/value settings in a JSON file at a given path, with an in-memory map in front of it.
 * Each getter checks the map first and only on a miss parses the whole file through open(), then
 * stores either the file value or the caller's default in the map. Each setter updates the map,
 * then under the instance lock rereads the file, changes one key and rewrites the whole JSON text.
 * String values can be stored as triple-DES CBC ciphertext using the constructor password and the
 * shared Iv, while encrypted puts and gets keep the plain text in the map.
 */
package com.pelbelia.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil {
    private String mPath;
    /**
     * Filled lazily by gets and puts and only reset by remove(), so once a key is cached, later
     * changes made to the file by anything other than this instance are not seen.
     */
    private ArrayMap mMap;
    /**
     * Null when built with the one-argument constructor; DES then fails on the key, so encrypted
     * puts return false and encrypted gets yield null.
     */
    private String mPassword;

    private static byte[] Iv = "01234567".getBytes();


    public ConfigUtil(String path) {
        mMap = new ArrayMap();
        mPath = path;
    }

    public ConfigUtil(String path, String password) {
        mMap = new ArrayMap();
        mPath = path;
        mPassword = password;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Counts the top-level keys of the file as parsed now, not its size in bytes, and reads the
     * file on every call.
     */
    public long getLength() {
        return open().length();
    }


    public String getString(String key, String n) {
        return getString(key,n,false);
    }

    /**
     * The map wins over the file, so a key once read or defaulted keeps that value until a put or
     * remove. For example, with no "lang" key in the file, getString("lang","en") returns "en" and
     * caches it, so a later getString("lang","fr") also returns "en".
     */
    public String getString(String key, String n, boolean encrypt) {
        if (mMap.containsKey(key)) {
            return mMap.getString(key, n);
        } else {
            JSONObject jsonObject = open();
            try {
                if (jsonObject.has(key)) {
                    String s = jsonObject.getString(key);
                    // Decryption happens before caching so the map holds plain text; if decryption
                    // fails, s is null, and that null is stored and returned.
                    if(encrypt){
                        s = decrypt(s);
                    }
                    mMap.put(key, s);
                    return s;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(key, n);
            return n;
        }
    }

    /**
     * A stored value that getBoolean cannot read, such as the string "maybe", throws
     * JSONException, after which the default is returned and cached just like a missing key; the
     * other typed getters behave the same way.
     */
    public boolean getBoolean(String key, boolean n) {
        if (mMap.containsKey(key)) {
            return mMap.getBoolean(key, n);
        } else {
            JSONObject jsonObject = open();
            try {
                if (jsonObject.has(key)) {
                    boolean s = jsonObject.getBoolean(key);
                    mMap.put(key, s);
                    return s;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(key, n);
            return n;
        }
    }

    public double getDouble(String key, double n) {
        if (mMap.containsKey(key)) {
            return mMap.getDouble(key, n);
        } else {
            JSONObject jsonObject = open();
            try {
                if (jsonObject.has(key)) {
                    double s = jsonObject.getDouble(key);
                    mMap.put(key, s);
                    return s;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(key, n);
            return n;
        }
    }

    public long getLong(String key, long n) {
        if (mMap.containsKey(key)) {
            return mMap.getLong(key, n);
        } else {
            JSONObject jsonObject = open();
            try {
                if (jsonObject.has(key)) {
                    long s = jsonObject.getLong(key);
                    mMap.put(key, s);
                    return s;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(key, n);
            return n;
        }
    }

    public int getInt(String key, int n) {
        if (mMap.containsKey(key)) {
            return mMap.getInt(key, n);
        } else {
            JSONObject jsonObject = open();
            try {
                if (jsonObject.has(key)) {
                    int s = jsonObject.getInt(key);
                    mMap.put(key, s);
                    return s;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMap.put(key, n);
            return n;
        }
    }

    public boolean putString(String key, String value) {
        return putString(key,value,false);
    }

    /**
     * The map is updated first and outside the lock, so it shows the new value even when
     * encryption, JSON or the file write fails and false is returned.
     */
    public boolean putString(String key, String value, boolean encrypt) {
        mMap.put(key, value);
        synchronized (this) {
            JSONObject jsonObject = open();
            try {
                if(encrypt){
                    // If encryption fails this becomes null, and nothing is written.
                    value = encrypt(value);
                    if (value == null) {
                        return false;
                    }
                }
                // The key is set on a fresh parse of the file, so keys written elsewhere since
                // this instance cached its values are kept.
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            // The result is whatever StreamUtil.output reports for rewriting the whole file.
            return StreamUtil.output(mPath, jsonObject.toString().getBytes());
        }
    }

    public boolean putBoolean(String key, boolean value) {
        mMap.put(key, value);
        synchronized (this) {
            JSONObject jsonObject = open();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return StreamUtil.output(mPath, jsonObject.toString().getBytes());
        }
    }

    public boolean putDouble(String key, double value) {
        mMap.put(key, value);
        synchronized (this) {
            JSONObject jsonObject = open();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return StreamUtil.output(mPath, jsonObject.toString().getBytes());
        }
    }

    public boolean putLong(String key, long value) {
        mMap.put(key, value);
        synchronized (this) {
            JSONObject jsonObject = open();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return StreamUtil.output(mPath, jsonObject.toString().getBytes());
        }
    }

    public boolean putInt(String key, int value) {
        mMap.put(key, value);
        synchronized (this) {
            JSONObject jsonObject = open();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return StreamUtil.output(mPath, jsonObject.toString().getBytes());
        }
    }

    /**
     * Drops one key from the map and the file; a key absent from both still causes the file to be
     * rewritten.
     */
    public boolean remove(String key) {
        mMap.remove(key);
        synchronized (this) {
            JSONObject jsonObject = open();
            jsonObject.remove(key);
            return StreamUtil.output(mPath, jsonObject.toString().getBytes());
        }
    }

    /**
     * Resets the whole cache and deletes the file, so later gets fall back to their defaults.
     */
    public boolean remove() {
        mMap = new ArrayMap();
        synchronized (this) {
            return FileUtil.delete(mPath);
        }
    }

    /**
     * Reads the file as UTF-8 text under the instance lock; every cache miss and every write comes
     * through here.
     */
    private JSONObject open() {
        synchronized (this) {
            boolean isDelete = false;
            JSONObject jsonObject = null;
            String str = StreamUtil.getString(mPath, "UTF-8");
            if (str == null) {
                isDelete = true;
            }
            if (!isDelete) {
                try {
                    jsonObject = new JSONObject(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    isDelete = true;
                }
            }
            // A missing file (null text) and text that is not a JSON object both end here: the
            // file is deleted and an empty object is returned, so the next put starts a new file
            // and the old contents are lost.
            if (isDelete) {
                FileUtil.delete(mPath);
                jsonObject = new JSONObject();
            }
            return jsonObject;
        }
    }


    /**
     * Uses the instance password as raw key bytes with the shared Iv, and returns Base64 text or
     * null on failure.
     */
    private String encrypt(String s){
       return DES.encryptString(s,mPassword,Iv,DES.DESedeCBC);
    }

    private String decrypt(String s){
       return DES.decryptString(s,mPassword,Iv,DES.DESedeCBC);
    }


}
