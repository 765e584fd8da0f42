/*
 * Public-field holder for one live show and its nested goods; type is an int, so a missing value
 * reads as 0, not started.
 */
package com.pelbelia.main.bean;

/**
 * One live show of the live home page; type 0 not started, 1 live, 2 replay. scene_commodity_info
 * is the goods shown in it (product_id "-1" for none).
 */
public class HomeLiveBean {
    public String scene_room_img;
    public String avatar;
    public String scene_room_name;
    public String room_autograph;
    public String scene_number_count;
    public int type;
    /**
     * A separate object, so it is null when the reply carries none.
     */
    public CommodityInfo scene_commodity_info;

    public static class CommodityInfo {
        public String product_id;
        public String product_name;
        public String purchase_price;
        public String img;
    }
}
