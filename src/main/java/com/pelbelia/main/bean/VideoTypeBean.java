package com.pelbelia.main.bean;

/**
 * A video type offered by the questionnaire.
 */
public class VideoTypeBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
