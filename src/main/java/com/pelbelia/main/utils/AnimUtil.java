/*
 * Wraps a single float ValueAnimator. setValueAnimator must come first, because it makes the
 * animator that the listener methods and startAnimator act on. Each new call cancels and replaces
 * the previous animator, and listeners only ever attach to the current one.
 */
package com.pelbelia.main.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * One value animation at a time: setValueAnimator makes a new animator from start to end over
 * the duration, the listeners added after it are told of its values and of its end.
 */
public class AnimUtil {
    private ValueAnimator mValueAnimator;

    public AnimUtil setValueAnimator(float start, float end, long duration) {
        // Cancelling a running animator also fires its end listeners, so the old animation's end
        // callback runs before it is replaced.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.setDuration(duration);
        return this;
    }

    /**
     * Throws if setValueAnimator was never called, since there is no animator yet.
     */
    public void addUpdateListener(final UpdateListener updateListener) {
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateListener.progress((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * The end listener also fires when the animation is cancelled, including by the next
     * setValueAnimator.
     */
    public void addEndListner(final EndListener endListener) {
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endListener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        mValueAnimator.start();
    }

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }
}
