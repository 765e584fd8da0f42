package com.pelbelia.main.model;

import java.util.List;

/**
 * The user's own header, their recommender and one page of the people they recommended.
 */
public class RecommendModel {

    public String avatar;
    public String user_nicename;
    public String user_login;
    public String recommend;
    public int isvip;
    public MyRecommendInfoModel my_recommender;
    public List<RecommendInfoModel> data;

    /**
     * The user's recommender, shown by MyRecommendInfoDialog.
     */
    public static class MyRecommendInfoModel {
        public String user_nicename;
        public String avatar;
        public String mobile;
        public int isvip;
    }
}
