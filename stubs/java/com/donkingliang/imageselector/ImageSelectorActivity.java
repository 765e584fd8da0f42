// Stand-in for ImageSelector's picking screen (com.donkingliang.imageselector, not served here):
// opens the system picker for images, copies each picked image into the app's cache folder (a
// content URI is no file path), crops a single picture when asked, and returns the file paths in
// "select_result", with "is_camera_image" false.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_SINGLE = "image_selector_single";
    public static final String EXTRA_MAX_COUNT = "image_selector_max_count";
    public static final String EXTRA_CROP = "image_selector_crop";
    public static final String EXTRA_CROP_RATIO = "image_selector_crop_ratio";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra(EXTRA_SINGLE, false));
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE, false);
        int max = single ? 1 : getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        // The system picker sets no upper limit, so extra picks are dropped here and the first
        // ones are kept. The library's own grid instead stops the user at the maximum while they
        // are picking.
        if (max > 0 && uris.size() > max) {
            uris = uris.subList(0, max);
        }
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(getCacheDir(), "image_selector");
        dir.mkdirs();
        try {
            for (Uri uri : uris) {
                File file = new File(dir, System.currentTimeMillis() + "_" + paths.size() + ".jpg");
                copy(uri, file);
                if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
                    crop(file, getIntent().getFloatExtra(EXTRA_CROP_RATIO, 1f));
                }
                paths.add(file.getPath());
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("select_result", paths);
        result.putExtra("is_camera_image", false);
        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }

    private void copy(Uri uri, File target) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Cuts the largest centred part whose height is ratio times its width. */
    private static void crop(File file, float ratio) throws IOException {
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null || ratio <= 0) {
            return;
        }
        int width = bitmap.getWidth();
        int height = Math.round(width * ratio);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = Math.round(height / ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
