/*
 * A plain id, name and selection flag for one list row; the flag is an int, so callers test
 * isSelect() == 1 rather than a boolean.
 */
package com.pelbelia.common.bean;

/**
 * One row of ListDataDialog; select is 0 (not chosen) or 1 (chosen).
 */
public class ListDataBean {

    private String id;
    private String name;
    private int select;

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

    public int isSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
