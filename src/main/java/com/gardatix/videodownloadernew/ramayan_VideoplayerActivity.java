/*
 * Plays the video whose URI string arrives in the "video" intent extra, in a VideoView with
 * standard media controls. A non-cancelable loading dialog stays up until the player is prepared,
 * and its one button leaves the activity.
 */
package com.gardatix.videodownloadernew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

public class ramayan_VideoplayerActivity extends  Activity {

	private ProgressDialog dialogva;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ramayan_videoplay);
		System.out.println("~~~~~~~~~~~~eni maane play video ma to aave che~~~~~~~~~");
		Log.i("", "bundle" + Uri.parse(getIntent().getStringExtra("video")));

		final VideoView videoView = (VideoView) findViewById(R.id.ramayan_videoview);
		dialogva = new ProgressDialog(ramayan_VideoplayerActivity.this);
		dialogva.setTitle("Loading Video...");
		dialogva.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogva.setMessage("Please wait..!");
		dialogva.setCancelable(false);
		// Because the dialog cannot be cancelled by back or an outside touch, this button is the
		// way out while the video loads.
		dialogva.setButton(DialogInterface.BUTTON_NEGATIVE,
				"back to previous page",
				new DialogInterface.OnClickListener() {
					/** Called when a button is clicked (the button ID is passed as the second parameter) */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogva.dismiss();
						finish();

					}
				});

		dialogva.show();
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video")));
		videoView.setMediaController(new MediaController(this));
		// Playback starts only once the media is prepared, and only then is the loading dialog
		// dismissed.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
				dialogva.dismiss();

			}
		});

	}

	@Override
	public void onBackPressed() {
	
		super.onBackPressed();
		finish();

	}
}
