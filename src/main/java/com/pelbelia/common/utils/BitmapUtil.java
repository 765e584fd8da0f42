/*
 * Encodes a bitmap as PNG bytes and can free it afterwards.
 */
package com.pelbelia.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling happens after encoding, so the caller must not use bmp afterwards.
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
