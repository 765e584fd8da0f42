/*
 * Fixed once built: id and name are set only by the constructor, and SettingAdapter matches the id
 * to pick each row's right-hand text.
 */
package com.pelbelia.main.bean;

/**
 * One row of a settings list: the id chooses the row's action, the name is its text.
 */
public class SettingBean {

    private int id;
    private String name;

    public SettingBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
