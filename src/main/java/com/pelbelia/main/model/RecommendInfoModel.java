package com.pelbelia.main.model;

/**
 * A member in the recommendation tree (Gson-parsed).
 */
public class RecommendInfoModel {

    public String user_login;
    public String user_nicename;
    public String avatar;
    public String mobile;
    public int isvip;
    public int recommend;
    public String vipupdatetime;
}
