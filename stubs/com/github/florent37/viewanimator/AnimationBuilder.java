/*
 * Every group's animators go into one flat list, and start plays them all at once in a single
 * AnimatorSet; this stub has no sequential step, unlike the library, whose thenAnimate plays
 * chained groups one after another.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the view-animation builder library: a chain of property animations on groups of
 * views, played together with android.animation. ViewAnimator.animate starts a chain, andAnimate
 * adds a group; duration is the current group's; repeat count, interpolator and listeners are the
 * chain's.
 */
public class AnimationBuilder {
    private final List<ValueAnimator> animators = new ArrayList<>();
    private View[] views;
    private int groupStart;
    private long groupDuration = -1;
    private boolean dp;
    private int repeatCount;
    private Interpolator interpolator;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;

    public AnimationBuilder andAnimate(View... views) {
        this.views = views;
        groupStart = animators.size();
        groupDuration = -1;
        dp = false;
        return this;
    }

    /** Scale, X and Y. */
    public AnimationBuilder scale(float... values) {
        return add("scaleX", values).add("scaleY", values);
    }

    /** Rotation in degrees. */
    public AnimationBuilder rotation(float... values) {
        return add("rotation", values);
    }

    /** Alpha. */
    public AnimationBuilder alpha(float... values) {
        return add("alpha", values);
    }

    /** Translation Y, in dp after dp(). */
    public AnimationBuilder translationY(float... values) {
        float[] pixels = values.clone();
        if (dp) {
            float density = views[0].getResources().getDisplayMetrics().density;
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] *= density;
            }
        }
        return add("translationY", pixels);
    }

    /** The values that follow are in dp. */
    public AnimationBuilder dp() {
        dp = true;
        return this;
    }

    /** Entrance: in from above, fading in. */
    public AnimationBuilder slideTopIn() {
        return translationY(-200f, 0f).alpha(0f, 1f);
    }

    /** Moves each view along the path. */
    public AnimationBuilder path(Path path) {
        final PathMeasure measure = new PathMeasure(path, false);
        for (final View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, measure.getLength());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float[] point = new float[2];
                    measure.getPosTan((Float) animation.getAnimatedValue(), point, null);
                    view.setX(point[0]);
                    view.setY(point[1]);
                }
            });
            addAnimator(animator);
        }
        return this;
    }

    public AnimationBuilder duration(long duration) {
        groupDuration = duration;
        for (ValueAnimator animator : animators.subList(groupStart, animators.size())) {
            animator.setDuration(duration);
        }
        return this;
    }

    /** Repeat count, -1 for endless. */
    public AnimationBuilder repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        startListener = listener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }

    /** Starts the chain. */
    public void start() {
        AnimatorSet set = new AnimatorSet();
        for (ValueAnimator animator : animators) {
            animator.setRepeatCount(repeatCount);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
        }
        set.playTogether(new ArrayList<Animator>(animators));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        set.start();
    }

    private AnimationBuilder add(String property, float... values) {
        for (View view : views) {
            addAnimator(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    private void addAnimator(ValueAnimator animator) {
        if (groupDuration >= 0) {
            animator.setDuration(groupDuration);
        }
        animators.add(animator);
    }
}
