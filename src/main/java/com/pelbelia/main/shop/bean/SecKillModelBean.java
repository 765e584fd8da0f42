/*
 * Names a flash-sale session, gives its time window and lists its goods.
 */
package com.pelbelia.main.shop.bean;

import java.util.List;

/**
 * The flash-sale block of the mall home page; times in seconds.
 */
public class SecKillModelBean {
    public String name;
    public int start_time;
    public int end_time;
    public List<SecKillGoodsBean> list;
}
