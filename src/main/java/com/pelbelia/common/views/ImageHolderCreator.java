/*
 * Creates each banner page as a center-cropped ImageView, filled by ImgLoader from
 * data.toString().
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelbelia.common.glide.ImgLoader;
import com.to.aboomy.banner.HolderCreator;

/**
 * Banner holder for a center-cropped image; data's toString() is the image source.
 */
public class ImageHolderCreator implements HolderCreator {

    @Override
    public View createView(Context context, int index, Object data) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loading is handed to ImgLoader with the banner's context. The index argument is not
        // used.
        ImgLoader.display(context, data.toString(), imageView);
        return imageView;
    }
}
