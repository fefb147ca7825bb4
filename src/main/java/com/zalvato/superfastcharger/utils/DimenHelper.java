/*
 * Converts dp to pixels and positions a LinearLayout inside a RelativeLayout parent, above or
 * below a sibling view and centred horizontally. Both alignment methods build fresh wrap-content
 * parameters, so any earlier size, rules or margins on the layout are replaced.
 */
package com.zalvato.superfastcharger.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class DimenHelper {

    public static float dpToPx(Context context, float dp) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.densityDpi;
        // Scales by densityDpi over the 160 dpi baseline: 20 dp on a 320 dpi screen gives 20 × 2 =
        // 40 px. Callers cast the float to int, which truncates it.
        float px = dp * (density / 160);
        return px;
    }

    public static void alignAboveView(Context context, LinearLayout layout, int viewId) {
        // A 4 dp top and 20 dp bottom margin, truncated to whole pixels; at 240 dpi that is 6 px
        // and 30 px.
        int marginTop = (int) DimenHelper.dpToPx(context, 4);
        int marginBottom = (int) DimenHelper.dpToPx(context, 20);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        /** above the given view */
        params.addRule(RelativeLayout.ABOVE, viewId);
        /** centered horizontally */
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // left, top, right, bottom
        params.setMargins(0, marginTop, 0, marginBottom);
        // The ABOVE and CENTER_HORIZONTAL rules only take effect when the parent is a
        // RelativeLayout, with viewId naming a sibling in it.
        layout.setLayoutParams(params);
    }

    /**
     * Same margins and centring as alignAboveView; only the rule places the layout below the view
     * instead.
     */
    public static void alignBelowView(Context context, LinearLayout layout, int viewId) {
        int marginTop = (int) DimenHelper.dpToPx(context, 4);
        int marginBottom = (int) DimenHelper.dpToPx(context, 20);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        /** below the given view */
        params.addRule(RelativeLayout.BELOW, viewId);
        /** centered horizontally */
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // left, top, right, bottom
        params.setMargins(0, marginTop, 0, marginBottom);
        layout.setLayoutParams(params);
    }

}
