package com.gardatix.videodownloadernew;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.gardatix.videodownloadernew.download.Database;
import com.gardatix.videodownloadernew.download.Download;
import com.gardatix.videodownloadernew.download.DownloadService;

/**
 * Shows one notification per download, under its NotifyID, and keeps the download's row in step
 * with it.
 */
public class NotificationsManager {
	private Context mCtx;
	private Database database;
	private NotificationManager manager;

	public NotificationsManager(Context context, Database database) {
		this.mCtx = context;
		this.database = database;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Gives the state a new builder, posts the first notification and saves the row. It returns
	 * the same state object.
	 */
	public DownloadService.State showNOt(DownloadService.State state) {
		state.notificationBuilder = new NotificationCompat.Builder(mCtx)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(state.download.Title);
		updateNotification(state);
		return state;
	}

	/**
	 * An empty TStatus means the transfer is running, so the text shows its progress instead.
	 */
	public void updateNotification(DownloadService.State state) {
		Download download = state.download;
		int percent = download.Percent();
		// Ongoing only while DOWNLOADING, so stopped, failed and finished notifications can be
		// dismissed.
		state.notificationBuilder
				.setContentText(download.TStatus.length() > 0 ? download.TStatus : percent + "%")
				.setContentInfo(percent + "%")
				.setOngoing(download.Status == Download.DOWNLOADING);
		// Posting under the same NotifyID replaces the earlier notification instead of adding
		// another.
		manager.notify(download.NotifyID, state.notificationBuilder.getNotification());
		// The row is saved on every update, so DownloadManager shows what the notification shows.
		database.UpdateDownload(download);
	}

	public void RemoveNotification(int notifyID) {
		manager.cancel(notifyID);
	}
}
