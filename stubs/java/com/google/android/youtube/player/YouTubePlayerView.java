package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube player view (not served by any registry): initialize always succeeds,
 * and the player it hands on shows the cued video id on this view; nothing plays.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Succeeds at once with the key ignored; the real API answers asynchronously and can fail.
	 */
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		final TextView cued = new TextView(getContext());
		cued.setGravity(Gravity.CENTER);
		addView(cued, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void cueVideo(String videoId) {
				cued.setText(videoId);
			}
		}, false);
	}
}
