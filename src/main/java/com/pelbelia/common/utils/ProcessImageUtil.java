/*
 * Gets a picture from the camera or the gallery. The constructor adds a headless ImageFragment to
 * the activity, and the request methods start the picker from that fragment. The result comes back
 * to the fragment's onActivityResult, which copies the picture into a randomly named JPEG in the
 * cache directory. It then reports that file, or a failure, to the ImageResultCallback set
 * beforehand. release only drops the callback and activity; the fragment stays added, and later
 * results are ignored.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.pelbelia.common.interfaces.ImageResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Gets a picture from the camera or the gallery through a headless fragment and hands it on
 * as a file in the app's cache.
 */
public class ProcessImageUtil {

    /**
     * The request codes tell onActivityResult which source the result came from.
     */
    private static final int CAMERA = 1;
    private static final int ALUMB = 2;

    private FragmentActivity mActivity;
    private ImageFragment mFragment;

    public ProcessImageUtil(FragmentActivity activity) {
        mActivity = activity;
        mFragment = new ImageFragment();
        // commitAllowingStateLoss only schedules the add, so start() has to flush pending
        // transactions before using the fragment.
        activity.getSupportFragmentManager().beginTransaction().add(mFragment, "ProcessImageUtil").commitAllowingStateLoss();
    }

    public void setImageResultCallback(ImageResultCallback callback) {
        mFragment.mCallback = callback;
    }

    /**
     * The crop flag is accepted as callers pass it; the picture is handed on uncropped.
     */
    public void getImageByCamera(boolean needCrop) {
        if (mFragment.mCallback != null) {
            // beforeCamera is called only on the camera path, never for the gallery.
            mFragment.mCallback.beforeCamera();
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
    }

    public void getImageByAlumb(boolean needCrop) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, ALUMB);
    }

    private void start(Intent intent, int requestCode) {
        // The fragment must be attached before it can start an activity, or startActivityForResult
        // throws.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        try {
            // Starting from the fragment routes the result to ImageFragment.onActivityResult
            // rather than to the activity.
            mFragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            if (mFragment.mCallback != null) {
                mFragment.mCallback.onFailure();
            }
        }
    }

    public void release() {
        mFragment.mCallback = null;
        mActivity = null;
    }

    /**
     * Headless fragment that receives the picker result and turns it into a file.
     */
    public static class ImageFragment extends Fragment {

        ImageResultCallback mCallback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Without a callback the result is dropped, and no file is written.
            if (mCallback == null) {
                return;
            }
            File file = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The file name comes from StringUtil.getRandomName, for example
                // "<cache>/20240102_101530_4821.jpg".
                file = new File(PathUtil.getApplCacheDir(getContext()), StringUtil.getRandomName() + ".jpg");
                try {
                    if (requestCode == CAMERA) {
                        Bundle extras = data.getExtras();
                        // A camera intent without an output URI returns only a thumbnail Bitmap,
                        // in the "data" extra.
                        Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
                        FileOutputStream out = new FileOutputStream(file);
                        // The thumbnail is written as JPEG at quality 90.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.close();
                    } else {
                        // The gallery returns a content Uri, and its stream is copied into the
                        // cache file by StreamUtil.output.
                        InputStream in = getContext().getContentResolver().openInputStream(data.getData());
                        StreamUtil.output(file.getAbsolutePath(), in);
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while writing clears the file, so the callback sees onFailure.
                    file = null;
                }
            }
            // A cancelled pick or null data also leaves file null and ends in onFailure.
            if (file != null) {
                mCallback.onSuccess(file);
            } else {
                mCallback.onFailure();
            }
        }
    }
}
