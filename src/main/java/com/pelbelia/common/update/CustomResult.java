/*
 * Public fields are bound by their exact names, so renaming one breaks parsing.
 */
package com.pelbelia.common.update;

/**
 * The update check's answer (info[0] of Home.getConfig), parsed by fastjson.
 */
public class CustomResult {

    public int VersionCode;
    public int UpdateStatus;
    public String VersionName;
    public String ModifyContent;
    public String DownloadUrl;
    public String ApkMd5;
}
