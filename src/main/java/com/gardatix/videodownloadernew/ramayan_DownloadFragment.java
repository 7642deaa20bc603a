/*
 * Lists the device's MediaStore videos, newest first by date taken, ten at a time, with a banner
 * ad and interstitial ads around the list. A getSdcardVideos task queries one page off the main
 * thread and hands the cursor back through the shared videocursor field. videogrip then copies
 * each row into four parallel lists (path, title, id string, formatted size), which videoadapter
 * reads by position. The offset field drives paging: it returns to zero when the list is reloaded
 * and rises by ten after each page. Tapping a row opens PopupActivity with that row's entries.
 */
package com.gardatix.videodownloadernew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ramayan_DownloadFragment extends Activity {
	PullToRefreshListView lv;
	videoadapter adapter;
	int count;
	String path;
	/**
	 * videogrip appends to each of these per cursor row, and both the adapter and the click
	 * handler read them all at the same index, so they must stay in step.
	 */
	ArrayList arr_image = new ArrayList();
	ArrayList arr_path = new ArrayList();
	ArrayList arr_size = new ArrayList();
	ArrayList arr_title = new ArrayList();
	Cursor videocursor;
	int video_column_index;
	/**
	 * Row offset of the next page to query. onPostExecute adds 10 after each page, and
	 * setUserVisibleHint resets it to 0.
	 */
	int offset = 0;
	ArrayList toBeScanned = new ArrayList();
	DecimalFormat decimalFormat;
	Handler handler;
	/**
	 * Static flag checked in onResume: when it is true, the list is rebuilt from the first page
	 * and the flag is cleared.
	 */
	public static boolean popup = false;

	/**
	 * Scales bm to exactly newWidth by newHeight through a scaling matrix, so the aspect ratio is
	 * not kept. A 300x200 bitmap asked for 150x150 gets scaleWidth 0.5 and scaleHeight 0.75. The
	 * height argument comes before the width.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramayan_fragment_download);
		AdView admobAdView = new AdView(this);
		admobAdView.setAdSize(AdSize.BANNER);
		admobAdView.setAdUnitId(getString(R.string.ram_admob_banner));
		LinearLayout layout = (LinearLayout) findViewById(R.id.yoyo_linearLayout);
		layout.addView(admobAdView);

		AdRequest adRequest = new AdRequest.Builder().build();
		admobAdView.loadAd(adRequest);

		// This interstitial is shown as soon as it finishes loading; a failed load is ignored.
		final InterstitialAd interstitial;
		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdUnitId(getString(R.string.ram_Admob_Interstitial));
		AdRequest adRequest_Interstitial = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest_Interstitial);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					Log.d("errorrrrrrrrr",
							"Interstitial ad was not ready to be shown.");
				}

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

		});

		offset = 0;

		// Asks the media scanner to index the file at path so the MediaStore query can see it.
		// From API 19 the per-file scan intent is sent; below that, the media-mounted broadcast.
		if (Build.VERSION.SDK_INT >= 19) {
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File("file://" + path)));
			sendBroadcast(intent);
		} else {
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://" + path));
			sendBroadcast(intent);
		}

		// A dot separator in every locale, since Double.valueOf reads the formatted size back.
		decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		arr_image.clear();
		arr_size.clear();
		arr_title.clear();
		arr_path.clear();
		Log.i("", "oncreate fragment");

		// The adapter is attached before any page has loaded, so the list shows no rows until
		// onPostExecute fills the lists.
		adapter = new videoadapter();
		lv = (PullToRefreshListView) findViewById(R.id.ramayan_list);
		// Pulling from the end of the list fires onRefresh, which loads the next page at the
		// current offset.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setAdapter(adapter);
		new getSdcardVideos().execute();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// the list header takes position 0
				final int pos = position - 1;
				// A new interstitial is requested on every tap and shown when it loads, separately
				// from the PopupActivity start below.
				final InterstitialAd interstitial;
				interstitial = new InterstitialAd(getApplicationContext());
				interstitial
						.setAdUnitId(getString(R.string.ram_Admob_Interstitial));
				AdRequest adRequest_Interstitial = new AdRequest.Builder()
						.build();

				interstitial.loadAd(adRequest_Interstitial);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							interstitial.show();
						} else {
							Log.d("errorrrrrrrrr",
									"Interstitial ad was not ready to be shown.");
						}

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {

					}

				});

				// Title and size come from the tapped row's views, while path and thumbnail id
				// come from the lists at pos. An out-of-range pos throws inside this block, and
				// the exception is only printed.
				try {
					final String title = ((TextView) view
							.findViewById(R.id.ramayan_tv_name)).getText()
							.toString();
					String size = ((TextView) view
							.findViewById(R.id.ramayan_tv_size)).getText()
							.toString();
					Log.i("title", arr_path.get(pos) + " " + pos);

					startActivity(new Intent(ramayan_DownloadFragment.this,
							PopupActivity.class)
							.putExtra("video", (String) arr_path.get(pos))
							.putExtra("title", title)
							.putExtra("size", size)
							.putExtra("image", (String) arr_image.get(pos))
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				new getSdcardVideos().execute();

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.video_downloader, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Only the settings item opens DownloadManager. True is returned for every item, marking
		// it handled.
		if (item.getItemId() == R.id.ramayan_action_settings) {
			startActivity(new Intent(this, DownloadManager.class));
		}
		return true;

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("", "onresume");
		if (popup == true) {
			setUserVisibleHint(true);
			popup = false;
		}
	}

	public void removeTitleBar() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Given true, clears all four lists, resets offset and starts a fresh first-page query; given
	 * false, it does nothing.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			Log.i("", "videogrip start");
			offset = 0;
			arr_image.clear();
			arr_size.clear();
			arr_title.clear();
			arr_path.clear();
			new getSdcardVideos().execute();
		}

	}

	/**
	 * Runs on the main thread, in onPostExecute. It appends the rows of videocursor, the page of
	 * at most ten that doInBackground queried, to the lists the adapter reads.
	 */
	public void videogrip() {
		// An empty page leaves the lists unchanged, but onPostExecute still advances offset by
		// ten.
		if (!videocursor.moveToFirst()) {
			// no media on the SDCard
			System.out.println("111111111111111111111111111111111111111115555555555");

			videocursor.close();

		} else {
			try {
				System.out.println("1111111111111111111111111111111111111111166666666666");
				do {
					String title = videocursor.getString(videocursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
					String size = videocursor.getString(videocursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					int id = videocursor.getInt(videocursor
							.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					String data = videocursor.getString(videocursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

					arr_path.add(data);
					arr_title.add(title);
					arr_image.add(String.valueOf(id));
					Log.i("title", "" + title);
					long lSize = Long.parseLong(size);
					// Sizes of at least 1024 KB (1,048,576 bytes) are shown in MB and smaller ones
					// in KB. For example, 500,000 bytes gives 488.28125, formatted as "488.28",
					// shown as "488.28KB".
					if (lSize / 1024 >= 1024) {

						double tempSize = (double) lSize
								/ (1024 * 1024);
						// Formatting to at most two decimals and parsing back gives a Double, so
						// whole numbers gain a ".0": 5,242,880 bytes is 5.0, formatted "5", shown
						// as "5.0MB".
						arr_size.add(Double.valueOf(decimalFormat.format(tempSize)) + "MB");
					} else {
						double tempSize = (double) lSize / 1024;

						arr_size.add(Double.valueOf(decimalFormat.format(tempSize)) + "KB");
					}
				} while (videocursor.moveToNext());

				Log.e("Error","");
				videocursor.close();

			} catch (Exception exception) {
				exception.getMessage();

			}
		}

	}

	/**
	 * Runs the page query on a background thread and returns the cursor to onPostExecute on the
	 * main thread. A blocking spinner dialog is shown from onPreExecute until then.
	 */
	public class getSdcardVideos extends AsyncTask<String, Void, Cursor> {
		ProgressDialog dialog;
		String result;

		@Override
		protected Cursor doInBackground(String... params) {
			String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.TITLE };

			// LIMIT and OFFSET are appended to the sort-order string, so with offset 20 the query
			// returns rows 21 to 30 by descending date taken.
			Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					proj, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC"
							+ " LIMIT 10" + " OFFSET " + offset);

			// count is written from the background thread and holds the number of rows in this
			// page, at most 10.
			count = cursor.getCount();
			Log.i("count", "" + count);

			return cursor;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			dialog.dismiss();
			videocursor = result;
			videogrip();
			// On the first page the adapter is set again, which resets the list view. Later pages
			// only notify, so their rows are appended in place.
			if (offset == 0) {
				Log.i("", "if adapter");
				lv.setAdapter(adapter);

			}

			else {
				Log.i("", "else adapter");
				adapter.notifyDataSetChanged();
			}
			// Advanced after every completed page, even an empty one, so the next pull asks for
			// the following ten rows.
			offset = offset + 10;
			lv.onRefreshComplete();
			Log.i("", "refresh complete");

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			dialog = new ProgressDialog(ramayan_DownloadFragment.this);
			dialog.setTitle("Loading Videos");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();

		}

	}

	/**
	 * Rows are built from the parallel lists by position; getItem and getItemId both return the
	 * position itself.
	 */
	public class videoadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arr_title.size();

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View v = getLayoutInflater().inflate(R.layout.ramayan_customdllist,
					null);

			TextView tvName = (TextView) v.findViewById(R.id.ramayan_tv_name);
			TextView tvSize = (TextView) v.findViewById(R.id.ramayan_tv_size);
			ImageView thumb_image = (ImageView) v
					.findViewById(R.id.ramayan_image);
			try {

				tvName.setText((String) arr_title.get(position));
				// arr_image holds the MediaStore _ID as a string. It is parsed back to look up the
				// MINI_KIND thumbnail, which is then stretched to 150x150. Any failure here leaves
				// the rest of the row's fields unset.
				int imgid = Integer.parseInt((String) arr_image.get(position));
				Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(
						getContentResolver(), imgid,
						MediaStore.Images.Thumbnails.MINI_KIND, null);
				thumb_image.setImageBitmap(getResizedBitmap(bmp, 150, 150));

				tvSize.setText((String) arr_size.get(position));
			} catch (Exception exception) {
				exception.getMessage();
			}

			return v;
		}

	}
}
