/*
 * Public fields map by name onto one reply: the header values appear once and the rows go in data,
 * which is null when the reply has no data array.
 */
package com.pelbelia.main.bean;

import java.util.List;

/**
 * One page of balance or points details with the user's header (Gson-parsed).
 */
public class IncomeDetailsBean {

    public String user_nicename;
    public String user_login;
    public String avatar;
    public String credit_money;
    public String valid_drill;
    public int isvip;
    public List<DetailsData> data;

    /**
     * One detail row: what happened, when, and the signed amount.
     */
    public static class DetailsData {
        public String action;
        public String addtime;
        public String money;
    }
}
