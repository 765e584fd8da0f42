/*
 * Encodes text with zxing into a BitMatrix and paints it pixel by pixel as black on white. Every
 * public method goes through encode, which returns null for empty text, a non-positive size or
 * text the format rejects.
 */
package com.pelbelia.main.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and CODE 128 bar codes (zxing) as black-on-white bitmaps.
 */
public class QRCodeUtil {
    /**
     * Fixed pixel size of every bar code, as width by height.
     */
    private static final int BARCODE_WIDTH = 600;
    private static final int BARCODE_HEIGHT = 200;

    private QRCodeUtil() {
    }

    public static Bitmap createQRCode(String content, int size) {
        // Uses error correction level M; the logo variant asks for H instead.
        return encode(content, BarcodeFormat.QR_CODE, size, size, ErrorCorrectionLevel.M);
    }

    /**
     * A QR code with the logo drawn over its middle fifth; the high error correction keeps it
     * readable.
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        Bitmap qr = encode(content, BarcodeFormat.QR_CODE, size, size, ErrorCorrectionLevel.H);
        if (qr == null || logo == null) {
            return qr;
        }
        // For size 500 the logo is 100 px and starts at 200, filling the square from 200 to 300 on
        // both axes.
        int logoSize = size / 5;
        int left = (size - logoSize) / 2;
        // A null source rect draws the whole logo scaled into that square.
        new Canvas(qr).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return qr;
    }

    public static Bitmap createBarcode(String content) {
        // A null level adds no error-correction hint, which the CODE 128 format does not use.
        return encode(content, BarcodeFormat.CODE_128, BARCODE_WIDTH, BARCODE_HEIGHT, null);
    }

    /**
     * Returns null for empty content or content the format can't hold.
     */
    private static Bitmap encode(String content, BarcodeFormat format, int width, int height, ErrorCorrectionLevel level) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // The UTF-8 hint makes non-ASCII text encode as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Uses a quiet border of one module instead of the writer's default.
        hints.put(EncodeHintType.MARGIN, 1);
        if (level != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix's own size is used, since it can differ from the size asked for.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Rows are stored one after another, so pixel (x, y) sits at y * w + x.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
