/*
 * Starts short property animations on views: fading alpha between two values, or animating a
 * layout height in pixels. Both variants share one fixed duration and the same optional end
 * callback. The methods are instance methods, so callers need an AnimatorUtils object.
 */
package com.syvivel.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.common.impl.OnBooleanListener;

/**
 * 动画工具类
 */
public class AnimatorUtils {

    /**
     * Duration of every animation started here, in milliseconds.
     */
    private static final long DURATION = 250;

    /**
     * 渐变（透明度）
     */
    public void startFadeInFadeOut(View view, float from, float to) {
        // Passing null means that no end listener is attached.
        startFadeInFadeOut(view, from, to, null);
    }

    /**
     * 渐变（透明度），结束时回调 true
     */
    public void startFadeInFadeOut(View view, float from, float to, OnBooleanListener listener) {
        // ObjectAnimator drives the view's alpha property through its setter on each frame, for
        // example from 0f to 1f for a fade-in.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(DURATION);
        addEndListener(animator, listener);
        animator.start();
    }

    /**
     * 改变高度（px）
     */
    public void startMove(View view, int from, int to) {
        startMove(view, from, to, null);
    }

    /**
     * 改变高度（px），结束时回调 true
     */
    public void startMove(final View view, int from, int to, OnBooleanListener listener) {
        // The animator only produces integers, for example from 0 to 300 px over 250 ms; the
        // update listener applies each one.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The view must already have layout params, because a null result here would throw
                // on the next line.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                // The params are passed back through setLayoutParams so that the new height
                // triggers a relayout; changing the field alone would not.
                view.setLayoutParams(params);
            }
        });
        addEndListener(animator, listener);
        animator.start();
    }

    /**
     * 取消时也会走 onAnimationEnd，所以只回调一次
     */
    private void addEndListener(Animator animator, final OnBooleanListener listener) {
        // With no listener, nothing is registered, so the animation runs without any callback.
        if (listener == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is always called with true.
                listener.callback(true);
            }
        });
    }
}
