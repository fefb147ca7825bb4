/*
 * Reports whether the device runs API level 24 (Nougat) or newer.
 */
package com.zalvato.superfastcharger.compat.core.os;

import android.os.Build;

public class VersionHelper {
    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
