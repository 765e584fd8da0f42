/*
 * MerchantFinanceAdapter shows these fields as sent, with no formatting.
 */
package com.pelbelia.main.bean;

/**
 * One record of a merchant's balance: its title, signed amount and time.
 */
public class MerchantFinanceBean {
    public String title;
    public String money;
    public String addtime;
}
