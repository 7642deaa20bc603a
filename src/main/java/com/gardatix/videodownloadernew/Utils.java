/*
 * Static helpers: an online check over the active network and a bytes-per-second rate.
 */
package com.gardatix.videodownloadernew;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Bytes per second; 0 when no time has passed.
	 */
	public static long CalculateSpeed(long millis, int bytes) {
		// The long multiply comes first, so 4096 bytes over 500 ms gives 8192.
		return millis <= 0 ? 0 : bytes * 1000L / millis;
	}
}
