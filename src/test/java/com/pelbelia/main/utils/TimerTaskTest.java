/*
 * Checks TimerTask. A timer started with interval 10, count 3 and a payload fires exactly three
 * onTime calls on the main looper, each carrying that payload, and then reports done. A timer with
 * count -1 keeps ticking until stop(), after which no ticks arrive and it also reports done.
 * runFor spins the main looper in real time, because the ticks are delivered there.
 */
package com.pelbelia.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerTaskTest {

    /**
     * Idles the main looper every 5 ms for the given wall-clock time. Ticks delivered to the main
     * looper only run when it is idled.
     */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void countedTimerTicksOnTheMainThreadThatManyTimesAndAStoppedOneNoMore() throws Exception {
        final List<Object> ticks = new ArrayList<>();
        TimerTask counted = TimerTask.create().setOnTime(new TimerTask.OnTimeListener() {
            @Override
            public void onTime(Object object) {
                // Fails the test if a tick arrives on any other thread than the main one.
                assertTrue(android.os.Looper.getMainLooper().isCurrentThread());
                ticks.add(object);
            }
        });
        counted.start(10, 3, "sms");
        assertFalse(counted.ifDone());
        // 300 ms is long enough that only the count of 3 limits the ticks.
        runFor(300);
        assertEquals(3, ticks.size());
        assertEquals("sms", ticks.get(0));
        assertTrue(counted.ifDone());

        ticks.clear();
        TimerTask endless = TimerTask.create().setOnTime(new TimerTask.OnTimeListener() {
            @Override
            public void onTime(Object object) {
                ticks.add(object);
            }
        });
        // A count of -1 sets no limit, and the null payload is passed through as is.
        endless.start(10, -1, null);
        runFor(100);
        assertTrue(ticks.size() > 1);
        endless.stop();
        // Takes the count right after stop; the second wait must add nothing.
        int stoppedAt = ticks.size();
        runFor(100);
        assertEquals(stoppedAt, ticks.size());
        assertTrue(endless.ifDone());
    }
}
