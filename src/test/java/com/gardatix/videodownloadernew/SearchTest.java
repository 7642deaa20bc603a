/*
 * Tests ramayan_SearchFragment, which lists 5min and Vimeo results under a header row, and where
 * its rows lead: the players, DownloadService requests, DownloadManager thumbnails,
 * VimeoDownloadLinkProvider and JSONParser. A search types the query, presses the button and picks
 * item 0 of the dialog that follows. Rows are read back as title|duration|size text. Most checks
 * poll with waitFor because results arrive asynchronously.
 */
package com.gardatix.videodownloadernew;

import static com.gardatix.videodownloadernew.TestSupport.chooseItem;
import static com.gardatix.videodownloadernew.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.gardatix.videodownloadernew.download.Database;
import com.gardatix.videodownloadernew.download.Download;
import com.gardatix.videodownloadernew.download.DownloadService;
import com.gardatix.videodownloadernew.download.JSONParser;
import com.gardatix.videodownloadernew.download.VimeoDownloadLinkProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private ramayan_SearchFragment activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		activity = Robolectric.buildActivity(ramayan_SearchFragment.class).setup().get();
		list = (ListView) activity.findViewById(R.id.ramayan_list);
	}

	private void search(String query) {
		((EditText) activity.findViewById(R.id.ramayan_et_search)).setText(query);
		activity.findViewById(R.id.ramayan_btn_search).performClick();
	}

	/** Title, duration and size of the row at index (the header row aside). */
	private String row(int index) {
		View row = list.getAdapter().getView(index + 1, null, list);
		return text(row, R.id.ramayan_title) + "|" + text(row, R.id.ramayan_duration) + "|" + text(row, R.id.ramayan_length);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void searchNatureToView() throws InterruptedException {
		search("nature");
		chooseItem(0);
		// 10 is the header plus nine rows: eight 5min rows, then one Vimeo row.
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void searchListsFiveMinAndVimeoRowsAndPullsTheNextPage() throws Exception {
		// Holding AsyncTask work lets the test alternate background runs and main-thread idles.
		// Two runs are needed because work from the first result reaches the executor only after
		// the main thread handles it.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		search("nature");
		chooseItem(0);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		// the Vimeo page is fetched, but its row joins the list only on the main thread
		assertEquals(8, activity.adapter.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, activity.adapter.getCount());
		// Puts back the normal executor so later tasks run without being stepped by hand.
		ShadowPausedAsyncTask.reset();
		// Durations print as m:ss and sizes in KB or MB; 2.0MB is 2048 KB.
		assertEquals("Nature Walk in the Forest|2:05|2.0MB", row(0));
		assertEquals("Nature of Mountain Rivers|5:40|512.0KB", row(1));
		assertEquals("Desert Nature at Night|1:35|1.5MB", row(2));
		assertEquals("Nature Time Lapse|4:20|1.25MB", row(7));
		// The Vimeo row has no size, so its last field is empty.
		assertEquals("Nature Drone Flight|5:05|", row(8));

		// Pulling past the last row loads the next page, which adds two more rows.
		TestSupport.pullPastEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("Snow Nature Trail|5:33|700.0KB", row(9));
		assertEquals("Nature Camping Guide|2:21|900.0KB", row(10));
	}

	@Test
	public void aQueryWithReservedCharactersFindsItsVideo() throws Exception {
		// Quotes, an accented letter, spaces and a percent sign must all reach the search intact.
		search("\"crêpes\" 100%");
		chooseItem(0);
		// 2 is the header plus the one match.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("\"Crêpes\" at 100% Café|4:35|", row(0));
	}

	@Test
	public void aPullWhileOfflineEndsSoALaterPullLoadsTheNextPage() throws Exception {
		searchNatureToView();
		NetworkInfo online = TestSupport.goOffline();
		TestSupport.pullPastEnd(list);
		// An offline pull shows the connection toast.
		assertEquals("Please Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
		TestSupport.setNetwork(online);
		// Back online, a second pull still loads the next page, so the failed pull did not leave a
		// load in progress.
		TestSupport.pullPastEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void emptyQueryAndNoConnectionAreRefused() {
		// An empty query is refused with its own toast.
		search("");
		assertEquals("Please Search Something.", ShadowToast.getTextOfLatestToast());
		TestSupport.goOffline();
		// Offline, a non-empty query gets the connection toast instead.
		search("nature");
		assertEquals("Please Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensDownloadManager() {
		shadowOf(activity).clickMenuItem(R.id.ramayan_action_settings);
		assertEquals(DownloadManager.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fiveMinRowPlaysAndDownloads() throws Exception {
		SharedPreferences thumbnails = activity.getSharedPreferences("loadedimage", Context.MODE_PRIVATE);
		// Seeds the thumbnail set so the check below shows the download adds to it and does not
		// replace it.
		thumbnails.edit().putStringSet(ramayan_SearchFragment.MY_KEY, Collections.singleton("http://earlier/thumb.png")).commit();
		searchNatureToView();
		// Position 1 is the first 5min row, Nature Walk in the Forest.
		list.performItemClick(list.getChildAt(1), 1, 0);
		// In a row's dialog, item 0 plays and item 1 downloads.
		chooseItem(0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(ramayan_VideoplayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://api.5min.com/videos/1.mp4", play.getStringExtra("video"));

		list.performItemClick(list.getChildAt(1), 1, 0);
		chooseItem(1);
		// Downloading adds the row's thumbnail address next to the earlier entry.
		assertEquals(new HashSet<String>(Arrays.asList("http://earlier/thumb.png", "http://api.5min.com/thumbs/1.png")),
				thumbnails.getStringSet(ramayan_SearchFragment.MY_KEY, null));
		Intent download = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("NewDownload", download.getStringExtra("Action"));
		assertEquals("http://api.5min.com/videos/1.mp4", download.getStringExtra("downloadUrl"));
		// The file name is the title plus .mp4, inside the VideoDownloader folder.
		assertTrue(download.getStringExtra("fileName").endsWith("/VideoDownloader/Nature Walk in the Forest.mp4"));
	}

	@Test
	public void vimeoRowPlaysItsResolvedLinkAndAFailedConfigIsReported() throws Exception {
		searchNatureToView();
		// Position 9, after the header and eight 5min rows, is the Vimeo row.
		list.performItemClick(null, 9, 0);
		chooseItem(0);
		// The Vimeo link arrives only after the provider's background fetch, so the started
		// activity is polled.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("http://player.vimeo.com/videos/101.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("video"));

		// For id 999 no link is read, the provider reports a null link, and the fragment shows the
		// failure toast.
		VimeoDownloadLinkProvider provider = new VimeoDownloadLinkProvider("999", "Missing", activity, "play");
		provider.setVimeoInterface(activity);
		provider.generateDownloadLink();
		waitFor(() -> "Failed to load video, Try Again".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void jsonParserReadsUtf8AndGivesNoEarlierBodyWhenARequestFails() {
		// caf%C3%A9 is the UTF-8 percent-escape of café, and the body must decode back to Café.
		String body = new JSONParser().getJSONFromUrl("http://vimeo.com/api/rest/v2?method=vimeo.videos.search&query=caf%C3%A9", activity);
		assertTrue(body.contains("Café"));
		// An unreachable port gives an empty string, not the body of the earlier request.
		assertEquals("", new JSONParser().getJSONFromUrl("http://localhost:1/", activity));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadManagerShowsEachDownloadsOwnThumbnail() throws Exception {
		searchNatureToView();
		// Robolectric only records startService calls, so the service is built here and fed the
		// intents the fragment started.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		// Positions 1 and 2 are the first two 5min rows.
		for (int position = 1; position <= 2; position++) {
			list.performItemClick(list.getChildAt(position), position, 0);
			chooseItem(1);
			service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, position);
		}
		Database database = new Database(activity);
		// Waits until both rows are COMPLETE, whatever order they are listed in.
		waitFor(() -> database.GetDownloads().length == 2 && database.GetDownloads()[0].Status == Download.COMPLETE
				&& database.GetDownloads()[1].Status == Download.COMPLETE);

		DownloadManager manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
		ListView rows = (ListView) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < 2; i++) {
			ImageView image = (ImageView) rows.getChildAt(i).findViewById(R.id.ramayan_imageView1);
			waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
			// Picks the expected thumbnail by title rather than by list position.
			String thumbnail = ((ramayan_DownloadsListAdapter) rows.getAdapter()).getItemAtPosition(i).Title
					.equals("Nature Walk in the Forest") ? "1" : "2";
			try (InputStream in = new URL("http://api.5min.com/thumbs/" + thumbnail + ".png").openStream()) {
				// One pixel at (5, 5) is compared between the served thumbnail and the shown
				// bitmap.
				assertEquals(BitmapFactory.decodeStream(in).getPixel(5, 5),
						((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));
			}
		}
	}

	@Test
	public void playersStartTheVideoAndCueTheYoutubeId() {
		Intent intent = new Intent().putExtra("video", "http://api.5min.com/videos/2.mp4");
		ramayan_VideoplayerActivity player = Robolectric.buildActivity(ramayan_VideoplayerActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.ramayan_videoview));
		assertEquals("http://api.5min.com/videos/2.mp4", video.getVideoURIString());
		// Fires the prepared listener by hand to show that the player starts playback once the
		// video is prepared.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		YoutubeVideoplayerActivity youtube = Robolectric.buildActivity(YoutubeVideoplayerActivity.class,
				new Intent().putExtra("video", "XXoxYcO77b0")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View view = youtube.findViewById(R.id.ramayan_videoview);
		// The player view's first child shows the cued id as text.
		assertEquals("XXoxYcO77b0", ((TextView) ((android.view.ViewGroup) view).getChildAt(0)).getText().toString());
	}
}
