package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner view (not served by any registry): an empty view; no ad ever loads.
 */
public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Does nothing; AdMob's loadAd requests and shows a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
