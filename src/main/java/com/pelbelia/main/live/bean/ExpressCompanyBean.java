/*
 * Pairs a company name with a flag the list's highlight reads.
 */
package com.pelbelia.main.live.bean;

/**
 * An express company the seller can ship with; isSelect marks the one picked in the list.
 */
public class ExpressCompanyBean {

    public String name;
    public boolean isSelect;
}
