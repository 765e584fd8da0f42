/*
 * assistActivity attaches a global layout listener to the content view's first child. On each
 * layout pass the listener measures the visible window frame and sets the child's height to that
 * frame's bottom.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes a full-screen activity's content to the area above the soft keyboard, which
 * adjustResize does not do for full-screen windows.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // The instance is kept alive only by the listener it registers.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame's bottom becomes the child's height, for example 1920 with no keyboard
        // and 1120 with an 800-pixel keyboard.
        int usableHeightNow = r.bottom;
        // Resizing only when the value changes avoids a loop, since requestLayout triggers another
        // global layout.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
