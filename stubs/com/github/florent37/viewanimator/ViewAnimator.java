package com.github.florent37.viewanimator;

import android.view.View;

/**
 * Stand-in for the entry point of the view-animation builder library (see AnimationBuilder).
 */
public class ViewAnimator {

    /** Starts a chain on the views. */
    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder().andAnimate(views);
    }
}
