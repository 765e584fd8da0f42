/*
 * Static facade over the HttpClient singleton. Each public method fixes a service and a tag, turns
 * its arguments into request parameter pairs and passes the caller's callback straight on, so
 * replies are handled only by the caller; getBaseInfo is the exception. The overload the caller
 * picks decides between the HttpCallback and HttpCallback2 families, and files go through
 * HttpClient.upload instead of post. Several methods pick the service from an argument, and a few
 * map a sentinel to a null parameter. No state is kept here; getMerchantAppointmentList reads the
 * user bean stored in CommonAppConfig.
 */
package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;

import java.io.File;

/**
 * The app's server calls. Each sends service=Module.action with its arguments; the tag is the name the
 * screens cancel by.
 */
public class MainHttpUtil {

    /**
     * Every caller passes params as alternating name, value pairs; the callback's static type
     * chooses between this overload and the HttpCallback2 one.
     */
    private static void post(String service, String tag, HttpCallback callback, Object... params) {
        HttpClient.getInstance().post(service, tag, callback, params);
    }

    private static void post(String service, String tag, HttpCallback2 callback, Object... params) {
        HttpClient.getInstance().post(service, tag, callback, params);
    }

    /**
     * Tags are not unique per method: both incomeDetails overloads share "incomeDetails", and the
     * paged and unpaged getHappyGoods and getDiamondsGoods share one tag each, so one cancel
     * reaches both. Some tags also differ from the method name, such as "hotProgress" and
     * "withdrawalList".
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /* ---------- account ---------- */

    public static void login(String phone, String pwd, HttpCallback callback) {
        // The phone number goes out as user_login, the account key also used by registration and
        // password reset.
        post("Login.userLogin", "login", callback, "user_login", phone, "user_pass", pwd);
    }

    public static void loginByThird(String openid, String nicename, String avatar, HttpCallback callback) {
        post("Login.userLoginByThird", "loginByThird", callback, "openid", openid, "nicename", nicename, "avatar", avatar);
    }

    public static void getCode(String phone, int type, HttpCallback callback) {
        // type is passed through unchanged; its meaning is decided by the server.
        post("Login.getCode", "getCode", callback, "mobile", phone, "type", type);
    }

    public static void getRegister(String phone, String code, String recommend, HttpCallback callback) {
        // recommend is sent as given, including null when the caller has no recommender code.
        post("Login.userReg", "getRegister", callback, "user_login", phone, "code", code, "recommend", recommend);
    }

    public static void getFindPwd(String phone, String pwd, String code, HttpCallback callback) {
        post("Login.userFindPass", "getFindPwd", callback, "user_login", phone, "user_pass", pwd, "code", code);
    }

    public static void wxLoginBindPhone(String uid, String token, String phone, String invCode, String code, HttpCallback callback) {
        // Unlike the other calls, uid and token are passed explicitly as request parameters, along
        // with an invitation code.
        post("Login.bindPhone", "wxLoginBindPhone", callback, "uid", uid, "token", token, "mobile", phone, "invitation_code", invCode, "code", code);
    }

    /**
     * The logged-in user's record: kept in CommonAppConfig, then handed to the callback.
     */
    public static void getBaseInfo(final CommonCallback<UserBean> callback) {
        post("User.getBaseInfo", "getBaseInfo", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // The callback is reached only on code 0 with at least one info element; on any
                // other reply nothing is stored and the callback is never called.
                if (code == 0 && info.length > 0) {
                    UserBean bean = JSON.parseObject(info[0], UserBean.class);
                    // The bean is stored before the callback runs, so code in the callback already
                    // sees the new user through CommonAppConfig.
                    CommonAppConfig.getInstance().setUserBean(bean);
                    if (callback != null) {
                        callback.callback(bean);
                    }
                }
            }
        });
    }

    public static void getUserHome(String touid, HttpCallback callback) {
        post("User.getUserHome", "getUserHome", callback, "touid", touid);
    }

    public static void uploadAvatar(File file, HttpCallback callback) {
        // Sent through upload with the file as the body and no extra parameters; the tag is fixed,
        // so two avatar uploads in flight cancel together.
        HttpClient.getInstance().upload("User.uploadAvatar", "uploadAvatar", file, callback);
    }

    public static void updateUserInfo(String userNiceName, String avatar, HttpCallback callback) {
        post("User.updateFields", "updateUserInfo", callback, "user_nicename", userNiceName, "avatar", avatar);
    }

    public static void getBlackList(int p, HttpCallback callback) {
        post("User.getBlackList", "getBlackList", callback, "p", p);
    }

    public static void getAuthData(HttpCallback callback) {
        post("User.getAuthData", "getAuthData", callback);
    }

    public static void uploadIdcard(String img, int type, HttpCallback callback) {
        // type is passed as given, so the same service stores each image according to it.
        post("User.uploadIdcard", "uploadIdcard", callback, "img", img, "type", type);
    }

    public static void submitAuthInfo(String name, String cerNo, String front, String back, String handset, String birth, String sex,
                                      String nationality, String address, String phone, String isType, HttpCallback callback) {
        // Eleven arguments map one to one in declaration order; phone goes out as mobile and
        // isType as is_type, both as strings.
        post("User.setAuth", "submitAuthInfo", callback, "real_name", name, "cer_no", cerNo, "front_view", front, "back_view", back,
                "handset_view", handset, "birth", birth, "sex", sex, "nationality", nationality, "address", address, "mobile", phone, "is_type", isType);
    }

    public static void getRealAuth(HttpCallback callback) {
        post("User.getRealAuth", "getRealAuth", callback);
    }

    public static void submitRealAuth(String cerNo, String alipay, String realName, int haveAliPay, String cardNo, HttpCallback callback) {
        // haveAliPay is an int flag, while the account values are strings.
        post("User.setRealAuth", "submitRealAuth", callback, "cer_no", cerNo, "alipay", alipay, "real_name", realName, "have_alipay", haveAliPay, "card_no", cardNo);
    }

    public static void myRecommend(int p, int type, HttpCallback callback) {
        post("User.myRecommend", "myRecommend", callback, "p", p, "type", type);
    }

    public static void getSubordinate(int p, String userLogin, HttpCallback callback) {
        post("User.getSubordinate", "getSubordinate", callback, "p", p, "user_login", userLogin);
    }

    public static void setRecommendCode(String code, HttpCallback callback) {
        post("User.setRecommendCode", "setRecommendCode", callback, "code", code);
    }

    public static void getXcxRecommendCode(String path, HttpCallback2 callback) {
        // Uses the HttpCallback2 overload, so the reply reaches that callback type unchanged.
        post("User.getXcxRecommendCode", "getXcxRecommendCode", callback, "path", path);
    }

    public static void getVideoTypeList(HttpCallback callback) {
        post("User.getVideoTypeList", "getVideoTypeList", callback);
    }

    public static void submitQuestion(int sex, String ids, HttpCallback callback) {
        post("User.submitQuestion", "submitQuestion", callback, "sex", sex, "ids", ids);
    }

    public static void getShareBanner(HttpCallback callback) {
        post("User.getShareBanner", "getShareBanner", callback);
    }

    public static void getHotProgress(int p, HttpCallback callback) {
        // The tag is "hotProgress", not the method name, so cancel must use that string.
        post("User.getHotProgress", "hotProgress", callback, "p", p);
    }

    public static void getVipList(HttpCallback callback) {
        post("User.getVipList", "getVipList", callback);
    }

    public static void uploadCover(File file, HttpCallback callback) {
        HttpClient.getInstance().upload("User.uploadCover", "uploadCover", file, callback);
    }

    public static void saveShopMainImg(String img, HttpCallback callback) {
        post("User.saveShopMainImg", "saveShopMainImg", callback, "img", img);
    }

    public static void saveBackGroundImg(String img, HttpCallback callback) {
        post("User.saveBackGroundImg", "saveBackGroundImg", callback, "img", img);
    }

    public static void getNewsList(int p, int type, HttpCallback callback) {
        post("Home.getNewsList", "getNewsList", callback, "p", p, "type", type);
    }

    public static void getImMsgOffcialList(int p, HttpCallback callback) {
        post("Message.getOfficialList", "getImMsgOffcialList", callback, "p", p);
    }

    public static void getImMsgSystemList(int p, HttpCallback callback) {
        post("Message.getSystemList", "getImMsgSystemList", callback, "p", p);
    }

    /* ---------- wallet ---------- */

    public static void addBankCard(String cardNo, String type, HttpCallback callback) {
        // type is a String here, unlike the int type of most other calls.
        post("Cash.addBankCard", "addBankCard", callback, "card_no", cardNo, "type", type);
    }

    public static void cashWithdrawalList(int p, int mode, HttpCallback callback) {
        // The tag is "withdrawalList", which differs from the method name.
        post("Cash.getWithdrawalList", "withdrawalList", callback, "p", p, "mode", mode);
    }

    public static void getWithdrawalInfo(int type, int mode, HttpCallback callback) {
        post("Cash.getWithdrawalInfo", "getWithdrawalInfo", callback, "type", type, "mode", mode);
    }

    public static void cashWithdrawal(String money, String pwd, int type, int mode, HttpCallback callback) {
        // The amount stays a string end to end, and pwd is sent as pay_pwd next to the int type
        // and mode.
        post("Cash.setWithdrawal", "cashWithdrawal", callback, "amount", money, "pay_pwd", pwd, "type", type, "mode", mode);
    }

    public static void transactionMoney(String phone, String money, String pwd, HttpCallback callback) {
        // Transfers to another account identified by mobile; money and pay_pwd are strings.
        post("Cash.transfer", "transactionMoney", callback, "mobile", phone, "money", money, "pay_pwd", pwd);
    }

    public static void incomeDetails(int p, int type, HttpCallback callback) {
        post("Cash.getIncomeDetails", "incomeDetails", callback, "p", p, "type", type);
    }

    public static void incomeDetails(int p, int moneyType, int type, HttpCallback callback) {
        // The same service and tag as the two-filter overload, with money_type added; for example
        // incomeDetails(1, 2, 0, cb) sends p=1, money_type=2, type=0.
        post("Cash.getIncomeDetails", "incomeDetails", callback, "p", p, "money_type", moneyType, "type", type);
    }

    public static void getRedPacketConversion(HttpCallback callback) {
        post("Cash.getRedPacketConversion", "getRedPacketConversion", callback);
    }

    public static void myIncomeDetails(int p, int userType, int type, HttpCallback callback) {
        post("Cash.getMyIncomeDetails", "myIncomeDetails", callback, "p", p, "user_type", userType, "type", type);
    }

    public static void myIncomeDetailsTop(HttpCallback2 callback) {
        // No parameters; the HttpCallback2 overload handles the reply.
        post("Cash.getMyIncomeTop", "myIncomeDetailsTop", callback);
    }

    /* ---------- mall ---------- */

    public static void getShoppingMallTop(HttpCallback2 callback) {
        post("Shop.getMallTop", "getShoppingMallTop", callback);
    }

    public static void getShopIndexModel(HttpCallback callback) {
        post("Shop.getIndexModel", "getShopIndexModel", callback);
    }

    public static void getShoppingMallIndexGoods(int p, String typeId, HttpCallback callback) {
        post("Shop.getIndexGoods", "getShoppingMallIndexGoods", callback, "p", p, "type_id", typeId);
    }

    public static void getShopType(String typeId, HttpCallback2 callback) {
        post("Shop.getShopType", "getShopType", callback, "type_id", typeId);
    }

    public static void getGoodsRecommendList(int p, HttpCallback callback) {
        post("Shop.getRecommendGoods", "getGoodsRecommendList", callback, "p", p);
    }

    public static void getPingPaiGoods(int p, String title, HttpCallback callback) {
        post("Shop.getBrandGoods", "getPingPaiGoods", callback, "p", p, "title", title);
    }

    public static void getGoodsTypeList(int p, int type, HttpCallback callback) {
        post("Shop.getTypeGoods", "getGoodsTypeList", callback, "p", p, "type", type);
    }

    public static void getHappyGoods(int p, HttpCallback callback) {
        post("Shop.getHappyGoods", "getHappyGoods", callback, "p", p);
    }

    public static void getHappyGoods(HttpCallback callback) {
        // The unpaged overload calls Shop.getHappyRights but keeps the "getHappyGoods" tag of the
        // paged list.
        post("Shop.getHappyRights", "getHappyGoods", callback);
    }

    public static void getDiamondsGoods(int p, HttpCallback callback) {
        post("Shop.getDiamondsGoods", "getDiamondsGoods", callback, "p", p);
    }

    public static void getDiamondsGoods(HttpCallback callback) {
        // Likewise calls Shop.getDiamondsRights under the "getDiamondsGoods" tag.
        post("Shop.getDiamondsRights", "getDiamondsGoods", callback);
    }

    public static void getWineGoods(HttpCallback2 callback) {
        post("Shop.getWineGoods", "getWineGoods", callback);
    }

    public static void getPointsMall(int p, String categoryId, HttpCallback callback) {
        // The exact string "0" becomes a null category_id, so "0" asks without a category while
        // "12" sends "12"; a null categoryId is passed through as null.
        post("Shop.getPointsMall", "getPointsMall", callback, "p", p, "category_id", "0".equals(categoryId) ? null : categoryId);
    }

    public static void getShopActInfo(int actType, HttpCallback2 callback) {
        post("Shop.getActInfo", "getShopActInfo", callback, "act_type", actType);
    }

    public static void getActTimeList(int type, HttpCallback2 callback) {
        post("Shop.getActTimeList", "getActTimeList", callback, "type", type);
    }

    public static void getActGoodsList(String actId, HttpCallback2 callback) {
        post("Shop.getActGoodsList", "getActGoodsList", callback, "act_id", actId);
    }

    public static void getBusinessGoods(int p, int isVip, HttpCallback callback) {
        post("Shop.getBusinessGoods", "getBusinessGoods", callback, "p", p, "isvip", isVip);
    }

    public static void goodsInfo(String productId, String productCode, String roomId, String actId, HttpCallback2 callback) {
        // All four ids are sent even when null, so the caller decides which identify the product.
        post("Shop.getGoodsInfo", "goodsInfo", callback, "product_id", productId, "product_code", productCode, "room_id", roomId, "act_id", actId);
    }

    public static void getLiveGoodsInfo(String productId, String actId, HttpCallback callback) {
        // Despite the method name, this requests Shop.getGoodsSku.
        post("Shop.getGoodsSku", "getLiveGoodsInfo", callback, "product_id", productId, "act_id", actId);
    }

    public static void getGoodsEvaluateList(String productId, int p, HttpCallback2 callback) {
        post("Shop.getEvaluateList", "getGoodsEvaluateList", callback, "product_id", productId, "p", p);
    }

    public static void getAddCar(String skuId, int num, String roomId, HttpCallback callback) {
        // Adds num items of one SKU to the cart; roomId is sent as room_id.
        post("Shop.addCart", "getAddCar", callback, "sku_id", skuId, "num", num, "room_id", roomId);
    }

    public static void getLiveSearch(int type, HttpCallback callback) {
        // The tag is "liveSearch".
        post("Shop.getSearchWords", "liveSearch", callback, "type", type);
    }

    /* ---------- addresses and orders ---------- */

    public static void getAddressList(HttpCallback callback) {
        // The tag is "addressList".
        post("Address.getList", "addressList", callback);
    }

    public static void addAddress(String provinceId, String cityId, String districtId, String address, String name, String phone,
                                  int type, String addressId, int isDefault, HttpCallback2 callback) {
        // type 0 sends Address.add with a null address_id. Any other type sends Address.edit with
        // addressId. For example, type 1 with id "8" edits address "8". Both share the tag
        // "addressAddOrEdit".
        post(type == 0 ? "Address.add" : "Address.edit", "addressAddOrEdit", callback, "address_id", type == 0 ? null : addressId,
                "province_id", provinceId, "city_id", cityId, "district_id", districtId, "address", address, "name", name,
                "mobile", phone, "is_default", isDefault);
    }

    public static void deleteAddress(String addressId, HttpCallback callback) {
        post("Address.del", "deleteAddress", callback, "address_id", addressId);
    }

    public static void setDefaultAddress(String addressId, HttpCallback callback) {
        post("Address.setDefault", "setDefaultAddress", callback, "address_id", addressId);
    }

    public static void updateOrderAddress(String orderId, String addressId, HttpCallback callback) {
        // Changes the shipping address of an existing order, identified by both ids.
        post("Order.updateAddress", "updateOrderAddress", callback, "order_id", orderId, "address_id", addressId);
    }

    public static void showAddressForUser(String refundId, String addressId, HttpCallback callback) {
        // Sends Refund.setReturnAddress, binding an address to a refund.
        post("Refund.setReturnAddress", "showAddressForUser", callback, "refund_id", refundId, "address_id", addressId);
    }

    public static void getGoodsPayInfo(int num, String sku, String actId, HttpCallback2 callback) {
        // The tag is "liveGoodsPayInfo".
        post("Order.getPayInfo", "liveGoodsPayInfo", callback, "num", num, "sku_id", sku, "act_id", actId);
    }

    public static void setFreightFreight(String addressId, String goodsId, int num, HttpCallback2 callback) {
        // goodsId is sent as product_id, and num is an int count.
        post("Order.getFreight", "setFreightFreight", callback, "address_id", addressId, "product_id", goodsId, "num", num);
    }

    public static void generateOrder(String sku, String num, String addressId, String liveId, String remark, String idCard,
                                     String roomId, String actId, HttpCallback2 callback) {
        // num is a String here, while most other quantities in this class are ints; all eight
        // values are sent even when null.
        post("Order.create", "generateOrder", callback, "sku_id", sku, "num", num, "address_id", addressId, "live_id", liveId,
                "remark", remark, "id_card", idCard, "room_id", roomId, "act_id", actId);
    }

    public static void myLiveOrder(int userType, int p, int orderType, HttpCallback callback) {
        // A negative orderType becomes null: -1 sends order_type null, while 2 sends 2. The
        // ternary boxes to Integer, so the null is never unboxed.
        post("Order.getList", "myLiveOrder", callback, "user_type", userType, "p", p, "order_type", orderType < 0 ? null : orderType);
    }

    public static void getOrderDetails(int userType, String orderId, String roomId, HttpCallback2 callback) {
        post("Order.getDetails", "getOrderDetails", callback, "user_type", userType, "order_id", orderId, "room_id", roomId);
    }

    public static void userCancelOrder(String orderId, HttpCallback callback) {
        post("Order.cancel", "userCancelOrder", callback, "order_id", orderId);
    }

    public static void userConfirmReceipt(String orderId, HttpCallback callback) {
        post("Order.confirmReceipt", "userConfirmReceipt", callback, "order_id", orderId);
    }

    public static void delayedReceipt(String orderId, HttpCallback callback) {
        post("Order.delayReceipt", "delayedReceipt", callback, "order_id", orderId);
    }

    public static void getExpressCompany(HttpCallback callback) {
        // No parameters; the reply lists the companies that sendDeliverGoods and sendGoods accept
        // as company.
        post("Order.getExpressCompany", "getExpressCompany", callback);
    }

    public static void sendDeliverGoods(String trackingNo, String company, String orderId, HttpCallback callback) {
        // The parameter order differs from the request order; tracking_no, company and order_id
        // are sent by name, so only the name matters.
        post("Order.deliver", "sendDeliverGoods", callback, "tracking_no", trackingNo, "company", company, "order_id", orderId);
    }

    public static void sendGoods(String refundId, String trackingNo, String company, HttpCallback callback) {
        post("Refund.sendGoods", "sendGoods", callback, "refund_id", refundId, "tracking_no", trackingNo, "company", company);
    }

    public static void User_rf_list(int p, HttpCallback callback) {
        post("Refund.getList", "User_rf_list", callback, "p", p);
    }

    public static void deleteOrder(String orderId, HttpCallback callback) {
        // The argument goes out as refund_id to Refund.del, so callers must pass a refund id.
        post("Refund.del", "deleteOrder", callback, "refund_id", orderId);
    }

    public static void getOrderPayInfo(String orderSn, HttpCallback2 callback) {
        post("Order.getOrderPayInfo", "getOrderPayInfo", callback, "order_sn", orderSn);
    }

    /**
     * Balance payment is done by the server; Alipay and WeChat Pay go through its third-party pay service.
     */
    public static void orderPay(String orderSn, String payType, int isCard, HttpCallback callback) {
        // Only the exact, case-sensitive string "balance" chooses balancePay. Anything else,
        // including null, goes to thirdPay without a NullPointerException. pay_type is sent in
        // both cases.
        post("balance".equals(payType) ? "Order.balancePay" : "Order.thirdPay", "orderPay", callback, "order_sn", orderSn, "pay_type", payType, "is_card", isCard);
    }

    public static void evaluateOrder(String orderId, int grade, String content, HttpCallback callback) {
        // These keys are the discuss_grade and discuss_content the goods reviews show;
        // EvaluateActivity passes the star level as grade.
        post("Order.evaluate", "evaluateOrder", callback, "order_id", orderId, "discuss_grade", grade, "discuss_content", content);
    }

    public static void applyRefund(String orderId, String type, String reason, String money, HttpCallback callback) {
        // state is derived from type. "1" sends state "0", and any other type is copied, so "2"
        // sends "2" and null sends null.
        post("Refund.apply", "applyRefund", callback, "order_id", orderId, "type", type, "state", "1".equals(type) ? "0" : type, "reason", reason, "refund_money", money);
    }

    public static void getRefundDetails(String refundId, HttpCallback2 callback) {
        post("Refund.getDetails", "getRefundDetails", callback, "refund_id", refundId);
    }

    public static void updateRefund(String refundId, int isExamine, HttpCallback callback) {
        // isExamine is the int result of the review of a refund request.
        post("Refund.setExamine", "updateRefund", callback, "refund_id", refundId, "is_examine", isExamine);
    }

    public static void Merchant_rf_list(int p, HttpCallback callback) {
        post("Refund.getShopList", "Merchant_rf_list", callback, "p", p);
    }

    /* ---------- my shop (live goods) ---------- */

    public static void storeShopInfo(HttpCallback2 callback) {
        // No parameters; the shop is taken from the logged-in session.
        post("Live.getShopInfo", "storeShopInfo", callback);
    }

    public static void uploadGoods(String name, String price, String integral, String stock, String freightId, String pics,
                                   String detailPics, HttpCallback callback) {
        // stock goes out as current_cnt and integral as integral; pics and detailPics are single
        // strings carrying all images.
        post("Live.uploadGoods", "uploadGoods", callback, "product_name", name, "price", price, "integral", integral,
                "current_cnt", stock, "freight_id", freightId, "img", pics, "detail_img", detailPics);
    }

    public static void otherStoreShopInfo(String roomId, HttpCallback2 callback) {
        post("Live.getOtherShopInfo", "otherStoreShopInfo", callback, "room_id", roomId);
    }

    public static void getLiveGoods(int p, String roomId, int status, int type, String search, HttpCallback callback) {
        // status, type and search are always sent together, so a caller cannot omit one.
        post("Live.getGoods", "getLiveGoods", callback, "p", p, "room_id", roomId, "status", status, "type", type, "search", search);
    }

    public static void userGetLiveGoods(int p, String roomId, String sorts, String sort, String search, HttpCallback callback) {
        // sorts and sort are two separate string parameters, both sent as given.
        post("Live.getShopGoods", "userGetLiveGoods", callback, "p", p, "room_id", roomId, "sorts", sorts, "sort", sort, "search", search);
    }

    public static void setGoodsStatus(int status, String productId, HttpCallback callback) {
        // The method takes status first, but the request sends product_id first; the names carry
        // the meaning, not the order.
        post("Live.setGoodsStatus", "setGoodsStatus", callback, "product_id", productId, "status", status);
    }

    public static void delYunShopGoods(String productId, HttpCallback callback) {
        post("Live.delGoods", "delYunShopGoods", callback, "product_id", productId);
    }

    public static void updateShopName(String name, int type, HttpCallback callback) {
        // type 0 calls Merchant.setName and any other type calls Live.updateShopName; type is
        // still sent in both cases.
        post(type == 0 ? "Merchant.setName" : "Live.updateShopName", "updateShopName", callback, "name", name, "type", type);
    }

    public static void updateShopInfo(String field, String value, HttpCallback callback) {
        // One call updates a single named field of the shop; the server decides which field names
        // are valid.
        post("Live.updateShopInfo", "updateShopInfo", callback, "field", field, "value", value);
    }

    public static void updateLiveGoodsPrice(String sku, String price, String commission, HttpCallback callback) {
        // The SKU is sent as product_sku, with both price and commission as strings.
        post("Live.updateGoodsPrice", "updateLiveGoodsPrice", callback, "product_sku", sku, "price", price, "commission", commission);
    }

    public static void getFreightList(HttpCallback callback) {
        post("Live.getFreightList", "getFreightList", callback);
    }

    public static void addFreight(String name, String defNum, String defMoney, String addNum, String addMoney, int isExpress,
                                  String region1, String first, String firstFee, String extra, String extraFee, int spec,
                                  String region2, String freeNum, HttpCallback callback) {
        // Fourteen values go out in declaration order. Only isExpress and spec are ints; the rest
        // are sent as strings.
        post("Live.addFreight", "addFreight", callback, "name", name, "def_num", defNum, "def_money", defMoney, "add_num", addNum,
                "add_money", addMoney, "is_express", isExpress, "region1", region1, "first", first, "first_fee", firstFee,
                "extra", extra, "extra_fee", extraFee, "spec", spec, "region2", region2, "free_num", freeNum);
    }

    /* ---------- nearby merchants (O2O) ---------- */

    public static void getO2OType(HttpCallback callback) {
        post("Union.getType", "getO2OType", callback);
    }

    public static void getCityMerchant(String search, String lat, String lng, String typeId, int p, HttpCallback callback) {
        // Coordinates are strings and are sent even when null, alongside search text and category.
        post("Union.getMerchantList", "getCityMerchant", callback, "search", search, "lat", lat, "lng", lng, "type_id", typeId, "p", p);
    }

    public static void getShopDetails(String shopId, HttpCallback2 callback) {
        post("Union.getMerchantDetails", "getShopDetails", callback, "shop_id", shopId);
    }

    public static void getMerchantPhoto(String shopId, int p, HttpCallback callback) {
        post("Union.getMerchantPhoto", "getMerchantPhoto", callback, "shop_id", shopId, "p", p);
    }

    public static void shopCollection(String shopId, HttpCallback callback) {
        post("Union.addCollection", "shopCollection", callback, "shop_id", shopId);
    }

    public static void getCollectionShop(int p, HttpCallback callback) {
        post("Union.getCollectionList", "getCollectionShop", callback, "p", p);
    }

    public static void deleteUnionCollection(String shopId, int del, HttpCallback callback) {
        // del is an int passed through unchanged next to shop_id.
        post("Union.delCollection", "deleteUnionCollection", callback, "shop_id", shopId, "del", del);
    }

    public static void submitMerchantAppointment(String merchantId, String num, String time, String desc, String phone, HttpCallback callback) {
        // merchantId goes out as shop_id, and the tag is "unionMerchantAppointment".
        post("Union.addAppointment", "unionMerchantAppointment", callback, "shop_id", merchantId, "num", num, "time", time,
                "desc", desc, "mobile", phone);
    }

    public static void cancelMerchantAppointment(String shopId, int preId, HttpCallback callback) {
        // preId is an int and identifies the appointment within the shop.
        post("Union.cancelAppointment", "cancelMerchantAppointment", callback, "pre_id", preId, "shop_id", shopId);
    }

    public static void getActIndexData(HttpCallback2 callback) {
        post("Union.getActIndex", "getActIndexData", callback);
    }

    public static void getActList(String typeId, int orderBy, int p, String search, HttpCallback callback) {
        // orderBy is an int passed through; search may be null.
        post("Union.getActList", "getActList", callback, "type_id", typeId, "order_by", orderBy, "p", p, "search", search);
    }

    public static void getActInfo(String productId, HttpCallback2 callback) {
        post("Union.getActInfo", "getActInfo", callback, "product_id", productId);
    }

    public static void collectionAct(String productId, HttpCallback callback) {
        // This call and collectionActCancel identify the act only by product_id.
        post("Union.addActCollection", "collectionAct", callback, "product_id", productId);
    }

    public static void collectionActCancel(String productId, HttpCallback callback) {
        post("Union.delActCollection", "collectionActCancel", callback, "product_id", productId);
    }

    public static void unionCreateOrder(String productId, HttpCallback2 callback) {
        // Returns the new order through HttpCallback2; only the product id is sent.
        post("Union.createOrder", "unionCreateOrder", callback, "product_id", productId);
    }

    public static void getUnionOrderInfo(String orderId, int userType, HttpCallback2 callback) {
        post("Union.getOrderInfo", "getUnionOrderInfo", callback, "order_id", orderId, "user_type", userType);
    }

    public static void unionRefund(String orderId, HttpCallback callback) {
        post("Union.refund", "unionRefund", callback, "order_id", orderId);
    }

    public static void getMerchantOrderList(int orderType, int p, int userType, HttpCallback callback) {
        // The same negative-to-null rule as myLiveOrder: -1 sends order_type null.
        post("Union.getOrderList", "getMerchantOrderList", callback, "order_type", orderType < 0 ? null : orderType, "p", p, "user_type", userType);
    }

    public static void addUnionEva(String orderId, String content, int level, String imgs, HttpCallback callback) {
        // imgs is one string carrying all images, and level is an int grade.
        post("Union.addEvaluate", "addUnionEva", callback, "order_id", orderId, "content", content, "level", level, "imgs", imgs);
    }

    public static void getUnionEvaList(String typeId, int p, HttpCallback callback) {
        // Calls Union.getMyEvaluateList, while getMyUnionEvaList below calls
        // Union.getEvaluateList; the method names and services are crossed.
        post("Union.getMyEvaluateList", "getUnionEvaList", callback, "type_id", typeId, "p", p);
    }

    public static void getMyUnionEvaList(String userType, String shopId, int p, HttpCallback callback) {
        // userType is a String here, unlike the int user type elsewhere.
        post("Union.getEvaluateList", "getMyUnionEvaList", callback, "user_type", userType, "shop_id", shopId, "p", p);
    }

    public static void getO2OVipCard(int p, int type, HttpCallback callback) {
        post("Union.getMyCards", "getO2OVipCard", callback, "p", p, "type", type);
    }

    public static void getShopCardList(int p, String shopId, HttpCallback callback) {
        post("Union.getCardList", "getShopCardList", callback, "p", p, "shop_id", shopId);
    }

    public static void getShopCardDetails(int type, String cardId, HttpCallback2 callback) {
        // type 1 reads Union.getMyCardDetails and any other type reads Union.getCardDetails; type
        // is also sent.
        post(type == 1 ? "Union.getMyCardDetails" : "Union.getCardDetails", "getShopCardDetails", callback, "type", type, "card_id", cardId);
    }

    public static void getShareShopCardImg(String vipId, HttpCallback2 callback) {
        // vipId is the card id, sent as vip_id.
        post("Union.getCardShareImg", "getShareShopCardImg", callback, "vip_id", vipId);
    }

    public static void getUsedCardGoods(int p, String shopId, HttpCallback callback) {
        post("Union.getCardGoods", "getUsedCardGoods", callback, "p", p, "shop_id", shopId);
    }

    /* ---------- merchant back office ---------- */

    public static void getUnionMerchantAuth(HttpCallback callback) {
        // No parameters; the merchant is taken from the session.
        post("Merchant.getAuth", "getUnionMerchantAuth", callback);
    }

    public static void getUnionMerchantInfo(String merchantId, HttpCallback callback) {
        post("Merchant.getInfo", "getUnionMerchantInfo", callback, "shop_id", merchantId);
    }

    public static void setUnionMerchantEdit(int type, String content, HttpCallback callback) {
        // type 1 calls setSubscribe and 2 calls setAvgCost; 0, 3 or -1 all fall through to
        // setRemark. type and content are sent every time.
        post(type == 1 ? "Merchant.setSubscribe" : type == 2 ? "Merchant.setAvgCost" : "Merchant.setRemark", "setUnionMerchantEdit", callback, "type", type, "content", content);
    }

    public static void setOpenTime(String time, HttpCallback callback) {
        post("Merchant.setOpenTime", "setOpenTime", callback, "open_time", time);
    }

    public static void distinguishIdCardOrLicense(int type, File file, HttpCallback callback) {
        // The only upload that adds a parameter: type travels next to the file so one service
        // reads either document.
        HttpClient.getInstance().upload("Merchant.recognize", "distinguishIdCardOrLicense", file, callback, "type", type);
    }

    public static void getUnionWalletInfo(String merchantId, int p, HttpCallback callback) {
        // The tag is "unionMerchantWalletList", unlike the method name.
        post("Merchant.getWalletList", "unionMerchantWalletList", callback, "shop_id", merchantId, "p", p);
    }

    public static void unionMerchantWallet(String merchantId, HttpCallback callback) {
        post("Merchant.getWallet", "unionMerchantWallet", callback, "shop_id", merchantId);
    }

    public static void tranMerchantWallet(String merchantId, HttpCallback callback) {
        // Only shop_id is sent; the server works out the amount.
        post("Merchant.transferWallet", "tranMerchantWallet", callback, "shop_id", merchantId);
    }

    public static void getAgentMerchantList(HttpCallback callback) {
        post("Merchant.getAgentList", "getAgentMerchantList", callback);
    }

    public static void merchantSearchAgent(String mobile, HttpCallback2 callback) {
        // Looks up an agent by mobile; openMerchantAgent then takes the found user's touid.
        post("Merchant.searchAgent", "merchantSearchAgent", callback, "mobile", mobile);
    }

    public static void openMerchantAgent(String touid, HttpCallback2 callback) {
        post("Merchant.openAgent", "openMerchantAgent", callback, "touid", touid);
    }

    public static void codeGetOrderInfo(int type, String code, String shopId, HttpCallback2 callback) {
        // type, code and shop id together locate the order behind a scanned code.
        post("Merchant.getCodeOrder", "codeGetOrderInfo", callback, "type", type, "code", code, "shop_id", shopId);
    }

    public static void setConsumeCode(int type, String code, int num, HttpCallback callback) {
        // num is an int count to consume from the code.
        post("Merchant.consumeCode", "setConsumeCode", callback, "type", type, "code", code, "num", num);
    }

    public static void getCollectMoneyCode(String shopId, String money, String openType, HttpCallback2 callback) {
        // money and openType are strings and are sent as given.
        post("Merchant.getCollectCode", "getCollectMoneyCode", callback, "shop_id", shopId, "money", money, "open_type", openType);
    }

    public static void getActData(String productId, HttpCallback2 callback) {
        // Loads an act for editing; upO2OAct saves it back.
        post("Merchant.getActData", "getActData", callback, "product_id", productId);
    }

    public static void upO2OAct(String productId, String name, String pics, String detailPics, String price, String stock,
                                String marketPrice, int isRush, String rushTime, String know, int isRetreat, int isIntegral,
                                String integralMoney, HttpCallback callback) {
        // A null productId creates with Merchant.setAct and sends product_id null; any non-null id
        // edits through Merchant.editAct.
        post(productId == null ? "Merchant.setAct" : "Merchant.editAct", "upO2OAct", callback, "product_id", productId, "product_name", name, "pic_url", pics,
                "detail_pic", detailPics, "price", price, "stock", stock, "market_price", marketPrice, "is_rush", isRush,
                "rush_time", rushTime, "know", know, "is_retreat", isRetreat, "is_integral", isIntegral, "integral_money", integralMoney);
    }

    public static void addO2OCardInfo(String name, int longTerm, String descript, String shareMoney, String purchasePrice, String price,
                                      String start, String end, String goods, String cardId, HttpCallback callback) {
        // A null cardId creates with Merchant.addCard and sends vip_id null; a non-null id edits
        // through Merchant.editCard.
        post(cardId == null ? "Merchant.addCard" : "Merchant.editCard", "addO2OCardInfo", callback, "vip_id", cardId, "vip_name", name,
                "long_term", longTerm, "descript", descript, "share_money", shareMoney, "purchase_price", purchasePrice,
                "price", price, "start_time", start, "end_time", end, "goods", goods);
    }

    public static void getShopCardEditInfo(String cardId, HttpCallback2 callback) {
        // Loads a card for editing by vip_id; addO2OCardInfo with the same id saves it.
        post("Merchant.getCardEdit", "getShopCardEditInfo", callback, "vip_id", cardId);
    }

    public static void getManageShopCard(int p, String state, String isSell, HttpCallback callback) {
        // state and isSell are strings here, while setShopCardUpOrDown takes isSell as an int.
        post("Merchant.getCards", "getManageShopCard", callback, "p", p, "state", state, "is_sell", isSell);
    }

    public static void setShopCardUpOrDown(String vipId, int isSell, HttpCallback callback) {
        // isSell is an int passed through unchanged.
        post("Merchant.setCardSell", "setShopCardUpOrDown", callback, "vip_id", vipId, "is_sell", isSell);
    }

    public static void getUnionPayInfo(String orderSn, HttpCallback2 callback) {
        post("Union.getPayInfo", "getUnionPayInfo", callback, "order_sn", orderSn);
    }

    public static void unionPayOrder(String orderSn, int payType, HttpCallback callback) {
        // The int payType 1 chooses Union.balancePay and any other value chooses Union.pay, unlike
        // the string test in orderPay.
        post(payType == 1 ? "Union.balancePay" : "Union.pay", "unionPayOrder", callback, "order_sn", orderSn, "pay_type", payType);
    }

    public static void getMerchantAppointmentList(int isMerchant, int p, HttpCallback callback) {
        // With isMerchant 1 the shop list is requested, and shop_id is read at call time from the
        // user bean in CommonAppConfig. A bean, such as the one getBaseInfo stores, must already
        // be there. Any other value sends shop_id null.
        post(isMerchant == 1 ? "Union.getShopAppointmentList" : "Union.getAppointmentList", "getMerchantAppointmentList", callback,
                "is_merchant", isMerchant, "shop_id", isMerchant == 1 ? CommonAppConfig.getInstance().getUserBean().getShop_id() : null, "p", p);
    }

    public static void getMerchantAgentList(int p, HttpCallback callback) {
        post("Merchant.getAgentOpenList", "getMerchantAgentList", callback, "p", p);
    }

    public static void addMerchantPhoto(String shopId, String img, HttpCallback callback) {
        // img is one string; the shop is given explicitly by shopId.
        post("Merchant.addPhoto", "addMerchantPhoto", callback, "shop_id", shopId, "img", img);
    }

    public static void unionCreateShopOrder(String merchantId, String money, HttpCallback2 callback) {
        // Creates a pay-the-shop order for a typed amount; money stays a string.
        post("Union.createShopOrder", "unionCreateShopOrder", callback, "shop_id", merchantId, "money", money);
    }

    public static void unionCreateCardOrder(String cardId, HttpCallback2 callback) {
        // Creates an order for one card, sent as vip_id.
        post("Union.createCardOrder", "unionCreateCardOrder", callback, "vip_id", cardId);
    }

    public static void getMerchantQua(String shopId, HttpCallback2 callback) {
        // Reads a merchant's qualification data by shop_id.
        post("Union.getMerchantQua", "getMerchantQua", callback, "shop_id", shopId);
    }
}
