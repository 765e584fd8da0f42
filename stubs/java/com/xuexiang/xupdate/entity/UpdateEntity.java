// Stand-in for XUpdate's UpdateEntity (com.xuexiang.xupdate, not served here): what the update
// parser found: whether there is a newer version, which, and where to get it.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
    private boolean mHasUpdate;
    private boolean mIsIgnorable;
    private boolean mForce;
    private int mVersionCode;
    private String mVersionName;
    private String mUpdateContent;
    private String mDownloadUrl;
    private String mMd5;

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        mHasUpdate = hasUpdate;
        return this;
    }

    public UpdateEntity setIsIgnorable(boolean isIgnorable) {
        mIsIgnorable = isIgnorable;
        return this;
    }

    public UpdateEntity setForce(boolean force) {
        mForce = force;
        return this;
    }

    public UpdateEntity setVersionCode(int versionCode) {
        mVersionCode = versionCode;
        return this;
    }

    public UpdateEntity setVersionName(String versionName) {
        mVersionName = versionName;
        return this;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        mUpdateContent = updateContent;
        return this;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    /**
     * The MD5 is stored but never read in this stub. XUpdate checks the downloaded APK against it.
     */
    public UpdateEntity setMd5(String md5) {
        mMd5 = md5;
        return this;
    }

    public boolean isHasUpdate() {
        return mHasUpdate;
    }

    public boolean isIgnorable() {
        return mIsIgnorable;
    }

    public boolean isForce() {
        return mForce;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getUpdateContent() {
        return mUpdateContent;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
