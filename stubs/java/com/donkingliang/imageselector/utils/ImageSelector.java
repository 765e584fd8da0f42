// Stand-in for ImageSelector (com.donkingliang.imageselector), which no registry here serves:
// lets the user pick pictures from the device's images through the system picker, and returns
// their paths to the caller's onActivityResult in "select_result" (ArrayList<String>) with
// "is_camera_image" false. This machine has no camera, so useCamera offers none.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {
    /** The system picker lists the device's images itself, so there is nothing to load ahead. */
    public static void preload(Activity activity) {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean mSingle;
        private int mMaxSelectCount;
        private boolean mCrop;
        private float mCropRatio = 1f;

        private Builder() {
        }

        public Builder useCamera(boolean useCamera) {
            return this;
        }

        public Builder setSingle(boolean single) {
            mSingle = single;
            return this;
        }

        /** Picked pictures are shown by the system picker itself. */
        public Builder canPreview(boolean canPreview) {
            return this;
        }

        /** At most this many pictures are returned; 0 or less means no limit. */
        public Builder setMaxSelectCount(int maxSelectCount) {
            mMaxSelectCount = maxSelectCount;
            return this;
        }

        /** A single picked picture is cut to the crop ratio around its centre. */
        public Builder setCrop(boolean crop) {
            mCrop = crop;
            return this;
        }

        /** Height to width of the cropped picture; 1 unless set. */
        public Builder setCropRatio(float cropRatio) {
            mCropRatio = cropRatio;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, mSingle);
            intent.putExtra(ImageSelectorActivity.EXTRA_MAX_COUNT, mMaxSelectCount);
            intent.putExtra(ImageSelectorActivity.EXTRA_CROP, mCrop && mSingle);
            intent.putExtra(ImageSelectorActivity.EXTRA_CROP_RATIO, mCropRatio);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
