/*
 * Runs each download on its own background thread inside an Android service, driven by intents
 * whose "Action" extra selects the work. onStartCommand creates or resets a Download record in the
 * Database and passes it to StartThread. StartThread registers a Downloader in Downloads under its
 * NotifyID and starts it. The Downloader opens an HttpURLConnection, writes the body to FileName,
 * reports progress through NotificationsManager and asks the media scanner to index the finished
 * file. Stop and delete requests reach a running thread only through the Cancel and Delete flags
 * on its Server, which run checks before the transfer and between chunks.
 */
package com.gardatix.videodownloadernew.download;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.gardatix.videodownloadernew.NotificationsManager;
import com.gardatix.videodownloadernew.R;
import com.gardatix.videodownloadernew.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class DownloadService extends Service {
	public Activity loadedActivity;
	public Database database;
	/**
	 * Live downloaders keyed by NotifyID. A present entry makes StartThread ignore another start
	 * for that ID. Delete and Redl requests, and several exit paths of run, remove the entry. The
	 * map is read and written both from onStartCommand and from download threads.
	 */
	public SparseArray<Downloader> Downloads;
	public boolean ConvertCanceled = false;

	/**
	 * Size in bytes (4 × 1024 = 4096) of each Downloader's readBuffer.
	 */
	private static final int MAX_BUFFER_SIZE = 1024 * 4;
	private Context mCtx;
	private NotificationsManager mgr;
	/**
	 * Created in onCreate on the service's main thread, so download threads post ToastRunnable
	 * here to show toasts on a thread with a Looper.
	 */
	private Handler mHandler;

	public DownloadService() {
		// Built in the constructor, so the map exists before onCreate or any start command touches
		// it.
		this.Downloads = new SparseArray<Downloader>();
	}

	/**
	 * Worker for one download; run executes on a plain Thread. The State it holds is shared with
	 * its Server and is passed to NotificationsManager on every update.
	 */
	class Downloader implements Runnable {
		private Server server;
		/**
		 * Set on a pass through run. A later pass that finds it already set ends the download with
		 * ERROR instead of trying again.
		 */
		Boolean rescaned = false;
		State state;
		long totalBytes;
		/**
		 * Start ID from onStartCommand. Passed to stopSelf(int), which stops the service only if
		 * no newer start request has arrived since.
		 */
		int startid = 0;
		byte[] readBuffer = new byte[MAX_BUFFER_SIZE];
		int transferredBytes;
		int contentLength;
		HttpURLConnection localHttpURLConnection;
		HttpURLConnection connection;
		InputStream inputStream;
		FileOutputStream fileOutputStream;
		int downloadedBytes;
		File file;
		int resumePosition;
		long lastUpdateTime;

		/**
		 * Reads mCtx and mgr, so onCreate must have run first. StartThread puts the same object
		 * under the same NotifyID right after construction, so the map still ends with one entry
		 * per ID.
		 */
		public Downloader(Download download, int startid) {
			System.out.println("~~~~~~~~~~>>>>>Download Service in Downloader ma Aavyu<<<<<<~~~~~~~~~~~");
			if (DownloadService.this.Downloads.get(download.NotifyID) == null) {
				DownloadService.this.Downloads.put(download.NotifyID, this);
			}

			System.out.println("~~~~~~~~~~>>>>>Download Service in Start Downloader00000<<<<<<~~~~~~~~~~~");
			State state = new State();
			state.download = download;
			this.startid = startid;
			this.state = state;
			this.server = new Server(DownloadService.this.mCtx, DownloadService.this.mgr, state);
		}

		@SuppressWarnings("static-access")
		@Override
		public void run() {
			try {
				this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Connect);
				// run keeps the State returned by showNOt, so every later update goes through that
				// object.
				this.state = DownloadService.this.mgr.showNOt(this.state);
				this.state.download.Status = Download.DOWNLOADING;
				// Fails before opening any connection: marks ERROR with the no-network text and
				// stops this start ID. The Downloads entry stays in place, so StartThread ignores
				// this NotifyID until a Delete or Redl removes it.
				if (!Utils.isOnline(DownloadService.this.mCtx)) {
					System.out.println("11111111111111111111111111111111");
					Log.i("", "error else");
					DownloadService.this.stopSelf(this.startid);
					this.state.download.Status = Download.ERROR;
					this.state.download.TStatus = DownloadService.this.getString(R.string.ram_NoNet);
					DownloadService.this.mgr.updateNotification(this.state);
					return;
				} else {
					Log.i("download url", String.valueOf(this.state.download.URL));
					// openConnection does not connect yet, so the Range header below can still be
					// set.
					this.connection = (HttpURLConnection) new URL(this.state.download.URL).openConnection();
					// Converts the long Downloaded count to int through a String. Past
					// Integer.MAX_VALUE (about 2 GB) parseInt throws NumberFormatException, which
					// the outer catch turns into ERROR.
					this.downloadedBytes = Integer.parseInt(String.valueOf(this.state.download.Downloaded));
					System.out.println("222222222222222222222222222222222~~~~~" + this.downloadedBytes);
				}
				if (this.downloadedBytes < 0L) {
					System.out.println("111111111111111111111111111111113333333");
					this.connection.setRequestProperty("Range", "bytes=" + 0 + "-");

				} else {
					System.out.println("1111111111111111111111111111111144444444444~~" + this.state.download.FileName);
					this.file = new File(this.state.download.FileName);
					if (this.file.exists()) {
						System.out.println("11111111111111111111111111111111555555555555");
						Log.i("", "file exist else" + this.state.download.Downloaded);
						this.state.download.Downloaded = 0L;
						this.connection.setRequestProperty("Range", "bytes=" + 0 + "-");
					} else {
						System.out.println("11111111111111111111111111111111666666666666~" + this.file.length());
						Log.i("", "file exist" + this.state.download.Downloaded);
						// File.length() returns 0 for a path that does not exist, so this branch
						// sets Downloaded to 0 and sends bytes=0-.
						this.state.download.Downloaded = this.file.length();
						this.connection.setRequestProperty("Range", "bytes=" + this.file.length() + "-");
					}
				}
				Log.i("came outside", "");
				this.connection.setDoInput(true);
				this.connection.setDoOutput(false);
				// getContentLength sends the request and reads the response headers. It returns -1
				// when the server gives no length. If this branch is skipped, contentLength stays
				// 0.
				if (this.state.download.Downloaded == 0L) {
					this.contentLength = this.connection.getContentLength();
					System.out.println("~~~~~~~~~~~~~~~jjjjjjjjjjjjj~~~~~~~~~~~~~>>>" + this.contentLength);
					System.out.println("~~~~~~~~~~~~~~~state.download.TotalBytes~~~~~~~~~~~~~>>>" + this.state.download.TotalBytes);
					Log.i("else size", String.valueOf(this.connection.getContentLength()));
					if (this.contentLength == this.state.download.TotalBytes) {
						System.out.println("11111111111111111111111111111111777777777777777");
						Log.i("", this.state.download.Status + "totalbytes" + this.state.download.TStatus);
						this.state.download.TStatus = DownloadService.this.getString(R.string.ram_CNTR);
						this.state.download.Status = Download.ERROR;
						DownloadService.this.mgr.updateNotification(this.state);
						DownloadService.this.Downloads.remove(this.state.download.NotifyID);
					}
				} else {
					System.out.println("1111111111111111111111111111111188888888888");
					Log.i("if size", String.valueOf(this.connection.getContentLength()));
				}

				if (!this.server.Cancel.booleanValue()) {
					long totalSize = this.state.download.TotalBytes;
					if (this.rescaned) {
						Log.i("rescanned error", String.valueOf(this.state.download.TotalBytes));
						this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Error);
						this.state.download.Status = Download.ERROR;
						DownloadService.this.mgr.updateNotification(this.state);
						DownloadService.this.Downloads.remove(this.state.download.NotifyID);
						return;
					} else {
						this.rescaned = true;
						Log.i("else rescanned error", String.valueOf(this.state.download.TotalBytes));
						this.resumePosition = Integer.parseInt(String.valueOf(this.state.download.Downloaded));
						if (this.resumePosition < 0L) {
							this.connection.setRequestProperty("Range", "bytes=" + 0 + "-");
						}
						String fileName = this.state.download.FileName;
						this.fileOutputStream = new FileOutputStream(fileName, true);
					}
				} else {
					// A stop request (Cancel without Delete) ends the run here as STOPPED. A
					// delete request only marks the download DELETED and continues.
					if (!this.server.Delete.booleanValue()) {
						this.state.download.Status = Download.STOPPED;
						this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Stopped);
						DownloadService.this.mgr.updateNotification(this.state);
						return;
					}
					this.state.download.Status = Download.DELETED;
				}
				// Only responses reporting more than 1000 bytes are written. A length of 1000 or
				// less, -1 (unknown) or 0 (never read) goes to the retry-or-fail branch at the
				// end.
				if (this.contentLength > 1000L) {
					System.out.println("111111111111111111111111111111111111111111!!!!!!!!!!!!!!!!!!!!!!");
					Log.i("cameout size", String.valueOf(this.connection.getContentLength()));
					String outputFileName = this.state.download.FileName;
					// Opens without append, so any bytes already at FileName are truncated and
					// writing starts at offset 0.
					this.fileOutputStream = new FileOutputStream(outputFileName);
					System.out.println("11111111111111111111111111111111$$$$$$$$$$$$$$");
					File outputFile = new File(this.state.download.FileName);
					StatFs stat = new StatFs(outputFile.getPath());
					// The cast to long happens before the multiply so large volumes do not
					// overflow int. For example, 4096-byte blocks × 1,000,000 free blocks =
					// 4,096,000,000 bytes, which is above Integer.MAX_VALUE.
					long bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
					if (bytesAvailable > this.state.download.TotalBytes) {
						System.out.println("11111111111111111111111111111111^^^^^^^^^^^^^");
						this.connection.connect();
						byte[] buffer = new byte[1024];
						this.inputStream = this.connection.getInputStream();
						int read = 0;

						this.state.download.Speed = Utils.CalculateSpeed(System.currentTimeMillis() - this.lastUpdateTime, this.transferredBytes);
						// From here TotalBytes holds this response's reported length rather than
						// the stored value.
						this.state.download.TotalBytes = this.connection.getContentLength();
						// Copies the body in 1024-byte chunks until read reports end of stream or
						// Cancel is seen. After each write, Downloaded is taken from the file's
						// length on disk, and a notification update is sent for every chunk.
						while (!this.server.Cancel.booleanValue() && (read = this.inputStream.read(buffer)) > 0) {
							this.fileOutputStream.write(buffer, 0, read);
							this.state.download.Downloaded = this.file.length();
							this.state.download.Speed = 100L;
							this.state.download.TStatus = "";
							DownloadService.this.mgr.updateNotification(this.state);
						}
						// onStartCommand's Delete branch has already removed the Downloads entry,
						// so a delete only clears the notification here. A stop marks STOPPED and
						// removes the entry itself.
						if (this.server.Cancel.booleanValue()) {
							this.fileOutputStream.close();
							this.connection.disconnect();
							if (this.server.Delete.booleanValue()) {
								DownloadService.this.mgr.RemoveNotification(this.state.download.NotifyID);
								return;
							}
							this.state.download.Status = Download.STOPPED;
							this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Stopped);
							DownloadService.this.mgr.updateNotification(this.state);
							DownloadService.this.Downloads.remove(this.state.download.NotifyID);
							return;
						}
						this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Downloading);
						Log.i("while if", this.state.download.Status + " " + 0);

						if (this.state.download.TotalBytes - this.state.download.Downloaded <= MAX_BUFFER_SIZE) {
							byte[] remainingBuffer = new byte[(int) (this.state.download.TotalBytes - this.state.download.Downloaded)];
						}
						// Without Cancel, the loop above ends only when read returns -1 or 0. This
						// extra read therefore normally gets -1, and the else branch marks the
						// download COMPLETE.
						read = this.inputStream.read(this.readBuffer);
						if (read != -1) {
							System.out.println("11111111111111111111111111111111&&&&&&&&&&&&&&&&");
							this.fileOutputStream.write(this.readBuffer, 0, read);
							this.state.download.Downloaded += read;
							int lastReadBytes = read;
							if ((int) (this.state.download.TotalBytes - this.state.download.Downloaded) == 1) {
								System.out.println("11111111111111111111111111111111**************");
								this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Complate);
								this.state.download.Status = Download.COMPLETE;
								DownloadService.this.mHandler.post(new ToastRunnable(DownloadService.this.mCtx.getString(R.string.ram_Saved, this.state.download.FileName)));

							}
							this.state.download.Speed = Utils.CalculateSpeed(System.currentTimeMillis() - this.lastUpdateTime, lastReadBytes);
							this.lastUpdateTime = System.currentTimeMillis();
							if (System.currentTimeMillis() - this.lastUpdateTime < 1000L) {

								this.lastUpdateTime = System.currentTimeMillis();
								this.state.download.TStatus = "";
								DownloadService.this.mgr.updateNotification(this.state);

							}
							if (System.currentTimeMillis() - this.lastUpdateTime >= 2000L) {
								System.out.println("11111111111111111111111111111111++++++++++");
								this.lastUpdateTime = System.currentTimeMillis();
								this.state.download.TStatus = "";
								DownloadService.this.mgr.updateNotification(this.state);
							}
							this.state.download.Status = Download.DELETED;
						} else {
							Log.i("while below", this.state.download.Status + " " + 0);
							// COMPLETE is set only if Status is still DOWNLOADING. The "saved"
							// toast goes through mHandler because this is a background thread.
							if (this.state.download.Status == Download.DOWNLOADING) {
								this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Complate);
								this.state.download.Status = Download.COMPLETE;
								DownloadService.this.mHandler.post(new ToastRunnable(DownloadService.this.mCtx.getString(R.string.ram_Saved, this.state.download.FileName)));
							}
						}
						// Apps cannot send MEDIA_MOUNTED from API 19 on, so newer versions ask the
						// scanner to scan just this file.
						if (Build.VERSION.SDK_INT < 19) {
							DownloadService.this.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + this.state.download.FileName)));
						} else {
							Intent scanFileIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
							Uri contentUri = Uri.fromFile(new File(this.state.download.FileName));
							scanFileIntent.setData(contentUri);
							DownloadService.this.sendBroadcast(scanFileIntent);
						}
						ArrayList<String> toBeScanned = new ArrayList<String>();
						toBeScanned.add(this.state.download.FileName);
						String[] toBeScannedStr = new String[toBeScanned.size()];
						toBeScannedStr = toBeScanned.toArray(toBeScannedStr);

						// The callback calls stopSelf with this Downloader's start ID once
						// scanning finishes. On a normal completion, that is how the service is
						// stopped.
						MediaScannerConnection.scanFile(DownloadService.this.mCtx, toBeScannedStr, null, new MediaScannerConnection.OnScanCompletedListener() {

							@Override
							public void onScanCompleted(String path, Uri uri) {
								System.out.println("SCAN COMPLETED: " + path);
								stopSelf(Downloader.this.startid);
							}
						});
						Log.i("downloaded filename", "file://" + this.state.download.FileName + " " + Environment.getExternalStorageDirectory());
						DownloadService.this.mgr.updateNotification(this.state);
						this.fileOutputStream.flush();
						this.fileOutputStream.close();
						this.inputStream.close();
						try {
							Log.i("", "updatenotif");
							DownloadService.this.mgr.updateNotification(this.state);
							DownloadService.this.Downloads.remove(this.state.download.NotifyID);
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
							this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Stopped);
							DownloadService.this.mgr.updateNotification(this.state);
							this.state.download.Status = Download.STOPPED;
							if (DownloadService.this.Downloads.get(this.state.download.NotifyID) != this) {
								DownloadService.this.mgr.RemoveNotification(this.state.download.NotifyID);
								return;
							}
							if (this.state.download.Status == Download.DOWNLOADING) {
								if (this.state.download.TotalBytes - this.state.download.Downloaded <= MAX_BUFFER_SIZE) {
									this.readBuffer = new byte[(int) (this.state.download.TotalBytes - this.state.download.Downloaded)];
								}

							} else {
								Log.i("while below", this.state.download.Status + " " + 0);
								if (this.state.download.Status == Download.DOWNLOADING) {
									System.out.println("~~~~~>>>>>>>Complete Download String in use<<<<<<<<~~~~~~~");
									this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Complate);
									this.state.download.Status = Download.COMPLETE;
									DownloadService.this.mHandler.post(new ToastRunnable(DownloadService.this.mCtx.getString(R.string.ram_Saved, this.state.download.FileName)));
								}
							}
							DownloadService.this.stopSelf(this.startid);
							Log.i("", "error else catch");
							this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Error);
							this.state.download.Status = Download.ERROR;
							DownloadService.this.mgr.updateNotification(this.state);
						}
					} else {
						System.out.println("11111111111111111111111111111111#####################");
						// Out of space: stops this start ID, marks ERROR, shows a toast and keeps
						// the Downloads entry.
						DownloadService.this.stopSelf(this.startid);
						Log.i("", "no space");
						this.state.download.Status = Download.ERROR;
						this.state.download.TStatus = DownloadService.this.getString(R.string.ram_NoSpace);
						DownloadService.this.mHandler.post(new ToastRunnable(DownloadService.this.mCtx.getString(R.string.ram_NoSpace)));
						DownloadService.this.mgr.updateNotification(this.state);
						return;
					}
				} else {
					if (this.rescaned) {
						System.out.println("11111111111111111111111111111111@@@@@@@@@@@@@@");
						Log.i("", this.state.download.Status + "rescaned" + this.state.download.TStatus);
						this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Error);
						this.state.download.Status = Download.ERROR;
						DownloadService.this.mgr.updateNotification(this.state);
						DownloadService.this.Downloads.remove(this.state.download.NotifyID);
						return;
					}
					Log.i("", this.state.download.Status + "rescaned else" + this.state.download.TStatus);
					this.rescaned = true;
					this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Update);
					// Reruns the same Downloader on a new thread with its State and rescaned flag,
					// so a second failure at this point ends in ERROR. The current thread then
					// finishes.
					new Thread(this).start();
				}
			} catch (Exception e) {
				System.out.println("catch ma aavyuuuuuuuuuuuuuuuuuuuuuuuuuuuuuu>>>>>");
				e.printStackTrace();
				this.state.download.TStatus = DownloadService.this.getString(R.string.ram_Error);
				this.state.download.Status = Download.ERROR;
				DownloadService.this.mgr.updateNotification(this.state);
				DownloadService.this.Downloads.remove(this.state.download.NotifyID);
			}
		}
	}

	/**
	 * Pairs one Download record with the notification builder used to show it. Each Downloader
	 * creates one and shares it with its Server.
	 */
	public static class State {
		public Download download;

		public NotificationCompat.Builder notificationBuilder;

	}

	/**
	 * Carries a message to the main thread through mHandler. run shows it as a long toast with the
	 * application context.
	 */
	private class ToastRunnable implements Runnable {
		String mText;

		public ToastRunnable(String text) {
			mText = text;
		}

		@Override
		public void run() {
			Toast.makeText(DownloadService.this.mCtx.getApplicationContext(), mText, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts a thread only when no Downloader is registered for the NotifyID. Otherwise the
	 * request is only logged, so a repeated start for a running download is ignored.
	 */
	public void StartThread(Download download, int startid) {
		System.out.println("~~~~~~~~~~>>>>>>Start Thread In<<<<~~~~~~~~~" + download.NotifyID);
		if (this.Downloads.get(download.NotifyID) == null) {
			Downloader downloader = new Downloader(download, startid);
			this.Downloads.put(download.NotifyID, downloader);
			new Thread(downloader).start();
			return;
		}
		System.out.println("~~~~~~~~~~~~~~~~~~~~IS NOT NULOLLLLLLLLL~~~~~~~~~~~~~~~~~~~");
		Log.d("OGMod", "E:StartThread " + download.NotifyID);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Set true once onCreate runs.
	 */
	public static boolean serviceState = false;

	/**
	 * Creates mCtx, database, mgr and mHandler before any start command reaches onStartCommand;
	 * the Downloader constructor and run depend on them. startForeground with ID 1 keeps the
	 * service in the foreground while downloads run.
	 */
	@Override
	public void onCreate() {
		System.out.println("~~~~~~~~~~>>>>>Download Service in Oncreate<<<<<<~~~~~~~~~~~");
		serviceState = true;
		mCtx = getBaseContext();
		database = new Database(mCtx);
		mgr = new NotificationsManager(mCtx, database);
		mHandler = new Handler();
		startForeground(1, new Notification());

		Log.i("start ", "service" + mgr.hashCode());

	}

	@Override
	public void onDestroy() {
		Log.i("ondestroy ", "service");
		stopForeground(false);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("~~~~~~~~~~>>>>>Download Service in Start Command<<<<<<~~~~~~~~~~~" + intent);
		if (intent != null) {
			System.out.println("~~~~~~~~~~>>>>>Download Service in Start Command1111<<<<<<~~~~~~~~~~~");
			Bundle bundle;
			String action;
			try {
				bundle = intent.getExtras();
				action = bundle.getString("Action");

				// Delete sets both flags on a running download so its thread removes only the
				// notification. It frees the NotifyID and clears the notification even when
				// nothing is running.
				if (action.equals("Delete")) {
					int notifyID = bundle.getInt("NotifyID");
					if (this.Downloads.get(notifyID) != null) {
						System.out.println("~~~~~~~~~~>>>>>Download Service in Start Command222222<<<<<<~~~~~~~~~~~" + notifyID);
						this.Downloads.get(notifyID).server.Cancel = true;
						this.Downloads.get(notifyID).server.Delete = true;
						this.Downloads.remove(notifyID);
					}
					this.mgr.RemoveNotification(notifyID);
					return Service.START_STICKY;
				}
				int notifyID = bundle.getInt("NotifyID");
				// SR cancels without deleting, so the thread ends as STOPPED. When nothing runs
				// under that ID, SR matches no branch below and does nothing.
				if (action.equals("SR") && this.Downloads.get(notifyID) != null) {
					this.Downloads.get(notifyID).server.Cancel = true;
					this.Downloads.get(notifyID).server.Delete = false;

					return Service.START_STICKY;
				}
			} catch (Exception ex) {
				System.out.println("~~~~~~~~~~~~~~~~~~~~~~~Catch in aavyu~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				ex.printStackTrace();
				return Service.START_STICKY;
			}
			System.out.println("~~~~~~~~~~~~~~~~~~~~>>>>ParamInt<<<<<~~~~~~~~~~~~~~~~~~~~~~~~~~" + startId);
			// bundle and action are assigned here because the catch above always returns.
			if (action.equals("Redl")) {
				System.out.println("~~~~~~~~~~>>>>>Download Service in Start Command333333<<<<<<~~~~~~~~~~~");

				int notifyID = bundle.getInt("NotifyID");
				if (this.Downloads.get(notifyID) != null) {
					// Signals any running thread for this ID to quit quietly and frees the
					// NotifyID, so StartThread below starts a new Downloader instead of ignoring
					// the request.
					this.Downloads.get(notifyID).server.Cancel = true;
					this.Downloads.get(notifyID).server.Delete = true;
					this.Downloads.remove(notifyID);
				}
				Download download = database.GetDownloadById(notifyID);

				// Copies only URL, FileName, Title, NotifyID and VideoID. Progress, status and
				// Quality keep the new object's defaults, and that reset record is saved before
				// restarting.
				Download fresh = new Download();
				fresh.URL = download.URL;
				fresh.FileName = download.FileName;
				fresh.Title = download.Title;
				fresh.NotifyID = download.NotifyID;
				fresh.VideoID = download.VideoID;
				database.UpdateDownload(fresh);

				System.out.println("~~~~~~~~~~~~~~~~~Local Download333333333" + fresh);
				this.StartThread(fresh, startId);
			} else if (action.equals("RN")) {
				int notifyID = bundle.getInt("NotifyID");
				this.mgr.RemoveNotification(notifyID);
			} else if (action.equals("NewDownload")) {
				Download download = new Download();
				download.URL = bundle.getString("downloadUrl");
				download.FileName = bundle.getString("fileName");
				download.Title = bundle.getString("title");
				// nextInt(999999) yields 0 to 999998. This ID keys both Downloads and the
				// notification.
				download.NotifyID = new Random().nextInt(999999);
				download.VideoID = bundle.getString("videoID");
				// quality arrives as a String extra. A non-numeric value throws
				// NumberFormatException here, outside the try.
				download.Quality = Integer.parseInt(bundle.getString("quality"));
				database.AddDownload(download);
				this.StartThread(download, startId);
			}
		}
		return Service.START_STICKY;

	}

}
