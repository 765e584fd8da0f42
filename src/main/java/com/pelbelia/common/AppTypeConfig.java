/*
 * Caches app data as key-value entries in one ConfigUtil store kept in data/browse.data under the
 * app root directory. init must run first: it creates the data directory and the shared store.
 * Every write checks ifInit and returns false before that. Every read uses the store directly.
 * Each get/write pair shares one fixed key. The two search-history entries pass false as
 * ConfigUtil's third argument, and the other string entries pass true. getHotCity also parses its
 * stored JSON array into id/name maps.
 */
package com.pelbelia.common;

import android.content.Context;

import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.ConfigUtil;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTypeConfig {
	
	/**
	 * Shared by every accessor; null until init runs, so reads made before init have no store to
	 * use.
	 */
	private static ConfigUtil mConfigUtil = null;
	
	/**
	 * Passed unchanged as the second ConfigUtil constructor argument.
	 */
	private static String ENCRYPT_CODE = "ABCDECFGIJaccdefghij1392";
	
	/**
	 * Private so the class is only used through its static members.
	 */
	private AppTypeConfig() {
		
	}
	
	/**
	 * Calling init again builds a new ConfigUtil and replaces the one earlier callers received
	 * from getConfigUtil.
	 */
	public static void init(Context context) {
		String filePath = PathUtil.getAppRootDir(context).concat("/data");
		// The directory must exist before ConfigUtil is given a file path inside it.
		FileUtil.mkdirs(filePath);
		mConfigUtil = new ConfigUtil(filePath.concat("/browse.data"), ENCRYPT_CODE);
	}
	
	private static boolean ifInit() {
		return (mConfigUtil != null);
	}
	
	/**
	 * Returns null before init.
	 */
	public static ConfigUtil getConfigUtil() {
		return mConfigUtil;
	}
	
	/**
	 * 获取服务分类数据
	 */
	public static String getSerCats() {
		return mConfigUtil.getString("serCats", "", true);
	}
	
	/**
	 * 写入服务分类数据
	 */
	public static boolean writeSerCats(String dataStr) {
		// Short-circuit: without init this returns false and putString is never reached.
		return ifInit() && mConfigUtil.putString("serCats", dataStr, true);
	}

	/**
	 * 获取直播分类数据
	 */
	public static String getLiveTypes() {
		return mConfigUtil.getString("liveTypes", "", true);
	}
	
	/**
	 * 写入直播分类数据
	 */
	public static boolean writeLiveTypes(String dataStr) {
		return ifInit() && mConfigUtil.putString("liveTypes", dataStr, true);
	}

	/**
	 * 获取商品分类数据
	 */
	public static String getShopTypes() {
		// The key is spelled "ShopTypes" with a capital S, and writeShopTypes must use the same
		// spelling to read back what it stored.
		return mConfigUtil.getString("ShopTypes", "", true);
	}
	
	/**
	 * 写入商品分类数据
	 */
	public static boolean writeShopTypes(String dataStr) {
		return ifInit() && mConfigUtil.putString("ShopTypes", dataStr, true);
	}
	
	/**
	 * 获取电话
	 */
	public static String getUserPhone() {
		return mConfigUtil.getString("UserPhone", "", true);
	}
	
	/**
	 * 写入电话
	 */
	public static boolean writeUserPhone(String dataStr) {
		return ifInit() && mConfigUtil.putString("UserPhone", dataStr, true);
	}
	
	/**
	 * 获取城市缓存数据
	 */
	public static String getCity() {
		return mConfigUtil.getString("city", "", true);
	}
	
	/**
	 * 写入城市缓存数据
	 */
	public static boolean writeCity(String cityStr) {
		return ifInit() && mConfigUtil.putString("city", cityStr, true);
	}
	
	/**
	 * 获取区域缓存数据
	 */
	public static String getDistrict() {
		return mConfigUtil.getString("district", "", true);
	}
	
	/**
	 * 写入区域缓存数据
	 */
	public static boolean writeDistrict(String district) {
		return ifInit() && mConfigUtil.putString("district", district, true);
	}
	
	/**
	 * 获取区域编码缓存数据
	 */
	public static String getDistrictCode() {
		return mConfigUtil.getString("districtCode", "", true);
	}
	
	/**
	 * 写入区域编码缓存数据
	 */
	public static boolean writeDistrictCode(String districtCode) {
		return ifInit() && mConfigUtil.putString("districtCode", districtCode, true);
	}
	/**
	 * 获取地址信息缓存数据
	 */
	public static String getAddressInfo() {
		return mConfigUtil.getString("AddressInfo", "", true);
	}
	
	/**
	 * 写入地址信息缓存数据
	 */
	public static boolean writeAddressInfo(String district) {
		// Despite its parameter name, this stores under "AddressInfo", not under the key used by
		// writeDistrict.
		return ifInit() && mConfigUtil.putString("AddressInfo", district, true);
	}

	/**
	 * 获取用户经度
	 */
	public static String getLng() {
		return mConfigUtil.getString("lng", "", true);
	}
	
	/**
	 * 写入用户经度
	 */
	public static boolean writeLng(String lng) {
		return ifInit() && mConfigUtil.putString("lng", lng, true);
	}
	
	/**
	 * 获取用户纬度
	 */
	public static String getLat() {
		return mConfigUtil.getString("lat", "", true);
	}
	
	/**
	 * 写入用户纬度
	 */
	public static boolean writeLat(String lat) {
		return ifInit() && mConfigUtil.putString("lat", lat, true);
	}
	
	/**
	 * 获取直播搜索记录
	 */
	public static String getLiveSearch() {
		// Uses false as the third argument, and writeLiveSearch must pass the same flag as this
		// read.
		return mConfigUtil.getString("liveSearch", "", false);
	}
	
	/**
	 * 写入直播搜索记录
	 */
	public static boolean writeLiveSearch(String right) {
		return ifInit() && mConfigUtil.putString("liveSearch", right, false);
	}
	
	/**
	 * 获取用户是否已进行实名认证
	 */
	public static int getUserAuth() {
		// Passes -1 as the second argument, while getPrivacy passes 0.
		return mConfigUtil.getInt("UserAuth", -1);
	}
	
	/**
	 * 写入用户是否已进行实名认证
	 */
	public static boolean writeUserAuth(int right) {
		return ifInit() && mConfigUtil.putInt("UserAuth", right);
	}

	/**
	 * 获取省份列表
	 */
	public static String getProvince() {
		return mConfigUtil.getString("provinceList", "", true);
	}
	
	/**
	 * 写入省份列表
	 */
	public static boolean writeProvince(String right) {
		return ifInit() && mConfigUtil.putString("provinceList", right, true);
	}
	
	/**
	 * 获取商品搜索记录
	 */
	public static String getGoodsSearch() {
		return mConfigUtil.getString("goodsSearch", "", false);
	}
	
	/**
	 * 写入商品搜索记录
	 */
	public static boolean writeGoodsSearch(String right) {
		return ifInit() && mConfigUtil.putString("goodsSearch", right, false);
	}

	//获取热门城市

	public static ArrayList<ArrayMap<String, String>> getHotCity() {

		ArrayList<ArrayMap<String, String>> listCity = new ArrayList<>();

		// The "[]" argument lets a missing entry parse as an empty array, so the result then holds
		// only the fixed first entry.
		String result = mConfigUtil.getString("HotCity", "[]", true);

		try {
			JSONArray array = new JSONArray(result);

			int len = array.length();

			JSONObject obj;
            // The id "0" entry is added only after the stored text parses as an array. Text that
            // is not an array yields an empty list.
            ArrayMap<String, String> map1 = new ArrayMap<>();
				map1.put("id", "0");
				map1.put("name", "全国");
				listCity.add(map1);
			for (int i = 0; i < len; i++) {
				obj = array.getJSONObject(i);
				// Stored entries named "全国" are skipped so the fixed first entry is not repeated.
				// For example, [{"id":"1","name":"全国"},{"id":"12","name":"X"}] gives
				// [{0,全国},{12,X}].
				if(!obj.getString("name").equals("全国")){
					ArrayMap<String, String> map = new ArrayMap<>();
					map.put("id", obj.getString("id"));
					map.put("name", obj.getString("name"));
					listCity.add(map);
				}

			}

		} catch (JSONException e) {
			// A missing "id" or "name" stops the loop here, and the entries added so far are still
			// returned.
			e.printStackTrace();
		}

		return listCity;
	}

	//写入热门城市
	public static boolean writeHotCity(String result){
		return ifInit() && mConfigUtil.putString("HotCity",result,true);
	}

	/**
	 * 获取隐私政策Bool值
	 */
	public static int getPrivacy() {
		return mConfigUtil.getInt("Privacy", 0);
	}

	/**
	 * 写入隐私政策Bool值
	 */
	public static boolean writePrivacy(int i) {
		return ifInit() && mConfigUtil.putInt("Privacy", i);
	}

	public static String getMerchantInfo(){
		// Stored under "JoinInfo", which writeMerchantInfo must match.
		return mConfigUtil.getString("JoinInfo", "", true);

	}
	public static boolean writeMerchantInfo(String merchantInfo){
		return ifInit() && mConfigUtil.putString("JoinInfo",merchantInfo,true);

	}
	//获取首页视频数据

	public static String getIndexVideoData() {
		return mConfigUtil.getString("IndexVideoData", "", true);
	}

	//写入首页视频数据
	public static boolean writeIndexVideoData(String data) {
		return ifInit() && mConfigUtil.putString("IndexVideoData", data, true);
	}

	//获取微信公众号数据
	public static String getWXTextInfo(){
		return mConfigUtil.getString("WXTextInfo","",true);


	}
	//写入微信公众号数据
	public static boolean writeWXTextInfo(String dataStr){
		return ifInit() && mConfigUtil.putString("WXTextInfo",dataStr,true);
	}

	// 写入商城首页顶部一级分类数据
	public static boolean writeShopFirstTypeData(String typeData) {
		// getShopFirstTypeData reads the same "ShopIndexTypeData" key.
		return ifInit() && mConfigUtil.putString("ShopIndexTypeData", typeData, true);

	}

	// 首页商城顶部一级标题
	public static String getShopFirstTypeData() {
		return mConfigUtil.getString("ShopIndexTypeData", "", true);

	}

	//写入首页商城顶部模块
	public  static boolean writeShopTopModel(String typeData){
		return ifInit() && mConfigUtil.putString("ShopTopModel",typeData,true);
	}

	//获取顶部模块
	public  static String getShopTopModel(){
		return mConfigUtil.getString("ShopTopModel","",true);

	}
}
