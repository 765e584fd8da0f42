/*
 * One activity time slot: start and end strings, id, type, name, state and a selection flag.
 */
package com.pelbelia.main.marketing.bean;

public class ActTimeListBean {
    public String start_time;
    public String end_time;
    public String activity_info_id;
    public String type;
    public String activity_name;
    public int is_state;
    public int isSelect;
}
