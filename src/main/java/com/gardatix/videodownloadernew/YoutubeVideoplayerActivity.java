/*
 * Plays a YouTube video whose id arrives as the "video" intent extra, using the YouTube Android
 * Player API. onCreate stores the id, hides the title bar and starts initializing the player view
 * with this activity as listener. When initialization succeeds, the stored id is cued. An
 * initialization failure gets an empty handler, so it leaves the view without a video.
 */
package com.gardatix.videodownloadernew;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeVideoplayerActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {
	private YouTubePlayerView youtuber;
	private String videoId;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ramayan_playerview_youtube);

		videoId = getIntent().getStringExtra("video");
		System.out.println("VideoId received :::" + videoId);
		youtuber = (YouTubePlayerView) findViewById(R.id.ramayan_videoview);
		youtuber.initialize("YOUR_YOUTUBE_API_KEY", YoutubeVideoplayerActivity.this);

	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		// A restored player already keeps its earlier video and position, so the id is cued only
		// on a fresh start; cueVideo loads the video without starting playback.
		if (!wasRestored) {
			player.cueVideo(videoId);

		}
	}
}
