/*
 * Flips and restores device settings (Wi-Fi, Bluetooth, master sync, screen brightness and ringer
 * mode) and paints toggle buttons as on or off. State lives in the Hawk key-value store.
 * saveSystemState records brightness, ring volume, ringer mode, sync, Bluetooth and Wi-Fi under
 * fixed keys. disableAllConnections turns those features down, and restoreSystemState reads the
 * keys back. The ringer toggles also read the volume saved under check_volume, so key names must
 * stay in step across methods. The on look is a solid background with a tint; the off look is a
 * stroke background with no tint.
 */
package com.zalvato.superfastcharger.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvato.superfastcharger.R;
import com.orhanobut.hawk.Hawk;

public class DeviceToggles {
    /**
     * Looks only at the active network: true when it exists and is Wi-Fi. No active network, or
     * mobile data, gives false even when Wi-Fi is switched on.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info != null) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static void applyActivateIcon(Context context, LinearLayout lin, ImageView imv) {
        lin.setBackgroundResource(R.drawable.bg_icon_solid);
        // check_activate defaults to false when unset, which gives the orange tint; once it is
        // stored as true, the on state turns green.
        if (Hawk.get("check_activate",false)){
            imv.setColorFilter(context.getResources().getColor(R.color.colorGreen), PorterDuff.Mode.MULTIPLY);
        }
        else {
            imv.setColorFilter(context.getResources().getColor(R.color.colorOrange), PorterDuff.Mode.MULTIPLY);
        }
    }

    public static void applyActiveIcon(Context context, LinearLayout lin, ImageView imv) {
        lin.setBackgroundResource(R.drawable.bg_icon_solid);
        // Unlike applyActivateIcon, this always tints green and ignores check_activate.
        imv.setColorFilter(context.getResources().getColor(R.color.colorGreen), PorterDuff.Mode.MULTIPLY);
    }

    public static void applyInactiveIcon(LinearLayout lin, ImageView imv) {
        lin.setBackgroundResource(R.drawable.bg_icon_stroke);
        imv.clearColorFilter();
    }

    public static void toggleMasterSync() {
        // Reads, then writes, the global auto-sync flag; two calls in a row return it to where it
        // started.
        if (ContentResolver.getMasterSyncAutomatically()) {
            ContentResolver.setMasterSyncAutomatically(false);
        } else {
            ContentResolver.setMasterSyncAutomatically(true);
        }
    }

    public static  void toggleBrightness(Activity activity, int brightness, LinearLayout lin, ImageView imv) {
        try {
            // 125 and above counts as bright: the value is saved under value_old_brightness and
            // the screen drops to 20. Below 125 the saved value comes back, or the passed value if
            // nothing was saved. For example, a call with 200 followed by a call with 20 restores
            // 200. A failed settings write is printed and skips the icon update that follows it.
            if (brightness >= 125){

                Hawk.put("value_old_brightness",brightness);
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
                applyInactiveIcon(lin,imv);
            }
            else {
                Log.d("newBrightness", brightness + "--");
                int oldBrightness = Hawk.get("value_old_brightness", brightness);
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, oldBrightness);
                applyActivateIcon(activity,lin,imv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as toggleBrightness; only the on-state icon differs, always green through
     * applyActiveIcon.
     */
    public static  void toggleBrightnessRestore(Activity activity, int brightness, LinearLayout lin, ImageView imv) {
        try {
            if (brightness >= 125){
                //save values
                Hawk.put("value_old_brightness",brightness);
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
                applyInactiveIcon(lin,imv);
            }
            else {
                Log.d("newBrightness", brightness + "--");
                int oldBrightness = Hawk.get("value_old_brightness", brightness);
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, oldBrightness);
                applyActiveIcon(activity,lin,imv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive volume is read as "sound on" and switches to silent; otherwise normal mode
     * returns with the saved ring volume.
     */
    public static void toggleRingerMode(Context context, AudioManager am, int volume, LinearLayout lin, ImageView imv) {
        //if on
        if (volume > 0) {
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            applyInactiveIcon(lin,imv);
        } else {

            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            // check_volume is written by saveSystemState. With nothing stored the ring volume
            // defaults to 7, and a stored 0 is also replaced by 7, so normal mode never comes back
            // at volume 0.
            int oldValue = Hawk.get("check_volume", 7);
            //check old volume is zero
            if (oldValue != 0) {
                am.setStreamVolume(AudioManager.STREAM_RING, oldValue, 0);
            } else {
                am.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
            }
            applyActivateIcon(context,lin,imv);
        }
    }

    /**
     * Same as toggleRingerMode, except that the on-state icon is always green.
     */
    public static void toggleRingerModeActive(Context context, AudioManager am, int volume, LinearLayout lin, ImageView imv) {
        if (volume > 0) {
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            applyInactiveIcon(lin,imv);
        } else {
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            int oldValue = Hawk.get("check_volume", 7);
            //check old volume is zero
            if (oldValue != 0) {
                am.setStreamVolume(AudioManager.STREAM_RING, oldValue, 0);
            } else {
                am.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
            }
            applyActiveIcon(context,lin,imv);
        }
    }

    public static void toggleBluetooth(BluetoothAdapter btAdapter) {
        //if active
        if (btAdapter.isEnabled()) {
            btAdapter.disable();
        } else {
            btAdapter.enable();
        }
    }

    public static void toggleWifi(Context context, WifiManager wm, LinearLayout lin, ImageView imv) {
        if (wm.isWifiEnabled()) {
            wm.setWifiEnabled(false);
        } else {
            wm.setWifiEnabled(true);
        }
    }

    public static void disableAllConnections(Activity activity, WifiManager wm, BluetoothAdapter btAdapter, AudioManager am) {
        // Reads value_of_brightness, the value saved by saveSystemState, not the live setting.
        // With nothing saved, the default 0 skips dimming; saved values of 20 or more are lowered
        // to 20.
        wm.setWifiEnabled(false);
        btAdapter.disable();
        int oldBrightness = Hawk.get("value_of_brightness",0);
        if (oldBrightness >= 20) {
            //dim the screen
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
        }
        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        //turn sync off
        ContentResolver.setMasterSyncAutomatically(false);
    }

    public static void updateVolumeIcon(Context context, int volume, LinearLayout lin, ImageView imv) {
        // A positive volume shows the on state; 0 or less shows off.
        if (volume > 0) {
            Log.d("checkBrightness", "" + volume);
            applyActivateIcon(context,lin,imv);

        } else {
            applyInactiveIcon(lin,imv);
        }
    }
    public static void updateWifiIcon(Context context, LinearLayout lin, ImageView imv) {
        if (isWifiConnected(context)) {
            applyActivateIcon(context,lin,imv);
        } else {
            Log.d("WIFIDISCONNECTED", "RUNRUN");
            applyInactiveIcon(lin,imv);
        }
    }

    public static void updateSyncIcon(Context context, LinearLayout lin, ImageView imv) {
        if (ContentResolver.getMasterSyncAutomatically()) {
            applyActivateIcon(context,lin,imv);
        } else {
            applyInactiveIcon(lin,imv);
        }
    }

    public static void updateBluetoothIcon(Context context, BluetoothAdapter btAdapter, LinearLayout lin, ImageView imv) {
        if (btAdapter.isEnabled()) {
            applyActivateIcon(context,lin,imv);
        } else {
            applyInactiveIcon(lin,imv);
        }
    }

    public static void updateBrightnessIconThreshold(Context context, int brightnessValue, LinearLayout lin, ImageView imv) {
        // Only values above 125 show the on state, so 125 itself shows off.
        if (brightnessValue > 125) {
            Log.d("checkBrightness", "" + brightnessValue);
            applyActivateIcon(context,lin,imv);

        } else {
            applyInactiveIcon(lin,imv);
        }
    }
    public static boolean isBrightnessAboveThreshold(int brightnessValue){
        return brightnessValue > 125;
    }
    public static boolean isLevelPositive(int val){
        return val > 0;

    }
    /**
     * Same two looks as applyActiveIcon and applyInactiveIcon, chosen by the flag.
     */
    public static void setIconState(Context context, LinearLayout lin, ImageView imv, boolean on) {
        if (on) {
            lin.setBackgroundResource(R.drawable.bg_icon_solid);
            imv.setColorFilter(context.getResources().getColor(R.color.colorGreen), PorterDuff.Mode.MULTIPLY);
        } else {
            lin.setBackgroundResource(R.drawable.bg_icon_stroke);
            imv.clearColorFilter();

        }
    }

    public static void saveSystemState(Context context, AudioManager am, BluetoothAdapter btAdapter, WifiManager wm) {



        // Stays 0 if the brightness setting cannot be read, and that 0 is stored, which later
        // makes disableAllConnections skip dimming.
        int oldBrightness = 0;
        //get current brightness
        try {
            oldBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Log.d("ACTIVATE", "" + oldBrightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        //save current volume

        int oldVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        // Ring volume and ringer mode are saved so that restoreSystemState and the ringer toggles
        // can bring them back.
        Hawk.put("check_volume", oldVolume);
        int rMode = am.getRingerMode();
        Log.d("RINGMODE", "ringmode " + rMode);
        Hawk.put("ring_mode", rMode);

        Log.d("OLDVOLUME", "volume " + oldVolume);
        //store brightness to pref
        Hawk.put("value_of_brightness",oldBrightness);



        //save current sync
        Hawk.put("check_state_of_sync", ContentResolver.getMasterSyncAutomatically());
        // Sync, Bluetooth and Wi-Fi are stored as booleans. The Bluetooth key,
        // check_state_of_bluetooh, is read with the same spelling in restoreSystemState, so both
        // must change together. btAdapter must be non-null.
        Log.d("ACTIVATE", "SYNC " + ContentResolver.getMasterSyncAutomatically());
        //save current bluetooth
        Hawk.put("check_state_of_bluetooh", btAdapter.isEnabled());
        Log.d("ACTIVATE", "BLUETOOTH " + btAdapter.isEnabled());


        //save current wifi
        Hawk.put("check_state_of_wifi", wm.isWifiEnabled());
        Log.d("ACTIVATE", "WIFI " + wm.isWifiEnabled());

    }

    public static void restoreSystemState(Context context){



        // The brightness from BrightnessReader.getBrightness decides the next step: below 125, the
        // value saved under value_of_brightness is written back, or 200 when none was saved.
        int brightness = BrightnessReader.getBrightness(context);
        WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //get bluetooth adapter
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);



        if (brightness < 125) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, Hawk.get("value_of_brightness",200)
            );
        }


        //if volume == 0
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
            //then take ring mode
            int ringMode = Hawk.get("ring_mode", 0);
            // Runs only when the ring volume is 0. ring_mode defaults to 0, RINGER_MODE_SILENT,
            // which matches neither branch, so with nothing saved the ringer is left alone.
            int oldVolume = Hawk.get("check_volume", 7);
            // Any stored mode other than vibrate or normal leaves the ringer unchanged.
            if (ringMode == AudioManager.RINGER_MODE_VIBRATE) {

                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, oldVolume, 0);
            }
        }



        //read pref
        if (!wifi.isWifiEnabled()) {
            // Acts only while Wi-Fi is off: it is then set to the saved state, and with nothing
            // saved Wi-Fi is switched on.
            wifi.setWifiEnabled(Hawk.get("check_state_of_wifi", true));
        }
        // The default adapter is null on devices without Bluetooth, which are skipped here.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // An unsaved state defaults to false, which leaves Bluetooth off.
            if (Hawk.get("check_state_of_bluetooh", false)) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        }


        // An enabled sync is left alone; a disabled one takes the saved value, default false, so
        // sync is never switched from on to off here.
        if (!ContentResolver.getMasterSyncAutomatically()) {
            ContentResolver.setMasterSyncAutomatically(Hawk.get("check_state_of_sync", false));
        }
    }
}
