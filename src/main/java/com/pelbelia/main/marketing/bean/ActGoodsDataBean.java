/*
 * Pairs a list of seckill goods beans with an integer current_time.
 */
package com.pelbelia.main.marketing.bean;

import com.pelbelia.main.shop.bean.SecKillGoodsBean;

import java.util.List;

public class ActGoodsDataBean {
    public int current_time;
    public List<SecKillGoodsBean> list;
}
