package com.a.a.a;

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
 * views, played together with android.animation. a(View...) starts a chain, b(View...) adds a
 * group; a(long) is the current group's duration; repeat count, interpolator and listeners are
 * the chain's.
 */
public class c {
    private final List<ValueAnimator> animators = new ArrayList<>();
    private View[] views;
    private int groupStart;
    private long groupDuration = -1;
    private boolean dp;
    private int repeatCount;
    private Interpolator interpolator;
    private b.a startListener;
    private b.b_2 stopListener;

    public static c a(View... views) {
        return new c().b(views);
    }

    public c b(View... views) {
        this.views = views;
        groupStart = animators.size();
        groupDuration = -1;
        dp = false;
        return this;
    }

    /** Scale, X and Y. */
    public c f(float... values) {
        return add("scaleX", values).add("scaleY", values);
    }

    /** Rotation in degrees. */
    public c g(float... values) {
        return add("rotation", values);
    }

    /** Alpha. */
    public c c(float... values) {
        return add("alpha", values);
    }

    /** Translation Y, in dp after a(). */
    public c b(float... values) {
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
    public c a() {
        dp = true;
        return this;
    }

    /** Entrance: in from above, fading in. */
    public c g() {
        return b(-200f, 0f).c(0f, 1f);
    }

    /** Moves each view along the path. */
    public c a(Path path) {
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

    public c a(long duration) {
        groupDuration = duration;
        for (ValueAnimator animator : animators.subList(groupStart, animators.size())) {
            animator.setDuration(duration);
        }
        return this;
    }

    /** Repeat count, -1 for endless. */
    public c a(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public c a(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public c a(b.a listener) {
        startListener = listener;
        return this;
    }

    public c a(b.b_2 listener) {
        stopListener = listener;
        return this;
    }

    /** Starts the chain. */
    public void d() {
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
                    startListener.a();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.a();
                }
            }
        });
        set.start();
    }

    private c add(String property, float... values) {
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
