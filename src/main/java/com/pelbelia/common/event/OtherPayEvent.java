/*
 * An immutable event that carries a payment's type, result code and message.
 */
package com.pelbelia.common.event;

/**
 * The result of a payment: mType is what was paid for, resultType 1 paid, 2 pending, 3 failed
 * with msg.
 */
public class OtherPayEvent {

    private int mType;
    private int resultType;
    private String msg;

    public OtherPayEvent(int type, int resultType, String msg) {
        mType = type;
        this.resultType = resultType;
        this.msg = msg;
    }

    public int getmType() {
        return mType;
    }

    public int getResultType() {
        return resultType;
    }

    public String getMsg() {
        return msg;
    }
}
