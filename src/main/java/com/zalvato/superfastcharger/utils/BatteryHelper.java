/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast and from the internal
 * PowerProfile class. From these it estimates design capacity, remaining capacity, time to full,
 * and a charge figure in milliseconds. getDesignCapacity feeds getRemainingCapacity, which feeds
 * estimateChargeEnergy; getTimeToFull and isCharging stand alone. Passing a null receiver to
 * registerReceiver registers nothing and just returns the last sticky battery Intent.
 */
package com.zalvato.superfastcharger.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public class BatteryHelper {

    /**
     * Multipliers applied once per enabled feature in estimateChargeEnergy; each lowers the
     * estimate by a few percent.
     */
    static final double  usage240HzScreen       =  0.970;
    static final double  usage240HzWifi         =  0.960;
    static final double  usage240HzBluetooth    =  0.980;
    static final double  usage240HzSync         =  0.950;

    public static double estimateChargeEnergy(Context context, int wattage, boolean screenState, boolean syncState,
                                              boolean wifiState, boolean btState) {

        final double levelOfBattery = 10;
        long maxRange = 255;
        long minRange = 0;
        long maxEnergy = 24;

        // Wattage is placed on a 0–255 scale and then taken as a tenth of a percent. A wattage of
        // 51 gives 51 / 255 × 10 / 100 = 0.02, so the estimate keeps 98% of the level term.
        double powerPerCharge = (wattage - minRange) / (double) (maxRange - minRange) * levelOfBattery / 100;

        // remaining capacity relative to 2500, spread over 24 hours in milliseconds
        double level = getRemainingCapacity(context) / 2500 * maxEnergy * 60 * 60 * 1000;

        // Each enabled feature multiplies in turn; with screen and Wi-Fi on, the estimate is
        // scaled by 0.970 × 0.960 = 0.9312.
        double estimate = (1 - powerPerCharge) * level;
        if (screenState) {
            estimate *= usage240HzScreen;
        }
        if (syncState) {
            estimate *= usage240HzSync;
        }
        if (wifiState) {
            estimate *= usage240HzWifi;
        }
        if (btState) {
            estimate *= usage240HzBluetooth;
        }

        return estimate;

    }

    // returns in millisec
    public static double getTimeToFull(Context context) {
        // Assumes a flat 1.5 minutes per percent. At level 60 this gives (100 − 60) × 1.5 × 60 000
        // = 3 600 000 ms, one hour. At 100 it gives 0, which TimeHelper shows as full.
        final double level = 1.5; // [1.5 minutes/1%]
        final double perc = 100;

        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return (perc - intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)) * level * 60 * 1000;
    }

    public static double getRemainingCapacity(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The level is treated as a percentage, so the result is that share of design capacity: 50
        // with a 3000 design capacity gives 1500.
        double batteryPct = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        return batteryPct * getDesignCapacity(context) / 100;
    }

    public static double getDesignCapacity(Context context) {
        // PowerProfile is an internal platform class, so it is reached by reflection. The first
        // block builds an instance from the context, and the second calls
        // getAveragePower("battery.capacity") on it. A failure in either step is printed and
        // leaves designCapacity at 0.
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        double designCapacity = 0;
        Object powerProfile = null;


        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            designCapacity = (double) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return designCapacity;
    }

    public static boolean isCharging(Context context) {
        boolean isCharging = false;
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            // The result rests on the power source in EXTRA_PLUGGED. A null Intent, or a missing
            // extra read as -1, leaves false.
            int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            isCharging = status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB;
            // Wireless charging counts only on API levels above Jelly Bean (16).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                isCharging = isCharging || status == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            }
        }
        return isCharging;
    }

}
