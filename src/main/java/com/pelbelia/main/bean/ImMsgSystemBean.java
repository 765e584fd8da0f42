/*
 * Holds a system message's content and time as text, with getters and setters and no other logic.
 */
package com.pelbelia.main.bean;

/**
 * A system message (read only).
 */
public class ImMsgSystemBean {

    private String content;
    private String addtime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
