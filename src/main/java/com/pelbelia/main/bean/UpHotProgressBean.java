/*
 * Holds one hot-progress item as four text fields with getters and setters. proportion stays a
 * string, so any progress display has to parse it (for example "45" to 45) and decide what to do
 * with empty or malformed text.
 */
package com.pelbelia.main.bean;

/**
 * A hot-progress item: title, views, thumbnail and progress percent (an integer as text).
 */
public class UpHotProgressBean {

    private String title;
    private String views;
    private String thumb;
    private String proportion;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }
}
