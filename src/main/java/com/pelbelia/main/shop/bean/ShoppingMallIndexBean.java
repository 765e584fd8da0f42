/*
 * One flat bean covers every kind of cell, and type tells which group of fields a cell is read
 * from.
 */
package com.pelbelia.main.shop.bean;

/**
 * One cell of the mall goods grids: type 2 news, 3 live room, 4 shop, else goods.
 */
public class ShoppingMallIndexBean {
    public int type;
    public String product_id;
    public String pic_url;
    public String product_name;
    public String integral;
    public String price;
    public String label;
    public String activity_id;
    public String activity_name;
    public String shop_id;
    public String shop_picture;
    public String shop_name;
    public String scene_room_img;
    public String scene_room_name;
    /**
     * scene_state is an int, while the other scene_ fields are strings.
     */
    public int scene_state;
    public String thumb;
    public String title;
}
