/*
 * Asks the system media scanner to index one file: the constructor connects, the connected
 * callback requests a scan of the file's absolute path, and the completion callback disconnects.
 */
package com.gardatix.videodownloadernew;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class ScannerUtil implements MediaScannerConnection.MediaScannerConnectionClient {
	private final MediaScannerConnection mMediaScanner;
	private final File mFile;

	public ScannerUtil(Context ctx, File file) {
		mFile = file;
		mMediaScanner = new MediaScannerConnection(ctx, this);
		try {
			// An exception from connect is caught and ignored, and then no scan is requested.
			mMediaScanner.connect();
		} catch (Exception e) {
		}

	}

	@Override
	public void onMediaScannerConnected() {
		Log.i("", "started" + mFile.getAbsolutePath());
		// A null MIME type lets the scanner infer it from the file extension.
		mMediaScanner.scanFile(mFile.getAbsolutePath(), null);

	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Log.i("", "finished");
		mMediaScanner.disconnect();

	}

}
