/*
 * Holds one blocked user's id, nickname, avatar thumbnail and time added as private fields with
 * getters and setters, so a parser can fill them by name; the camelCase names must match the
 * service's keys.
 */
package com.pelbelia.main.bean;

/**
 * A blocked user, parsed from the blacklist service.
 */
public class BlackListBean {

    private String id;
    private String userNiceName;
    private String avatarThumb;
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserNiceName() {
        return userNiceName;
    }

    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
