/*
 * An immutable event carrying a search text and its search type.
 */
package com.pelbelia.common.event;

/**
 * A search typed on the search screen; type 0 searches the mall.
 */
public class LiveSearchEvevt {

    private String search;
    private int searchType;

    public LiveSearchEvevt(String search, int searchType) {
        this.search = search;
        this.searchType = searchType;
    }

    public String getSearch() {
        return search;
    }

    public int getSearchType() {
        return searchType;
    }
}
