/*
 * Tests ramayan_SplashActivity's start-up. It compares a marker stored in shared preferences with
 * the app list at DataHoler.addd, downloads and caches the slide, round and full lists when
 * needed, publishes them through DataHoler, then opens ramayan_First_Activity and finishes.
 * Offline, it uses the cache if there is one and otherwise asks for internet. A failed list
 * request shows a toast and closes the splash. setUp clears DataHoler's slide list so each test
 * sees only what its own launch published.
 */
package com.gardatix.ramram;

import static com.gardatix.videodownloadernew.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.gardatix.videodownloadernew.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	/**
	 * The marker the served list carries; a first run stores it under the "update" key.
	 */
	private static final String MARKER = "2026.12.1";
	/**
	 * A one-app slide list that differs from the served lists, so finding "Cached App" proves the
	 * cache was read.
	 */
	private static final String CACHED = "[{\"appname\":\"Cached App\",\"image\":\"i\",\"link\":\"l\"}]";
	private SharedPreferences preferences;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		DataHoler.setSlide(null);
		// The preferences file the splash keeps its marker and its cached slide, round and full
		// lists in.
		preferences = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.gardatix.videodownloadernew", Context.MODE_PRIVATE);
	}

	/**
	 * Polls until the splash has started an activity, then checks that it went to the home screen
	 * and finished itself.
	 */
	private ramayan_SplashActivity startUntilHome() throws InterruptedException {
		final ramayan_SplashActivity splash = Robolectric.buildActivity(ramayan_SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ramayan_First_Activity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return splash;
	}

	/**
	 * Fakes an earlier run by saving a marker and three cached lists; commit writes synchronously,
	 * so the splash sees them at once.
	 */
	private void cache(String marker) {
		preferences.edit().putString("update", marker).putString("slide", CACHED).putString("round", "[]")
				.putString("full", "[]").commit();
	}

	@Test
	public void firstRunSavesMarkerCachesListsAndOpensHome() throws Exception {
		startUntilHome();
		assertEquals(MARKER, preferences.getString("update", null));
		assertEquals("Photo Frames", DataHoler.getSlide().get(0).get("appname"));
		assertEquals(2, DataHoler.getSlide().size());
		assertTrue(preferences.getString("slide", "").contains("com.example.musicplayer"));
		assertTrue(preferences.getString("round", "").contains("Wallpapers"));
		assertTrue(preferences.getString("full", "").contains("Ringtones"));
	}

	@Test
	public void sameMarkerLoadsTheCacheWithoutFetching() throws Exception {
		cache(MARKER);
		startUntilHome();
		assertEquals("Cached App", DataHoler.getSlide().get(0).get("appname"));
		assertEquals(CACHED, preferences.getString("slide", null));
	}

	@Test
	public void changedMarkerDownloadsAgainAndKeepsTheStoredMarker() throws Exception {
		// A marker other than MARKER forces a fresh download, and the assertion below shows the
		// stored marker is not overwritten in that case.
		cache("2026.11.0");
		startUntilHome();
		assertEquals("Photo Frames", DataHoler.getSlide().get(0).get("appname"));
		assertEquals("2026.11.0", preferences.getString("update", null));
	}

	@Test
	public void aFailedListRequestClosesTheSplashAndALaterLaunchFetchesAgain() throws Exception {
		String address = DataHoler.addd;
		// Points the splash at an address with no list; the finally restores it because addd is
		// static and shared by later tests.
		DataHoler.addd = "http://updates.example/Add_Folder/missing.xml";
		try {
			ActivityController<ramayan_SplashActivity> splash = Robolectric.buildActivity(ramayan_SplashActivity.class).setup();
			waitFor(splash.get()::isFinishing);
			assertEquals("Failed to load, Try Again", ShadowToast.getTextOfLatestToast());
			// No activity is started, so a failed load never reaches home.
			assertNull(shadowOf(splash.get()).getNextStartedActivity());
			splash.destroy();
		} finally {
			DataHoler.addd = address;
		}
		// The returned network info is handed back to setNetwork below to come online again.
		NetworkInfo online = TestSupport.goOffline();
		ActivityController<ramayan_SplashActivity> offline = Robolectric.buildActivity(ramayan_SplashActivity.class).setup();
		// The offline launch asks for internet, which shows the failed run cached nothing.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Requires Internet"));
		offline.destroy();
		// Lets the destroy's queued main-thread work finish before the network returns.
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.setNetwork(online);
		// A later launch fetches again and reaches home with the served list.
		startUntilHome();
		assertEquals("Photo Frames", DataHoler.getSlide().get(0).get("appname"));
	}

	@Test
	public void offlineWithCacheOpensHome() throws Exception {
		cache(MARKER);
		TestSupport.goOffline();
		startUntilHome();
		assertEquals("Cached App", DataHoler.getSlide().get(0).get("appname"));
	}

	@Test
	public void offlineWithoutCacheAsksForInternet() throws Exception {
		TestSupport.goOffline();
		ramayan_SplashActivity splash = Robolectric.buildActivity(ramayan_SplashActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Requires Internet Connection"));
		// The negative button closes the splash without starting anything.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		splash = Robolectric.buildActivity(ramayan_SplashActivity.class).setup().get();
		// The positive button opens the system settings and also finishes the splash.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
		assertTrue(splash.isFinishing());
		// No marker was ever stored, so the next launch still counts as a first run.
		assertFalse(preferences.contains("update"));
	}
}
