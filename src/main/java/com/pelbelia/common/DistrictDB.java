/*
 * Gives read-only lookups over district.db, a SQLite file copied from the app assets into
 * data/district.db under the app root. init must run before the constructor. It copies the asset
 * when the file is absent, and copies it again when the file's version table reports a lower
 * versionCode than VersionCode. Each query builds its SQL with SQLCommand.select, reads the cursor
 * into id/name maps and closes the cursor. Callers close the database itself with close().
 */
package com.pelbelia.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.StreamUtil;

import java.util.ArrayList;

public class DistrictDB {

	/**
	 * init compares the file's versionCode with this value. If the file reports 1 and this is 2,
	 * init deletes the file and copies the asset again. If both are 1, nothing is copied.
	 */
	private static int VersionCode = 1;
	private SQLiteDatabase mDataBase = null;

	public DistrictDB(Context context) {
		// Opened read-only, so this class only queries the file.
		mDataBase = SQLiteDatabase
				.openDatabase(
						PathUtil.getAppRootDir(context).concat("/data/district.db"),
						null, SQLiteDatabase.OPEN_READONLY);
	}

	public void close() {
		mDataBase.close();
	}

	public static void init(Context context) {
		String district_path = PathUtil.getAppRootDir(context).concat("/data");
		FileUtil.mkdirs(district_path);
		String district_file = district_path.concat("/district.db");
		try {
			if(!FileUtil.exists(district_file)){
				StreamUtil.output(district_file, context.getResources()
						.getAssets().open("district.db"));
			}else {
				// The database is opened only to read its version, and it is closed before the
				// file is deleted.
				DistrictDB db = new DistrictDB(context);
				int oldCode = db.getVersion();
				db.close();
				if(oldCode < VersionCode){
					FileUtil.delete(district_file);
					StreamUtil.output(district_file, context
							.getResources().getAssets().open("district.db"));
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset, is printed and init returns normally.
			e.printStackTrace();
		}
	}

	public ArrayList<ArrayMap<String, String>> getProvince() {
		ArrayList<ArrayMap<String, String>> data = new ArrayList<ArrayMap<String, String>>();
		// Selects rows with parentid 0 and id at most 31.
		Cursor cursor = mDataBase.rawQuery(SQLCommand.select("district",
				"id,name", "parentid = 0 and id <= 31", null), null);
		// With no rows, moveToFirst leaves the cursor past the end, the loop is skipped and an
		// empty list is returned.
		cursor.moveToFirst();
		ArrayMap<String, String> item;
		while (!cursor.isAfterLast()) {
			item = new ArrayMap<String, String>();
			item.put("id",
					cursor.getString(cursor.getColumnIndex("id")));
			item.put(
					"name",
					cursor.getString(cursor.getColumnIndex("name")));
			data.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return data;
	}

	public ArrayList<ArrayMap<String, String>> getCity() {
		ArrayList<ArrayMap<String, String>> data = new ArrayList<>();
		// AND binds before OR, so this matches (parentid > 0 and parentid <= 31) or id <= 4. The
		// maps expose initial as "key" and initials as "py".
		Cursor cursor = mDataBase.rawQuery(SQLCommand.select("district",
				"id,name,initial,initials,pinyin", "parentid > 0 and parentid <= 31 or id <= 4",
				null), null);
		cursor.moveToFirst();
		ArrayMap<String, String> item;

		while (!cursor.isAfterLast()) {
			item = new ArrayMap<String, String>();
			item.put("id",
					cursor.getString(cursor.getColumnIndex("id")));
			item.put(
					"name",
					cursor.getString(cursor.getColumnIndex("name")));
			item.put(
					"key",
					cursor.getString(cursor.getColumnIndex("initial")));
			item.put("py",
					cursor.getString(cursor.getColumnIndex("initials")));
			item.put("pinyin",
					cursor.getString(cursor.getColumnIndex("pinyin")));
			data.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return data;
	}

	public ArrayList<ArrayMap<String, String>> getCity(String proId) {
		ArrayList<ArrayMap<String, String>> data = new ArrayList<ArrayMap<String, String>>();
		Cursor cursor = mDataBase.rawQuery(SQLCommand.select("district",
				"id,name,initial,initials,pinyin", "id > 31 and parentid = ?", null), new String[]{proId});
		cursor.moveToFirst();
		ArrayMap<String, String> item;

		while (!cursor.isAfterLast()) {
			item = new ArrayMap<String, String>();
			item.put("id",
					cursor.getString(cursor.getColumnIndex("id")));
			item.put(
					"name",
					cursor.getString(cursor.getColumnIndex("name")));
			item.put(
					"key",
					cursor.getString(cursor.getColumnIndex("initial")));
			item.put("py",
					cursor.getString(cursor.getColumnIndex("initials")));
			item.put("pinyin",
					cursor.getString(cursor.getColumnIndex("pinyin")));
			data.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return data;
	}

	public String cityToProvince(String cityName) {
		Cursor cursor = mDataBase.rawQuery(SQLCommand.select("district",
				"name,parentid", "name = ?", null), new String[]{cityName});
		cursor.moveToFirst();
		// Stays null if no row has this name or its parentid matches no row. If several rows share
		// the name, only the first is used.
		String result = null;
		if (!cursor.isAfterLast()) {
			String parentId = cursor.getString(cursor
					.getColumnIndex("parentid"));
			cursor.close();
			cursor = mDataBase.rawQuery(SQLCommand.select("district",
					"id,name", "id = ?" , null), new String[]{parentId});
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				result = cursor.getString(cursor.getColumnIndex("name"));
			}
		}
		cursor.close();
		return result;
	}

	
	public String cityToId(String cityName) {
		Cursor cursor = mDataBase.rawQuery(SQLCommand.select("district",
				"id","name like ?", null), new String[]{cityName});
		cursor.moveToFirst();
		// Returned when nothing matches. When several rows match, the first row's id wins.
		String result = "0";
		if (!cursor.isAfterLast()) {
			result = cursor.getString(cursor
					.getColumnIndex("id"));
		}
		cursor.close();
		return result;
	}
	
	public int getVersion(){
		Cursor cursor = mDataBase.rawQuery(SQLCommand.select("version",
				"versionCode",null, null), null);
		cursor.moveToFirst();
		// An empty version table counts as version 1.
		int result = 1;
		if (!cursor.isAfterLast()) {
			result = cursor.getInt(cursor
					.getColumnIndex("versionCode"));
		}
		cursor.close();
		return result;
	}
}
