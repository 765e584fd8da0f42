/*
 * Fastjson bean for the server's settings. CommonAppConfig parses it from stored or received text,
 * and builds one holding only the installed version when none is kept.
 */
package com.pelbelia.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The app settings the server answers to Home.getConfig (info[0], fastjson).
 */
public class ConfigBean {

    private String versionCode;
    private String votesName;

    /**
     * The newest app version code as text; the same field that CustomUpdateParser reads.
     */
    @JSONField(name = "VersionCode")
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * The JSON key is capitalized, so both accessors carry the name; votesName maps by its
     * accessor name.
     */
    @JSONField(name = "VersionCode")
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVotesName() {
        return votesName;
    }

    public void setVotesName(String votesName) {
        this.votesName = votesName;
    }
}
