package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube player API's base activity (not served by any registry).
 */
public class YouTubeBaseActivity extends Activity {
}
