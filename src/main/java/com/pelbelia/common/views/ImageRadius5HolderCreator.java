/*
 * Banner holder factory that turns each page into a RoundedImageView with center-crop scaling and
 * a 10 dp corner radius.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.to.aboomy.banner.HolderCreator;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;

public class ImageRadius5HolderCreator implements HolderCreator {

    @Override
    public View createView(Context context, int position, Object data) {
        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(DpUtil.dp2px(10));
        // data must be non-null, since its toString result is what the loader displays.
        ImgLoader.display(context,data.toString(),imageView);
        return imageView;
    }
}
