/*
 * Checks that the home screen's four buttons start the expected targets: search, downloads, a
 * store-page view, and a share whose text names the app and ends with the store link.
 */
package com.gardatix.ramram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gardatix.videodownloadernew.R;
import com.gardatix.videodownloadernew.ramayan_DownloadFragment;
import com.gardatix.videodownloadernew.ramayan_SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeButtonsOpenSearchAndDownloadsAndRateAndShare() {
		ramayan_First_Activity home = Robolectric.buildActivity(ramayan_First_Activity.class).setup().get();
		// Runs queued main-thread work so the fragment added in onCreate has its views before they
		// are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(home);
		// The market address that both the rate intent and the share text are checked against.
		String rate = "market://details?id=com.gardatix.videodownloadernew";

		home.findViewById(R.id.ramayan_ramayan_ramayan_setas).performClick();
		assertEquals(ramayan_SearchFragment.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ramayan_ramayan_ramayan_settings).performClick();
		assertEquals(ramayan_DownloadFragment.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// Rate opens the store page as a plain ACTION_VIEW on that address.
		home.findViewById(R.id.ramayan_ramayan_ramayan_rate).performClick();
		Intent rateIntent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rateIntent.getAction());
		assertEquals(rate, rateIntent.getDataString());

		home.findViewById(R.id.ramayan_ramayan_ramayan_more).performClick();
		Intent share = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The text must contain the app name and end with a newline followed by the rate address;
		// it is passed as the message so a failure shows what was sent.
		assertTrue(text, text.contains(home.getString(R.string.ram_app_name)) && text.endsWith("\n" + rate));
	}
}
