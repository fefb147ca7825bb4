package com.zalvato.superfastcharger.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothHelper {
	
	/**
	 * A null adapter, as on devices without Bluetooth, counts as disabled.
	 */
	public static boolean isBluetoothEnabled(BluetoothAdapter btAdapter) {
        return btAdapter != null && btAdapter.isEnabled();
	}
	

	
}
