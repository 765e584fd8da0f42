/*
 * Prepares an off-screen view and turns its drawing into a PNG file: layoutView gives the view its
 * size, and viewSaveToImage then needs that size to draw.
 */
package com.pelbelia.main.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lays a view out at a given size and saves what it draws as a PNG picture.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Measures and lays out the view at exactly width x height pixels, so it can be drawn before it
     * is on screen.
     */
    public static void layoutView(View view, int width, int height) {
        // Bounds are set before measuring; the last layout then uses the measured size, which with
        // EXACTLY specs equals the width and height passed in.
        view.layout(0, 0, width, height);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Draws the view into a bitmap and writes it to NAME.png in the app's pictures folder. Returns
     * the file's path, or null when the view has no size or the file can't be written.
     */
    public static String viewSaveToImage(View view, String name) {
        // Bitmap.createBitmap rejects a zero size, so a view that was never laid out returns null
        // here.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The external pictures folder can be null when storage is not available, so the app's
        // internal files folder is used instead.
        File dir = view.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = view.getContext().getFilesDir();
        }
        // A file with the same name is overwritten.
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled whether or not writing worked; only the path goes back to the
            // caller.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
