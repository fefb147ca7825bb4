package com.zalvato.superfastcharger.utils;

import me.itangqi.waveloadingview.WaveLoadingView;

public class WaveHelper {

    /**
     * Each range includes its lower bound, so 30, 70 and 95 move the wave up a step.
     */
    public static void setWaveLevel(int value, WaveLoadingView wave) {
        if (value < 30) {
            wave.setProgressValue(30);
        } else if (value >= 30 && value < 70) {
            wave.setProgressValue(70);
        } else if (value >= 70 && value < 95) {
            wave.setProgressValue(90);
        } else if (value >= 95){
            wave.setProgressValue(100);
        }
    }
	
}
