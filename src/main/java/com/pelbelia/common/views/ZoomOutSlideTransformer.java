/*
 * Shrinks ViewPager pages as they slide away from the center, scaling both axes by one minus the
 * offset.
 */
package com.pelbelia.common.views;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    @Override
    public void transformPage(View page, float position) {
        if (position >= -1 || position <= 1) {
            page.getHeight();
            page.getWidth();
            // Example: position 0.1 gives scale 0.9; position 0.5 would give 0.5 but is held at
            // the 0.8 floor.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleY(scale);
            page.setScaleX(scale);
        }
    }

}
