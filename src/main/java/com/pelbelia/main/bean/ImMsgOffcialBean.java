/*
 * Holds one notice's title, synopsis, url and time as text with getters and setters. Nothing here
 * checks the url, so callers decide what an empty or null url means.
 */
package com.pelbelia.main.bean;

/**
 * An official notice; a non-empty url opens in the web view.
 */
public class ImMsgOffcialBean {

    private String title;
    private String synopsis;
    private String url;
    private String addtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
