package com.zalvato.superfastcharger.utils;

import me.itangqi.waveloadingview.WaveLoadingView;

public class WaveHelper {

    /**
     * Values that equal 30, 70 or 95 exactly fall through every branch and leave the wave
     * unchanged.
     */
    public static void setWaveLevel(int value, WaveLoadingView wave) {
        if (value < 30) {
            wave.setProgressValue(30);
        } else if (value > 30 && value < 70) {
            wave.setProgressValue(70);
        } else if (value > 70 && value < 95) {
            wave.setProgressValue(90);
        } else if (value > 95){
            wave.setProgressValue(100);
        }
    }
	
}
