package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's player (not served by any registry).
 */
public interface YouTubePlayer {

	void cueVideo(String videoId);

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
