package com.zalvato.superfastcharger.utils;

import android.content.Context;
import android.provider.Settings;

public class BrightnessReader {

    /**
     * The system brightness on its 0-255 scale, 0 when the setting is missing.
     */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }
}
