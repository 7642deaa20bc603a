/*
 * Holds per-download control flags for a Downloader: onStartCommand sets Cancel to stop a transfer
 * and Delete to also discard it. The worker checks both flags before and during copying.
 */
package com.gardatix.videodownloadernew.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gardatix.videodownloadernew.NotificationsManager;

@SuppressLint("DefaultLocale")
public class Server {

	NotificationsManager mgr;
	Context mCtx;
	DownloadService.State state;
	/**
	 * Boxed Boolean, read with booleanValue() by DownloadService.
	 */
	Boolean Cancel = false;
	Boolean Delete = false;
	Boolean Finish = false;
	String Msg = "";
	String logLength = "0";
	String mp3File = "";
	String uniqueId = "";

	public Server(Context baseContext, NotificationsManager mgr2,
			DownloadService.State state) {
		mgr = mgr2;
		mCtx = baseContext;
		this.state = state;
	}
}
