package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener (not served by any registry). The stand-in ads never call it.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
