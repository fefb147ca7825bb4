/*
 * Converts dip or sp values to whole pixels from system display metrics read once at class load;
 * e.g. dip.valueOf(18) at density 2.0 rounds 36.0 to 36.
 */
package com.zalvato.superfastcharger.view;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public enum PixValue {

    dip {
        @Override
        public int valueOf(float f) {
            return Math.round(f * displayMetrics.density);
        }
    }, sp {
        @Override
        public int valueOf(float f) {

            return Math.round(f * displayMetrics.scaledDensity);
        }
    };

    abstract public int valueOf(float f);

    public static DisplayMetrics displayMetrics = Resources.getSystem()
            .getDisplayMetrics();

}
