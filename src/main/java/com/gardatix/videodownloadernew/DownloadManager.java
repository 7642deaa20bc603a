/*
 * Shows the download rows from Database in a ListView, and a tap opens a dialog of actions. The
 * chosen action goes to DownloadService as an intent carrying the row's NotifyID. The adapter is
 * rebuilt from the database on each resume and after a delete, so the rows follow what the service
 * has written.
 */
package com.gardatix.videodownloadernew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardatix.videodownloadernew.download.Database;
import com.gardatix.videodownloadernew.download.Download;
import com.gardatix.videodownloadernew.download.DownloadService;

/**
 * Lists the downloads that DownloadService keeps in Database; a row offers the service's actions
 * for that download.
 */
public class DownloadManager extends Activity {
	/**
	 * ACTIONS and ACTION_NAMES are parallel: the dialog's index picks both the label and the code
	 * sent, so reordering one alone sends the wrong action.
	 */
	private static final String[] ACTIONS = { "SR", "Redl", "Delete", "RN" };
	private static final CharSequence[] ACTION_NAMES = { "Stop", "Download again", "Delete", "Remove notification" };
	private Database database;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = new Database(this);
		list = new ListView(this);
		setContentView(list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the download through the adapter that showDownloads last set, so the
				// position matches the rows on screen.
				final Download download = ((ramayan_DownloadsListAdapter) list.getAdapter()).getItemAtPosition(position);
				new AlertDialog.Builder(DownloadManager.this).setTitle(download.Title)
						.setItems(ACTION_NAMES, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startService(new Intent(DownloadManager.this, DownloadService.class)
										.putExtra("Action", ACTIONS[which]).putExtra("NotifyID", download.NotifyID));
								// For Delete this screen also removes the row itself and redraws
								// the list; other actions leave the row for the service to update.
								if (ACTIONS[which].equals("Delete")) {
									database.DeleteDownload(download.NotifyID);
									showDownloads();
								}
							}
						}).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on every resume so that status changes the service made meanwhile show
		// up.
		showDownloads();
	}

	private void showDownloads() {
		list.setAdapter(new ramayan_DownloadsListAdapter(this, R.layout.ramayan_custom_notification_layout,
				database.GetDownloads(), list));
	}
}
