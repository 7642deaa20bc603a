/*
 * Drives DownloadService with the same intents the app sends. A NewDownload carries the url, file
 * name and title; then "SR" (stop), "Redl" (download again), "Delete" and "RN" (remove
 * notification) are keyed by NotifyID. Each test watches Database rows, the written file, toasts
 * and notifications, polling with waitFor because the transfer finishes asynchronously. A "?slow"
 * address lets actions land mid-transfer. The file also checks DownloadManager's dialog and
 * Database's id, ordering and clean-up rules.
 */
package com.gardatix.videodownloadernew;

import static com.gardatix.videodownloadernew.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.videodownloadernew.download.Database;
import com.gardatix.videodownloadernew.download.Download;
import com.gardatix.videodownloadernew.download.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	/**
	 * The address whose bytes served() reads back to compare with the saved file.
	 */
	private static final String URL_6 = "http://api.5min.com/videos/6.mp4";
	private Context context;
	private Database database;
	private ShadowNotificationManager notifications;
	private ServiceController<DownloadService> service;
	private int startId;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		database = new Database(context);
		notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The intent that ramayan_SearchFragment.download() sends. */
	private File newDownload(String url, String title) {
		// The child name's leading slash still resolves under the parent folder; the parent is
		// created so the service can write into it.
		File file = new File(Environment.getExternalStorageDirectory() + "/VideoDownloader/", "/" + title + ".mp4");
		file.getParentFile().mkdirs();
		return newDownload(url, file, title);
	}

	private File newDownload(String url, File file, String title) {
		// Extras mirror the app's request; the quality and videoID values are never checked here.
		send(new Intent(context, DownloadService.class).putExtra("Action", "NewDownload").putExtra("downloadUrl", url)
				.putExtra("fileName", file.toString()).putExtra("quality", "64").putExtra("title", title)
				.putExtra("videoID", "1"));
		return file;
	}

	/**
	 * Creates the service once, on the first intent, then feeds every intent through startCommand
	 * with a rising start id, as repeat starts would.
	 */
	private void send(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, ++startId);
	}

	private void action(String action, int notifyID) {
		send(new Intent(context, DownloadService.class).putExtra("Action", action).putExtra("NotifyID", notifyID));
	}

	/**
	 * Used only where exactly one row exists, so index 0 is that row.
	 */
	private Download only() {
		return database.GetDownloads()[0];
	}

	private void waitForStatus(int status) throws InterruptedException {
		// Requiring exactly one row keeps a stray second row from satisfying the wait.
		waitFor(() -> database.GetDownloads().length == 1 && only().Status == status);
	}

	/**
	 * Fetches the same address directly to get the expected bytes.
	 */
	private static byte[] served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void newDownloadSavesTheWholeFileAndCompletes() throws Exception {
		File file = newDownload(URL_6, "Nature Photography Tips");
		waitForStatus(Download.COMPLETE);
		byte[] expected = served(URL_6);
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
		Download row = only();
		// Downloaded and TotalBytes both equal the served length, so Percent reads 100.
		assertEquals(expected.length, row.Downloaded);
		assertEquals(expected.length, row.TotalBytes);
		assertEquals(100, row.Percent());
		// The saved toast is polled because it can come after the status changes.
		waitFor(() -> ("Saved " + file).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(notifications.getNotification(row.NotifyID));
		// The finished file is handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.toString()));

		// RN cancels the row's notification.
		action("RN", row.NotifyID);
		assertNull(notifications.getNotification(row.NotifyID));
	}

	@Test
	public void offlineDownloadEndsInError() throws Exception {
		TestSupport.goOffline();
		newDownload(URL_6, "Offline");
		waitForStatus(Download.ERROR);
		// An offline start records the no-network text in TStatus.
		assertEquals(context.getString(R.string.ram_NoNet), only().TStatus);
	}

	/** Starts a slow download and sends the action once its first bytes are saved. */
	private File midTransfer(String action) throws InterruptedException {
		File file = newDownload(URL_6 + "?slow", action);
		// Waits for the first saved bytes so the action hits a running transfer.
		waitFor(() -> database.GetDownloads().length == 1 && only().Downloaded > 0);
		// the service stays started while a download runs
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		action(action, only().NotifyID);
		return file;
	}

	@Test
	public void stopLeavesItStoppedAndDownloadAgainFetchesItAnew() throws Exception {
		File file = midTransfer("SR");
		waitForStatus(Download.STOPPED);
		// The file length is sampled here and checked again 200 ms later; it must not grow after a
		// stop.
		long stoppedAt = file.length();
		Thread.sleep(200);
		assertEquals(stoppedAt, file.length());
		// It is also shorter than the full body, so the stop really cut the transfer short.
		assertTrue(stoppedAt < served(URL_6).length);

		// Redl on a stopped row fetches from the start and ends with exactly the served bytes.
		action("Redl", only().NotifyID);
		waitForStatus(Download.COMPLETE);
		assertArrayEquals(served(URL_6), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void downloadAgainWhileRunningFetchesItAnew() throws Exception {
		// Redl sent mid-transfer restarts it; the file must still equal the served bytes exactly,
		// with no doubled data.
		File file = midTransfer("Redl");
		waitForStatus(Download.COMPLETE);
		assertArrayEquals(served(URL_6), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aTransferThatFailsEndsInError() throws Exception {
		// The Missing folder is never created, so writing fails and the row ends in ERROR with the
		// generic error text.
		newDownload(URL_6, new File(Environment.getExternalStorageDirectory(), "Missing/Failed.mp4"), "Failed");
		waitForStatus(Download.ERROR);
		assertEquals(context.getString(R.string.ram_Error), only().TStatus);
	}

	@Test
	public void percentIsZeroWhileTheSizeIsUnknown() {
		// With the total left unset, Percent reports 0 even though 50 bytes are counted.
		Download download = new Download();
		download.Downloaded = 50;
		assertEquals(0, download.Percent());
	}

	@Test
	public void deleteStopsTheDownloadAndRemovesItsNotification() throws Exception {
		File file = midTransfer("Delete");
		long length = file.length();
		Thread.sleep(300);
		// After Delete, the file may grow by at most 4096 bytes over the next 300 ms.
		assertTrue(file.length() - length <= 4096);
		// The notification is gone but the row is still found, since only DownloadManager removes
		// the row itself.
		assertNull(notifications.getNotification(only().NotifyID));
		assertFalse(only().Status == Download.COMPLETE);
	}

	@Test
	public void downloadManagerListsDownloadsAndSendsTheServiceActions() throws Exception {
		newDownload(URL_6, "Nature Photography Tips");
		waitForStatus(Download.COMPLETE);
		int id = only().NotifyID;
		DownloadManager manager = Robolectric.buildActivity(DownloadManager.class).setup().get();
		ListView list = (ListView) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Nature Photography Tips.mp4", ((TextView) list.getChildAt(0)
				.findViewById(R.id.ramayan_txtName)).getText().toString());

		// Dialog item per action: ACTION_NAMES runs Stop, Download again, Delete, Remove
		// notification, so RN is item 3 and Delete is 2. Delete is tried last because it removes
		// the row.
		String[] actions = { "SR", "Redl", "RN", "Delete" };
		int[] items = { 0, 1, 3, 2 };
		for (int i = 0; i < actions.length; i++) {
			list.performItemClick(list.getChildAt(0), 0, 0);
			TestSupport.chooseItem(items[i]);
			Intent sent = shadowOf(manager).getNextStartedService();
			assertEquals(actions[i], sent.getStringExtra("Action"));
			assertEquals(id, sent.getIntExtra("NotifyID", -1));
		}
		// After Delete the manager has dropped the row and redrawn, leaving the list empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void databaseRefusesARepeatedIdListsNewestFirstAndDeletesCompleted() throws Exception {
		Download first = new Download();
		first.NotifyID = 7;
		first.Status = Download.COMPLETE;
		assertTrue(database.AddDownload(first));
		// A second add with the same NotifyID is refused.
		assertFalse(database.AddDownload(first));
		// A short pause so row 8 is added later and is listed first.
		Thread.sleep(5);
		Download second = new Download();
		second.NotifyID = 8;
		database.AddDownload(second);
		assertEquals(8, database.GetDownloads()[0].NotifyID);
		// DeleteCompleted drops row 7, which is COMPLETE, and keeps row 8 with its default status.
		database.DeleteCompleted();
		assertEquals(1, database.GetDownloads().length);
		assertEquals(8, only().NotifyID);
	}
}
