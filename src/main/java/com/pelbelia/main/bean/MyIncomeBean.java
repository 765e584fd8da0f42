/*
 * Holds a rebate row's nickname, money and time as text behind getters and setters;
 * MyIncomeAdapter copies them unchanged into its row views.
 */
package com.pelbelia.main.bean;

/**
 * One rebate row of my income (pending or settled).
 */
public class MyIncomeBean {

    private String user_nicename;
    /**
     * Kept as text, so its format is whatever the server sent.
     */
    private String money;
    private String addtime;

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
