/*
 * Creates each banner page as a center-cropped ImageView and loads data.toString() into it with
 * Glide, which plays the image if it is an animated GIF.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.to.aboomy.banner.HolderCreator;

/**
 * Banner holder for an image that may be an animated GIF (Glide plays it); data's toString() is
 * the image source.
 */
public class GifImageHolderCreator implements HolderCreator {

    @Override
    public View createView(Context context, int index, Object data) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide is bound to the banner's context. The index argument is not used.
        Glide.with(context).load(data.toString()).into(imageView);
        return imageView;
    }
}
