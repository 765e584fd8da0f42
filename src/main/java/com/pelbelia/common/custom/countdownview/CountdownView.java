/*
 * A TextView that counts down and shows the time left as "HH:mm:ss". start replaces any running
 * timer with a one-second CountDownTimer. Each tick rewrites the text, and the finish shows zero
 * and tells the listener. The timer is cancelled when the view leaves the window.
 */
package com.pelbelia.common.custom.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down and shows the rest as "HH:mm:ss"; the listener hears the end.
 */
public class CountdownView extends TextView {

    private CountDownTimer mTimer;
    private OnCountdownEndListener mListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        allShowZero();
    }

    /**
     * Starts counting down the milliseconds.
     */
    public void start(long millisecond) {
        // Cancels the previous countdown so two timers never write to the text.
        stop();
        // Zero or a negative length shows zero and returns without calling the end listener.
        if (millisecond <= 0) {
            allShowZero();
            return;
        }
        mTimer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                allShowZero();
                if (mListener != null) {
                    mListener.onEnd(CountdownView.this);
                }
            }
        };
        // Shows the full length at once instead of leaving the old text until the first tick.
        show(millisecond);
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void allShowZero() {
        show(0);
    }

    private void show(long ms) {
        // Rounds up to whole seconds, so 1500 ms shows "00:00:02" and only 0 shows zero. E.g. 3
        // 725 000 ms is 3725 s, which shows "01:02:05". Past 99 hours the hours field just grows
        // wider.
        long s = (ms + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view is off screen, so the end listener is not called.
        stop();
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
