/*
 * A plain holder that the caller fills and MobShareUtil.execute reads for the picture URL.
 */
package com.pelbelia.common.mob;

/**
 * What is shared: a picture by its URL.
 */
public class ShareData {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
