package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad size (not served by any registry).
 */
public final class AdSize {
	/**
	 * AdMob's BANNER is 320x50 dp; this one carries no size.
	 */
	public static final AdSize BANNER = new AdSize();
}
