/*
 * Drives the floating icon through its public builder and raw touch events under Robolectric. The
 * icon is built with a progress text and a listener, attached to an activity's content frame,
 * dragged and released, tapped, then removed. The listener appends to one shared list, so the
 * order of the callbacks is checked along with the icon's position, its parent and the singleton's
 * cleared view.
 */
package com.pelbelia.floatingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {

    /**
     * Feeds one event straight to onTouchEvent, skipping dispatch through the parent; down time
     * and event time are both now, meta state is 0, and the event is recycled once it is handled.
     */
    private static void touch(FloatingMagnetView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void floatingIconShowsProgressSnapsToTheNearerEdgeAndReportsTapsAndRemoval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        final List<String> heard = new ArrayList<>();
        FloatingView.get().progress("45%").listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
                heard.add("remove");
            }

            @Override
            public void onClick(MotionEvent event) {
                heard.add("click");
            }
        }).add().attach(activity);
        EnFloatingView view = FloatingView.get().getView();
        assertSame(content, view.getParent());
        assertEquals("45%", ((TextView) view.findViewById(R.id.tv_progress)).getText().toString());
        // Runs pending layout so the content frame and the icon have real widths before those
        // widths are used as drag targets.
        ShadowLooper.idleMainLooper();

        // Dragged past the middle and let go, it slides to the right edge.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // 80% of the content width puts the release point past the middle, which picks the right
        // edge.
        touch(view, MotionEvent.ACTION_MOVE, content.getWidth() * 0.8f, 10);
        touch(view, MotionEvent.ACTION_UP, content.getWidth() * 0.8f, 10);
        // One second of looper time lets the slide run to its end before the position is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // At the right edge x equals the content width less the icon width; the delta of 1 allows
        // for rounding in the animated float.
        assertEquals(content.getWidth() - view.getWidth(), view.getX(), 1);

        // Down and up at the same point with no move between them make a tap, so onClick is
        // recorded before onRemove.
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        FloatingView.get().remove();
        assertEquals("[click, remove]", heard.toString());
        assertNull(view.getParent());
        assertNull(FloatingView.get().getView());
    }
}
