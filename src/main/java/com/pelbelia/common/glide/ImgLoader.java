/*
 * Static helpers that load images with Glide into an ImageView or into a bitmap callback. Each
 * request is tied to the given context through Glide.with, and clear cancels a view's pending
 * load.
 */
package com.pelbelia.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelbelia.common.R;

import java.io.File;

/**
 * Loads pictures into views with Glide.
 */
public class ImgLoader {

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void display(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    public static void displayWithError(Context context, String url, ImageView imageView, int errorRes) {
        // The error image shows only when the load fails; there is no placeholder while loading.
        Glide.with(context).load(url).apply(new RequestOptions().error(errorRes)).into(imageView);
    }

    public static void displayAvatar(Context context, String url, ImageView imageView) {
        displayWithError(context, url, imageView, R.mipmap.ic_default);
    }

    /**
     * Shows the picture at the view's width, with its own height ratio.
     */
    public static void loadPicsFitWidth(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        // Adjusting view bounds lets a wrap_content height follow the drawable's ratio, and
        // fitCenter keeps the whole picture visible.
        imageView.setAdjustViewBounds(true);
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes).fitCenter())
                .into(imageView);
    }

    /**
     * Hands the loaded picture to the callback, or null when it can't be loaded.
     */
    public static void displayBitmap(Context context, String url, final BitmapCallback callback) {
        // The callback gets the decoded bitmap on success and null on failure.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.callback(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.callback(null);
            }
        });
    }

    public static void clear(Context context, ImageView imageView) {
        // Cancels the view's pending request and frees what was loaded into it, so the view can be
        // reused without an old image arriving late.
        Glide.with(context).clear(imageView);
    }

    public interface BitmapCallback {
        void callback(Bitmap bitmap);
    }
}
