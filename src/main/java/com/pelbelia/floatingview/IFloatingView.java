/*
 * Fluent contract for one floating view: adding or removing it, attaching or detaching it on an
 * activity or frame layout, and setting its icon, progress text, layout params and listener. Every
 * method but getView returns FloatingView so calls can be chained.
 */
package com.pelbelia.floatingview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IFloatingView {
    FloatingView add();

    FloatingView remove();

    FloatingView attach(Activity activity);

    FloatingView attach(FrameLayout frameLayout);

    FloatingView detach(Activity activity);

    FloatingView detach(FrameLayout frameLayout);

    FloatingView icon(int resId);

    FloatingView bitMapIcon(Bitmap bitmap);

    FloatingView progress(String pro);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView listener(MagnetViewListener listener);

    EnFloatingView getView();
}
