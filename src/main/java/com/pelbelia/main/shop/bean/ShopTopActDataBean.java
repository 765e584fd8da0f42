/*
 * An activity card's name, type code and time window, plus the pictures it shows.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * One activity card of the mall home page (type 0 flash sale, 1 promotion, 3 points); times in
 * seconds.
 */
public class ShopTopActDataBean {
    public String name;
    public int type;
    public int start_time;
    public int end_time;
    public List<ImageBean> list;
}
