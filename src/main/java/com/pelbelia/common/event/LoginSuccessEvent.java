/*
 * An event that carries the uid of a login that succeeded.
 */
package com.pelbelia.common.event;

public class LoginSuccessEvent {

    private String mUid;

    public LoginSuccessEvent(String uid) {
        mUid = uid;
    }
}
