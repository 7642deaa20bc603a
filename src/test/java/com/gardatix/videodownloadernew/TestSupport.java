package com.gardatix.videodownloadernew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.MediaStoreProvider;

/**
 * Registers the MediaStore stand-in as the start does, and drives the main looper while the
 * app's threads work.
 */
public final class TestSupport {

	public static void registerMediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/**
	 * Polls for up to 20 seconds. Idling the main looper runs callbacks that worker threads
	 * posted, and the sleep gives those threads time to work.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Returns the network it took away, for setNetwork to give back. */
	public static NetworkInfo goOffline() {
		// Read before clearing the network; this is null if the device was already offline.
		NetworkInfo online = connectivity().getActiveNetworkInfo();
		setNetwork(null);
		return online;
	}

	public static void setNetwork(NetworkInfo network) {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Scrolls to the end of the list and drags it up, as a user pulls past the end. */
	public static void pullPastEnd(ListView list) throws InterruptedException {
		list.setSelection(list.getCount() - 1);
		// Lets layout run so the list actually sits at its end before the drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
	}

	public static void chooseItem(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
	}
}
