/*
 * Tests ramayan_DownloadFragment, the list of saved videos in the VideoDownloader folder, and
 * PopupActivity, which plays, deletes or renames one video. setUp registers the media store
 * through TestSupport and writes twelve files of set sizes and times. It then waits for the first
 * page, whose count includes one extra position before the rows. Rows are read back through the
 * adapter's getView as name|size text.
 */
package com.gardatix.videodownloadernew;

import static com.gardatix.videodownloadernew.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {
	private File dir;
	private ActivityController<ramayan_DownloadFragment> controller;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.registerMediaStore();
		dir = new File(Environment.getExternalStorageDirectory(), "VideoDownloader");
		dir.mkdirs();
		// video i is i * 300 KB and i minutes newer than video 0
		for (int i = 0; i < 12; i++) {
			File file = new File(dir, "video" + i + ".mp4");
			RandomAccessFile data = new RandomAccessFile(file, "rw");
			// Sizes run from 300 KB for video0 up to 3600 KB for video11, which shows as 3.52MB
			// since 3600/1024 ≈ 3.52.
			data.setLength((i + 1) * 300 * 1024L);
			data.close();
			// Fixed times make newest-first order run from video11 down to video0.
			file.setLastModified(1700000000000L + i * 60000L);
		}
		controller = Robolectric.buildActivity(ramayan_DownloadFragment.class).setup();
		list = (ListView) controller.get().findViewById(R.id.ramayan_list);
		// 11 is the ten rows of the first page plus the position before them.
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Starts at 1 to skip that extra first position.
		for (int position = 1; position < list.getAdapter().getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			rows.add(((TextView) row.findViewById(R.id.ramayan_tv_name)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.ramayan_tv_size)).getText());
		}
		return rows;
	}

	private PopupActivity openPopup(int position) {
		// Clicks a freshly built row view, then runs PopupActivity with the intent the list
		// started.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
	}

	private void returnToList(int rows) throws InterruptedException {
		// Pausing and resuming the list makes it show the changed folder, and the wait confirms
		// the new row count.
		controller.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == rows + 1);
	}

	@Test
	public void videosAreListedNewestFirstTenAPageWithTheirSizes() throws Exception {
		List<String> rows = rows();
		// The first page holds the ten newest; video3 at 1200 KB prints 1.17MB, and video2 at 900
		// KB stays under 1 MB, so it prints in KB.
		assertEquals(10, rows.size());
		assertEquals("video11|3.52MB", rows.get(0));
		assertEquals("video3|1.17MB", rows.get(8));
		assertEquals("video2|900.0KB", rows.get(9));

		// A paused executor holds the background query so the test can run it apart from the
		// main-thread step that adds its rows.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		TestSupport.pullPastEnd(list);
		background.runAll();
		// the next page is queried, but its rows join the list only on the main thread
		assertEquals(10, controller.get().adapter.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// The last two files, video1 and video0, are appended, twelve in all.
		assertEquals(12, controller.get().adapter.getCount());
		// video0 is the smallest file at 300 KB and is listed last.
		assertEquals("video0|300.0KB", rows().get(11));
	}

	@Test
	public void sizesKeepTheirFormInACommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale uses a decimal comma, and the size must still print with a dot.
		Locale.setDefault(Locale.GERMANY);
		try {
			controller = Robolectric.buildActivity(ramayan_DownloadFragment.class).setup();
			list = (ListView) controller.get().findViewById(R.id.ramayan_list);
			waitFor(() -> list.getAdapter().getCount() == 11);
			assertEquals("video11|3.52MB", rows().get(0));
		} finally {
			// The default locale is global, so it is restored even when an assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void tapOpensPopupThatPlaysTheVideo() throws Exception {
		PopupActivity popup = openPopup(1);
		Intent intent = popup.getIntent();
		// Position 1 is the newest file, video11.
		assertEquals(new File(dir, "video11.mp4").getPath(), intent.getStringExtra("video"));
		assertEquals("video11", ((TextView) popup.findViewById(R.id.ramayan_video_title)).getText().toString());
		assertEquals("3.52MB", ((TextView) popup.findViewById(R.id.ramayan_video_size)).getText().toString());
		// The image extra is a numeric media-store id, the same one the rename test queries by.
		assertTrue(Integer.parseInt(intent.getStringExtra("image")) > 0);
		assertTrue(((ImageView) popup.findViewById(R.id.ramayan_thumbimage)).getDrawable() != null);

		// Play passes the same path on to the video player.
		popup.findViewById(R.id.ramayan_play).performClick();
		Intent play = shadowOf(popup).getNextStartedActivity();
		assertEquals(ramayan_VideoplayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(intent.getStringExtra("video"), play.getStringExtra("video"));
	}

	@Test
	public void deleteRemovesTheVideoFromDiskAndList() throws Exception {
		// Position 2 is video10.
		PopupActivity popup = openPopup(2);
		popup.findViewById(R.id.ramayan_delete).performClick();
		assertTrue(popup.isFinishing());
		// Delete finishes the popup and removes the file at once.
		assertFalse(new File(dir, "video10.mp4").exists());
		returnToList(10);
		// With video10 gone, the second row is video9: 3000 KB prints as 2.93MB.
		assertEquals("video9|2.93MB", rows().get(1));
	}

	private static void rename(PopupActivity popup, String name) {
		// Types the name into the dialog's EditText and confirms; idling runs the work posted
		// after the click.
		popup.findViewById(R.id.ramayan_rename).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void renameRenamesTheFileAndTheListShowsTheNewName() throws Exception {
		PopupActivity popup = openPopup(1);
		// The row then shows the new name exactly as typed, extension included.
		rename(popup, "holiday.mp4");
		assertTrue(new File(dir, "holiday.mp4").exists());
		assertFalse(new File(dir, "video11.mp4").exists());
		returnToList(10);
		assertEquals("holiday.mp4|3.52MB", rows().get(0));
	}

	@Test
	public void aRenameThatFailsLeavesTheVideoAndItsRowAsTheyWere() throws Exception {
		PopupActivity popup = openPopup(1);
		// The Clips folder does not exist, so a rename into it fails.
		rename(popup, "Clips/holiday.mp4");
		assertEquals("Rename Failed", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(dir, "video11.mp4").exists());
		// The media-store row keyed by the popup's image id must still carry the old title.
		Cursor row = popup.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.TITLE }, "_id=" + popup.getIntent().getStringExtra("image"), null, null);
		assertTrue(row.moveToFirst());
		assertEquals("video11", row.getString(0));
		row.close();
	}
}
