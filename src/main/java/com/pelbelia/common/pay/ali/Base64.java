/*
 * Keeps a one-method encode entry point that forwards its bytes unchanged to the shared utility.
 */
package com.pelbelia.common.pay.ali;

/**
 * Base64 text of bytes, as the Alipay helpers name it; the work is utils.Base64's.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] binaryData) {
        return com.pelbelia.common.utils.Base64.encodeString(binaryData);
    }
}
