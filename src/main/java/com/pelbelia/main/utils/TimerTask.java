/*
 * Runs a repeating countdown and delivers each tick to a listener on the main thread. A
 * single-thread scheduled executor posts a message to a main-looper handler every interval
 * milliseconds. The handler lowers its remaining count and calls the listener, and when the count
 * is already zero it shuts that executor down. Each start stops any earlier run, and setOnTime
 * must be called first or start does nothing.
 */
package com.pelbelia.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimerTask {

    private ScheduledExecutorService mScheduledExecutorService;
    private MainHandler mHandler;
    private OnTimeListener mOnTimeListener;

    public static TimerTask create() {
        return new TimerTask();
    }

    /**
     * True when no run exists or its count has reached zero; a run started with a negative count
     * stays not done until stop.
     */
    public boolean ifDone() {
        return mHandler == null || mHandler.mTime == 0;
    }

    public void start(int interval) {
        start(interval, 1, null);
    }

    public void start(int interval, int time) {
        start(interval, time, null);
    }


    public void start(int interval, final Object object) {
        start(interval, 1, object);
    }

    /**
     * With time 3 and interval 1000 the listener fires three times about a second apart, and the
     * fourth message shuts the executor down. A negative time is never decremented, so it ticks
     * until stop. A time of zero shuts down on the first message without calling the listener.
     */
    public void start(int interval, int time, final Object object) {
        if (mOnTimeListener == null) {
            return;
        }
        if (interval <= 0) {
            interval = 1;
        }
        stop();
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        mHandler = new MainHandler();
        mHandler.mScheduledExecutorService = mScheduledExecutorService;
        mHandler.mOnTimeListener = mOnTimeListener;
        mHandler.mTime = time;
        mScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(0, object));
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        if (mHandler != null) {
            mHandler.mTime = 0;
            mHandler = null;
        }
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    /**
     * Each handler keeps its own executor, listener and count, so shutting down from here affects
     * only the run that created it, never a newer one started later.
     */
    private static class MainHandler extends Handler {

        ScheduledExecutorService mScheduledExecutorService;
        OnTimeListener mOnTimeListener;
        int mTime = 0;

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (mTime != 0) {
                mTime = mTime > 0 ? (mTime - 1) : mTime;
                mOnTimeListener.onTime(msg.obj);
            } else {
                mScheduledExecutorService.shutdown();
            }
        }
    }

    public TimerTask setOnTime(OnTimeListener onTimeListener) {
        mOnTimeListener = onTimeListener;
        return this;
    }

    public interface OnTimeListener {
        void onTime(Object object);
    }
}
