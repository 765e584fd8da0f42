/*
 * Floating magnet view that inflates a layout with an icon and a progress text into itself, and
 * offers setters for the icon, from a resource or bitmap, and for the text.
 */
package com.pelbelia.floatingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.R;

public class EnFloatingView extends FloatingMagnetView {
    private final ImageView mIcon;
    private final TextView tv_progress;

    public EnFloatingView(Context context) {
        super(context, null);
        // Inflation must come before the lookups below, which search the children it adds to this
        // view.
        inflate(context, R.layout.en_floating_view, this);
        mIcon = (ImageView) findViewById(R.id.icon);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
    }

    public void setIconImage(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setBitMapImage(Bitmap resId) {
        mIcon.setImageBitmap(resId);
    }

    public void setTvProgress(String pro) {
        tv_progress.setText(pro);
    }
}
