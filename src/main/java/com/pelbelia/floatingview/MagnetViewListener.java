/*
 * Declares the two callbacks a FloatingMagnetView reports to: the view itself when it is removed,
 * and the raw touch event when it is tapped.
 */
package com.pelbelia.floatingview;

import android.view.MotionEvent;

/**
 * Told when the floating view is tapped, and when it is taken off the screen.
 */
public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(MotionEvent event);
}
