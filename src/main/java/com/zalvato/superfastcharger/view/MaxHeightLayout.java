/*
 * Caps a RelativeLayout's measured height at 320dp by rewriting the height MeasureSpec before the
 * normal measure pass, while passing the width spec through unchanged.
 */
package com.zalvato.superfastcharger.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalvato.superfastcharger.utils.DimenHelper;

public class MaxHeightLayout extends RelativeLayout {
    public MaxHeightLayout(Context context) {
        super(context);
    }

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pixel cap is recomputed on every measure through DimenHelper.dpToPx and truncated by
        // the int cast.
        int maxHeight = (int) DimenHelper.dpToPx(getContext(), 320.0F);
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureSize = MeasureSpec.getSize(heightMeasureSpec);

        int newMeasureMode = measureMode;
        int newMeasureSize = measureSize;
        // With a cap of 640px: AT_MOST 1000 becomes AT_MOST 640 and AT_MOST 400 stays 400.
        // UNSPECIFIED becomes AT_MOST 640, so content may still be shorter than the cap. EXACTLY
        // keeps its mode, so an exact height of 900 is forced down to exactly 640.
        switch (measureMode) {
            case MeasureSpec.AT_MOST:
                newMeasureMode = MeasureSpec.AT_MOST;
                newMeasureSize = Math.min(measureSize, maxHeight);
                break;
            case MeasureSpec.UNSPECIFIED:
                newMeasureMode = MeasureSpec.AT_MOST;
                newMeasureSize = maxHeight;
                break;
            case MeasureSpec.EXACTLY:
                newMeasureMode = MeasureSpec.EXACTLY;
                newMeasureSize = Math.min(measureSize, maxHeight);
                break;
        }

        // The rewritten spec goes to RelativeLayout's own measure, so the children are also laid
        // out against the capped height rather than the parent's original one.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(newMeasureSize, newMeasureMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
