package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's failure reason (not served by any registry); the stand-in
 * player never fails.
 */
public class YouTubeInitializationResult {
}
