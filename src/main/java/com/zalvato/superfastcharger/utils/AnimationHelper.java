/*
 * Starts endless linear animations on a view through the ViewAnimator library: one moves it around
 * a circular path, the other slides it vertically. Both use five-second cycles and repeatCount -1,
 * so they repeat forever. Neither method returns anything to stop them with.
 */
package com.zalvato.superfastcharger.utils;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.florent37.viewanimator.ViewAnimator;

public class AnimationHelper {

    public static void animateArc(Context context, View view) {
        // 196 dp converted to pixels is the side of the square the arc is drawn in; on a 480 dpi
        // screen that is 196 × 3 = 588 px.
        int dims = (int) DimenHelper.dpToPx(context, 196);

        Path path = new Path();
        // A full turn, whatever the screen density.
        path.addArc(new RectF(0, 0, dims, dims), 180, 360);
        path.close();
        ViewAnimator.animate(view)
                .path(path)
                .duration(5000L)
                .repeatCount(-1)
                .interpolator(new LinearInterpolator())
                .start();
    }

    public static void animateWave(View view) {
        // Moves translationY from 266 to 630 over five seconds at constant speed, repeating
        // without end.
        ViewAnimator.animate(view).andAnimate(view).translationY(266, 630).duration(5000L).repeatCount(-1)
                .interpolator(new LinearInterpolator())
                .start();
    }

}
