/*
 * Holds one agent entry in public string fields, with no logic.
 */
package com.pelbelia.main.activity.union.bean;

public class MerchantAgentListBean {
    public String avatar;
    public String user_nicename;
    public String touid;
    public String agent_sum;
    public String mobile;
    public String agent_time;
}
