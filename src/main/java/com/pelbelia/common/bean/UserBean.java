/*
 * Fastjson bean for the logged-in user. CommonAppConfig writes it to preferences with
 * JSON.toJSONString and reads it back with JSON.parseObject, so the property names below must
 * survive that round trip. Amounts and profits are kept as the text received, and the int flags
 * default to 0 when a key is missing.
 */
package com.pelbelia.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The logged-in user as the server's user info answers it (fastjson).
 */
public class UserBean {

    private String id;
    private String avatar;
    private String user_nicename;
    private String red_envelopes;
    private String account_money;
    private String integral;
    private String pre_recharge;
    private String identity_name;
    private String shop_id;
    private String shop_pic;
    private String shopThumb;
    private String shop_mc;
    private String hasgetprofit;
    private String totalprofit;
    private String agentregion;
    private String valid_drill;
    private int is_shop;
    private int userclass;
    private int is_server;
    private int sort_profit;
    private int isAd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Without this name, fastjson would derive "userNiceName" from the accessor, and the key in
     * the stored and received JSON would not match.
     */
    @JSONField(name = "user_nicename")
    public String getUserNiceName() {
        return user_nicename;
    }

    @JSONField(name = "user_nicename")
    public void setUserNiceName(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    /**
     * Underscored accessors keep the JSON key: fastjson takes the name after get or set and
     * lowercases its first letter, so getRed_envelopes maps to red_envelopes.
     */
    public String getRed_envelopes() {
        return red_envelopes;
    }

    public void setRed_envelopes(String red_envelopes) {
        this.red_envelopes = red_envelopes;
    }

    public String getAccount_money() {
        return account_money;
    }

    public void setAccount_money(String account_money) {
        this.account_money = account_money;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getPre_recharge() {
        return pre_recharge;
    }

    public void setPre_recharge(String pre_recharge) {
        this.pre_recharge = pre_recharge;
    }

    public String getIdentity_name() {
        return identity_name;
    }

    public void setIdentity_name(String identity_name) {
        this.identity_name = identity_name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_pic() {
        return shop_pic;
    }

    public void setShop_pic(String shop_pic) {
        this.shop_pic = shop_pic;
    }

    /**
     * Maps to the key shopThumb, which is camelCase, unlike the shop_ fields around it.
     */
    public String getShopThumb() {
        return shopThumb;
    }

    public void setShopThumb(String shopThumb) {
        this.shopThumb = shopThumb;
    }

    public String getShop_mc() {
        return shop_mc;
    }

    public void setShop_mc(String shop_mc) {
        this.shop_mc = shop_mc;
    }

    public String getHasgetprofit() {
        return hasgetprofit;
    }

    public void setHasgetprofit(String hasgetprofit) {
        this.hasgetprofit = hasgetprofit;
    }

    public String getTotalprofit() {
        return totalprofit;
    }

    public void setTotalprofit(String totalprofit) {
        this.totalprofit = totalprofit;
    }

    public String getAgentregion() {
        return agentregion;
    }

    public void setAgentregion(String agentregion) {
        this.agentregion = agentregion;
    }

    public String getValid_drill() {
        return valid_drill;
    }

    public void setValid_drill(String valid_drill) {
        this.valid_drill = valid_drill;
    }

    /**
     * getIs_shop maps to is_shop; an absent key leaves 0.
     */
    public int getIs_shop() {
        return is_shop;
    }

    public void setIs_shop(int is_shop) {
        this.is_shop = is_shop;
    }

    public int getUserclass() {
        return userclass;
    }

    public void setUserclass(int userclass) {
        this.userclass = userclass;
    }

    public int getIs_server() {
        return is_server;
    }

    public void setIs_server(int is_server) {
        this.is_server = is_server;
    }

    public int getSort_profit() {
        return sort_profit;
    }

    public void setSort_profit(int sort_profit) {
        this.sort_profit = sort_profit;
    }

    /**
     * Maps to the key isAd.
     */
    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }
}
