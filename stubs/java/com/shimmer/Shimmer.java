package com.shimmer;

/**
 * Stand-in for the Shimmer library's animator (not served by any registry): starts the light band
 * sweeping across a ShimmerTextView.
 */
public class Shimmer {

	public void start(ShimmerTextView view) {
		view.startShimmer();
	}
}
