/*
 * Groups activity time-slot beans with integer current_time and opt values.
 */
package com.pelbelia.main.marketing.bean;

import java.util.List;

public class ActTimeDataBean {
    public int current_time;
    public int opt;
    public List<ActTimeListBean> list;
}
