/*
 * Immutable EventBus message carrying the new blacklist state for one user; ImHttpUtil.setBlack
 * posts it together with the uid it was asked about.
 */
package com.pelbelia.jpush.event;

/**
 * Posted when the server has answered a (un)block: black is 1 when toUid is now blocked, 0 when
 * taken off the blacklist.
 */
public class BlackEvent {
    private final int mBlack;
    private final String mToUid;

    public BlackEvent(int black, String toUid) {
        mBlack = black;
        mToUid = toUid;
    }

    public int getBlack() {
        return mBlack;
    }

    public String getToUid() {
        return mToUid;
    }
}
