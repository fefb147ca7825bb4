package com.zalvato.superfastcharger.utils;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.a.a.a.c;

public class AnimationHelper {

    public static void animateArc(Context context, View view) {
        // 196 dp converted to pixels sets the arc's bounding square.
        int dims = (int) DimenHelper.dpToPx(context, 196);

        Path path = new Path();
        // A full turn, whatever the screen density.
        path.addArc(new RectF(0, 0, dims, dims), 180, 360);
        path.close();
        // A repeat count of -1 loops the 5 s linear path without end.
        c.a(view)
                .a(path)
                .a(5000L)
                .a(-1)
                .a(new LinearInterpolator())
                .d();
    }

    public static void animateWave(View view) {
        c.a(view).b(view).b(266, 630).a(5000L).a(-1)
                .a(new LinearInterpolator())
                .d();
    }

}
