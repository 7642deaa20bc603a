/*
 * Searches for videos, lists them, and lets the user play or download one. Typing a query and
 * pressing the button opens a mode dialog, which starts aolvideo. That task fetches a page from a
 * JSON search endpoint and, when the page parses, chains vimeo, which adds one Vimeo result. Both
 * tasks append to six parallel lists that customAdapter reads by row, while page and vimeo_page
 * track where each source resumes when the user pulls for more. Tapping a row opens alert, which
 * plays the video in a player activity or downloads it through DownloadService, after
 * VimeoDownloadLinkProvider first resolves Vimeo rows and calls back into onSuccess.
 */
package com.gardatix.videodownloadernew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardatix.videodownloadernew.download.DownloadService;
import com.gardatix.videodownloadernew.download.VimeoDownloadLinkProvider;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.VimeoApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

public class ramayan_SearchFragment extends Activity implements VimeoDownloadLinkProvider.VimeoInterface {
	/**
	 * Key of the thumbnail string set in the preferences file, and also the prefix of per-title
	 * keys, so a video titled "Intro" stores its thumbnail under MY_KEY followed by "Intro".
	 */
	public static String MY_KEY="rjd";
	ToggleButton toggleButton;
	public SharedPreferences prefs;
	/**
	 * Thumbnail URL of the last tapped row, set by the item click before alert opens and read by
	 * both download branches.
	 */
	private String clickedImage;
	static protected final String MY_PREFS_NAME="loadedimage";
	public ArrayList<String> abclist;
	PullToRefreshListView list;
	customAdapter adapter;
	EditText et_search;
	String search;
	DecimalFormat decimalFormat;
	VimeoDownloadLinkProvider provider;
	/**
	 * These six lists are parallel: each result appends one entry to every list, and index i in
	 * all of them describes the same row, with arr_tag marking the row's kind ("one" from the
	 * search endpoint, "two" from getData, "three" from Vimeo).
	 */
	ArrayList arr_duration = new ArrayList();
	ArrayList arr_image = new ArrayList();
	ArrayList arr_fileSize = new ArrayList();
	ArrayList arr_tag = new ArrayList();
	ArrayList arr_title = new ArrayList();
	ArrayList arr_videourl = new ArrayList();
	/**
	 * Next page to request from the search endpoint; a new search resets it to 1 and
	 * aolvideo.onPostExecute advances it, while aolvideo.onPreExecute shows its spinner only when
	 * it is 1.
	 */
	int page = 1;
	int start_index = 1;
	/**
	 * toggle is true in View mode, where every pull runs aolvideo; toggle_download drives the
	 * alternation of sources in View & Download mode.
	 */
	boolean toggle = false;
	boolean toggle_download = false;
	boolean viewtoggle = false;
	ImageLoader loader;
	DisplayImageOptions options;
	/**
	 * Next Vimeo page; a new search resets it to 1 and vimeo.doInBackground advances it after each
	 * request.
	 */
	int vimeo_page = 1;
	/**
	 * In-memory copy of the thumbnail set persisted under MY_KEY; it is filled from preferences
	 * only while empty, then grows with each download.
	 */
	public Set<String> set=new HashSet<String>();
	public Set<String> set3=new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramayan_fragment_search);

		// ads

		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(getString(R.string.ram_admob_banner));
		LinearLayout layout = (LinearLayout) findViewById(R.id.yoyo_linearLayout);
		layout.addView(mAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdUnitId(getString(R.string.ram_Admob_Interstitial));

		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1); 
		// The interstitial is shown as soon as onAdLoaded fires; a failed load does nothing.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					String message = "Interstitial ad was not ready to be shown.";
					Log.d("errorrrrrrrrr", message);
				}

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});

		// Both modes start off; alert_search sets one of them when a search begins.
		toggle = false;
		viewtoggle = false;
		toggle_download = false;

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		loader = ImageLoader.getInstance();
		// ImageLoader is a shared singleton set up here with defaults; the options show a stub
		// image while loading, cache thumbnails in memory and on disk, and decode them as RGB_565,
		// two bytes per pixel instead of four.
		loader.init(ImageLoaderConfiguration.createDefault(ramayan_SearchFragment.this));
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ramayan_loading).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		decimalFormat = new DecimalFormat("#.##");

		et_search = (EditText) findViewById(R.id.ramayan_et_search);
		adapter = new customAdapter();
		list = (PullToRefreshListView) findViewById(R.id.ramayan_list);
		list.setAdapter(adapter);

		// Only pulling up from the bottom triggers onRefresh, so the gesture loads more results
		// rather than reloading.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// A new interstitial is requested on every tap and shown once it loads.
				final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
				interstitial.setAdUnitId(getString(R.string.ram_Admob_Interstitial));

				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest); 
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							interstitial.show();
						} else {
							String message = "Interstitial ad was not ready to be shown.";
							Log.d("errorrrrrrrrr", message);
						}

					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
				});
				System.out.println("item pe click~~~~~~~~~~~~~~~~~~~~");
				// the pull-to-refresh header occupies position 0
				ramayan_SearchFragment.this.clickedImage=arr_image.get(position-1).toString();
				// The tapped row's tag decides which options the dialog offers and how Play and
				// Download behave.
				alert(position - 1, (String) arr_tag.get(position - 1));
			}
		});

		Button btn_button = (Button) findViewById(R.id.ramayan_btn_search);
		btn_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text only shows a toast; nothing is cleared.
				search = et_search.getText().toString();
				if (!search.equals("")) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

					// Results and counters are reset only when online, so an offline search keeps
					// the previous list on screen.
					if (checkConnection()) {
						arr_duration.clear();
						arr_image.clear();
						arr_fileSize.clear();
						arr_image.clear();
						arr_title.clear();
						arr_tag.clear();
						arr_videourl.clear();
						page = 1;
						start_index = 1;
						vimeo_page = 1;
						// The mode dialog, not this click, starts the first fetch.
						alert_search();
					}

					else {
						Toast.makeText(ramayan_SearchFragment.this, "Please Check Your Internet Connection.",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(ramayan_SearchFragment.this, "Please Search Something.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				if (search != null) {
					if (checkConnection()) {
						// In View mode every pull runs aolvideo, which chains vimeo. In View &
						// Download mode toggle_download flips on each pull: it is true after the
						// search, so the first pull runs vimeo alone and the second runs aolvideo
						// with its chained vimeo.
						if (toggle == true) {
							new aolvideo().execute(search);
						} else if (toggle_download == true) {
							new vimeo().execute(search);
							toggle_download = false;
						} else {
							new aolvideo().execute(search);
							toggle_download = true;
						}

					} else {
						Toast.makeText(ramayan_SearchFragment.this, "Please Check Your Internet Connection.",
								Toast.LENGTH_SHORT).show();
						// Branches that start no task end the refresh here, since otherwise only
						// vimeo.onPostExecute ends the indicator.
						list.onRefreshComplete();
					}
				} else {
					list.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video_downloader, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled by returning true; only the settings item opens the
		// DownloadManager activity.
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		if (id == R.id.ramayan_action_settings) {
			Intent intent = new Intent(ramayan_SearchFragment.this, DownloadManager.class);
			startActivity(intent);
		}
		return true;
	}

	public boolean checkConnection() {
		// Returns true only when an active network exists and is both available and connected; a
		// null NetworkInfo gives false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((cm.getActiveNetworkInfo() != null)
				&& (cm.getActiveNetworkInfo().isAvailable())
				&& (cm.getActiveNetworkInfo().isConnected())) {
			return true;
		} else {
			return false;
		}
	}

	public void removeTitleBar() {
		// Android accepts window feature requests only before content is set, so this must run
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow()
		.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Binds rows from the parallel lists; getCount uses arr_title, so a row shows only once its
	 * title has been added.
	 */
	public class customAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arr_title.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; callers read the lists by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call rather than reusing convertView.
			View view = getLayoutInflater().inflate(R.layout.ramayan_customlist,
					null);

			TextView txtTitle = (TextView) view.findViewById(R.id.ramayan_title);
			TextView txtDuration = (TextView) view.findViewById(R.id.ramayan_duration);
			TextView txtLength = (TextView) view.findViewById(R.id.ramayan_length);
			ImageView imgThumb = (ImageView) view.findViewById(R.id.ramayan_thumb_image);

			// An index past the end of a shorter list throws here and is swallowed, leaving the
			// rest of that row's fields unset.
			try {
				txtTitle.setText((String) arr_title.get(position));
				txtDuration.setText((String) arr_duration.get(position));

				loader.displayImage((String) arr_image.get(position), imgThumb,options);

				txtLength.setText((String) arr_fileSize.get(position));
			} catch (Exception e) {
				e.getMessage();
			}

			return view;
		}
	}

	/**
	 * Shows the mode dialog; either choice starts aolvideo with the query, after the search click
	 * has reset the counters to 1.
	 */
	public void alert_search() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Filter By");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is "View"; index 1, "View & Download", also turns on toggle_download so
				// that later pulls alternate sources.
				if (which == 0) {
					Log.i("Search", "view");
					toggle = true;
					new aolvideo().execute(search);
				} else {
					Log.i("Search", "view & Download");
					toggle = false;
					toggle_download = true;
					new aolvideo().execute(search);
				}
			}
		};
		builder.setItems(new CharSequence[] { "View", "View & Download" },
				listener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void alert(final int position, final String tag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Settings");

		CharSequence[] cs;

		// Rows tagged "two" get only Play, so the download branch below is reached only for rows
		// with other tags, which in this code are "one" and "three".
		if (tag.equals("two")) {
			cs = new CharSequence[] { "Play" };
		} else {
			cs = new CharSequence[] { "Play", "Download Video" };
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			private String imagepath;
			private SharedPreferences prefs2;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (which == 0) {
					if (checkConnection()) {

						// Vimeo rows hold a video id rather than a playable URL, so the provider
						// resolves it and reports back through onSuccess with tag "play"; "two"
						// rows pass their id to YoutubeVideoplayerActivity; other rows already
						// carry a direct URL.
						if (tag.equals("three")) {
							provider = new VimeoDownloadLinkProvider(
									(String) arr_videourl.get(position),
									(String) arr_title.get(position),
									ramayan_SearchFragment.this, "play");
							provider.setVimeoInterface(ramayan_SearchFragment.this);
							provider.generateDownloadLink();
						} else if (tag.equals("two")) {
							Intent intent = new Intent(ramayan_SearchFragment.this,
									YoutubeVideoplayerActivity.class).putExtra(
											"video",
											(String) arr_videourl.get(position));
							startActivity(intent);
						} else {
							Intent intent = new Intent(ramayan_SearchFragment.this,
									ramayan_VideoplayerActivity.class)
									.putExtra("title",
											(String) arr_title.get(position))
											.putExtra("video",
													(String) arr_videourl.get(position));
							startActivity(intent);
						}
					} else {
						Toast.makeText(ramayan_SearchFragment.this,
								"Please Check Your Internet Connection.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any choice other than 0 is "Download Video". Before downloading, the
					// thumbnail saved in clickedImage by the item click is added to the persisted
					// set under MY_KEY, and saved under MY_KEY plus the title for the download list.
					if (tag.equals("three")) {
						// merge previously saved thumbnails into the set before it is first saved
						if(set.size()==0){
							Log.e("lodubhai","set.size!=0 ma aave che~~~~~~~~~~~~~~~");
							try {
								// If nothing is stored yet, getStringSet returns the null default,
								// the list constructor throws, and the catch leaves set empty.
								prefs2=getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
								Set<String> set2=prefs2.getStringSet(MY_KEY, null);

								List<String> aa = new ArrayList<String>(set2);
								System.out.println("aa che thumbnail images nu list######################"+aa+"ane aaa eni size"+aa.size());
								for(int i=0;i<set2.size();i++){
									imagepath=aa.get(i);
									set.add(imagepath);
									Log.e("imagepath",""+set);
								}
							} catch (Exception e) {

								e.printStackTrace();
								System.out.println("catch ma aavyu lukha lodubhai jevu@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
							}
						}

						// The tapped thumbnail is added, then the whole set and the per-title
						// entry are written together; commit writes them synchronously before the
						// download starts.
						set.add(clickedImage);
						prefs=getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor=prefs.edit();
						editor.putStringSet(MY_KEY, set);		            
						// The key is MY_KEY plus the title, so rows with identical titles share
						// one entry and the later download overwrites it.
						editor.putString(MY_KEY + arr_title.get(position), clickedImage);
						Log.e("set",""+set.size());
						editor.commit();
						// Vimeo downloads wait for the provider, which resolves the id and calls
						// onSuccess with tag "download".
						provider = new VimeoDownloadLinkProvider(
								(String) arr_videourl.get(position),
								(String) arr_title.get(position), ramayan_SearchFragment.this,
								"download");
						provider.setVimeoInterface(ramayan_SearchFragment.this);
						provider.generateDownloadLink();
					}

					else {
						if(set.size()==0){
							Log.e("lodubhai","set.size!=0 ma aave che~~~~~~~~~~~~~~~");
							try {
								prefs2=getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
								Set<String> set2=prefs2.getStringSet(MY_KEY, null);

								List<String> aa = new ArrayList<String>(set2);
								System.out.println("aa che thumbnail images nu list######################"+aa+"ane aaa eni size"+aa.size());
								for(int i=0;i<set2.size();i++){
									imagepath=aa.get(i);
									set.add(imagepath);
									Log.e("imagepath",""+set);
								}
							} catch (Exception e) {

								e.printStackTrace();
								System.out.println("catch ma aavyu lukha lodubhai jevu@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
							}
						}
						set.add(clickedImage);
						prefs=getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor=prefs.edit();
						editor.putStringSet(MY_KEY, set);		            
						editor.putString(MY_KEY + arr_title.get(position), clickedImage);
						Log.e("set",""+set.size());
						editor.commit();
						// Other rows already hold a file URL, so DownloadService is started at
						// once.
						download((String) arr_videourl.get(position),
								(String) arr_title.get(position));
						
					}
				}
			}
		};
		
		builder.setItems(cs, listener);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Starts DownloadService with a NewDownload request whose target is an .mp4 file in a
	 * VideoDownloader folder on external storage, creating the folder first if it is missing.
	 */
	public void download(String url, String title) {
		Intent intent = new Intent(ramayan_SearchFragment.this, DownloadService.class);
		intent.putExtra("Action", "NewDownload");

		String dirPath = Environment.getExternalStorageDirectory() + "/"
				+ "VideoDownloader" + "/";

		File pathFile = new File(dirPath);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		// Path separators in the title would create subfolders, so they become underscores: "Part
		// 1/2" gives "Part 1_2.mp4" in that folder.
		String fileName = title.replace('/', '_').replace('\\', '_');
		// File drops the doubled slash between dirPath and the leading slash of the child, so the
		// path is dirPath followed directly by the file name.
		File file = new File(dirPath, "/" + fileName
				+ ".mp4");

		intent.putExtra("downloadUrl", url);
		intent.putExtra("fileName", file.toString());
		// quality and videoID are fixed values sent with every download.
		intent.putExtra("quality", "64");
		intent.putExtra("title", title);
		intent.putExtra("videoID", "1");

		startService(intent);
	}

	@Override
	public void onSuccess(String link, String title, String tag) {
		if (link != null) {
			if (tag.equals("play")) {
				Intent intent = new Intent(ramayan_SearchFragment.this,
						ramayan_VideoplayerActivity.class).putExtra("title", title)
						.putExtra("video", link);
				startActivity(intent);
			} else {
				download(link, title);
			}
		} else {
			Toast.makeText(ramayan_SearchFragment.this, "Failed to load video, Try Again",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches one page of ten results from the search endpoint, turns matching renditions into
	 * rows, then chains vimeo.
	 */
	public class aolvideo extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(ramayan_SearchFragment.this);
			dialog.setTitle("Searching Videos");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);

			// The spinner shows only for the first page; later pages rely on the list's pull
			// indicator.
			if (page == 1) {
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			HttpClient httpclient = new DefaultHttpClient();
			// The query is escaped as one path segment.
			HttpPost httppost = new HttpPost(
					"http://api.5min.com/search/"
							+ Uri.encode(params[0])
							+ "/videos.Json?num_of_videos=10&page=" + page
							+ "&show_renditions=true");

			// Any network error leaves result null; parsing that value in onPostExecute throws and
			// is caught there.
			try {
				HttpResponse response = httpclient.execute(httppost);
				result = EntityUtils.toString(response.getEntity());

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// page advances before parsing, so even a failed response moves the next request on to
			// the following page.
			page++;

			try {
				JSONObject obj = new JSONObject(result);
				JSONArray jArray = new JSONArray(obj.optString("items"));

				// Each item yields one row per rendition whose typeName is "LDBASELINE"; an item
				// with none adds nothing, and one with two adds two rows.
				for (int i = 0; i < jArray.length(); i++) {
					JSONArray rArray = new JSONArray(jArray.getJSONObject(i)
							.optString("renditionDetails"));
					// duration must be an integer string; otherwise parsing stops here, keeping
					// the rows already added and skipping the chained vimeo task.
					int time = Integer
							.parseInt(jArray.getJSONObject(i).optString(
									"duration"));

					for (int j = 0; j < rArray.length(); j++) {
						if (rArray.getJSONObject(j).optString("typeName")
								.equals("LDBASELINE")) {
							arr_title.add(jArray.getJSONObject(i).optString(
									"title"));
							arr_tag.add("one");
							arr_image.add(jArray.getJSONObject(i).optString(
									"image"));
							// Seconds are zero-padded: 125 seconds gives "2:05".
							arr_duration
							.add(time / 60 + (time % 60 < 10 ? ":0" : ":") + time % 60);
							arr_videourl.add(rArray.getJSONObject(j)
									.optString("url"));

							long size = Long.parseLong(rArray.getJSONObject(j)
									.optString("fileSize"));
							System.out
							.println("@@@@@@@@@@@@@@@@file size@@@@@@@@@@@>>"
									+ size);

							// The size is shown in the largest unit it fills, as the raw double
							// text: 512000 bytes gives "500.0KB", while 1500000 bytes is 1464
							// whole KB, too many, so it gives 1500000/1048576,
							// "1.430511474609375MB".
							if (size / 1024 < 1024) {
								double i1 = (size / 1024.0);
								arr_fileSize.add(i1 + "KB");
							} else if (size / 1048576 < 1024) {
								double i2 = (size / 1048576.0);
								arr_fileSize.add(i2 + "MB");
							} else {
								double i3 = (size / 1073741824.0);
								arr_fileSize.add(i3 + "GB");
							}

						}
					}
				}

				if (page == 1) {
					list.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// vimeo starts only after this page has parsed, so the sources load one after the
				// other and the Vimeo row follows this page's rows.
				new vimeo().execute(search);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches one Vimeo search page through scribe and appends a single row from it.
	 */
	public class vimeo extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			// The request is OAuth-signed with the service's consumer credentials; the query is
			// read from the search field, not from params.
			OAuthService service = new ServiceBuilder().provider(VimeoApi.class)
					.apiKey("YOUR_VIMEO_API_KEY")
					.apiSecret("YOUR_VIMEO_API_SECRET")
					.build();

			OAuthRequest request = new OAuthRequest(
					Verb.GET,
					"http://vimeo.com/api/rest/v2?method=vimeo.videos.search&query="
							+ Uri.encode(search) + "&format=json&page="
							+ vimeo_page + "&per_page=" + 10
							+ "&full_response=true");

			Token emptyToken = new Token("", "");
			service.signRequest(emptyToken, request);
			Response response = request.send();

			// vimeo_page advances on the background thread as soon as the request returns, whether
			// or not the body later parses.
			vimeo_page++;
			try {
				return response.getBody();
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The row is added here, on the main thread, right before the adapter is told of it.
			try {
				JSONObject obj2 = new JSONObject(result)
				.getJSONObject("videos");
				JSONArray jarr = obj2.getJSONArray("video");
				Log.i("", "jsonarray" + jarr.length());

				// Only the first video on each ten-result page becomes a row, tagged "three", with
				// its id as the video URL and an empty size.
				JSONObject obj = jarr.getJSONObject(0);
				arr_title.add(obj.getString("title"));

				int time = Integer.parseInt(obj.getString("duration"));

				arr_duration
				.add(time / 60 + (time % 60 < 10 ? ":0" : ":") + time % 60);

				JSONArray arr = obj.getJSONObject("thumbnails")
						.getJSONArray("thumbnail");
				JSONObject obj2_url = arr.getJSONObject(0);
				arr_image.add(obj2_url.getString("_content"));
				arr_videourl.add(obj.getString("id"));
				arr_fileSize.add("");
				arr_tag.add("three");

			} catch (Exception e1) {
				System.out.println("~~~~~~~~~~~~~~~~~~~~~>>>>>>ala ahiya ave 6e??");
				e1.printStackTrace();
			}

			if (vimeo_page == 1) {
				list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// Ends the pull indicator whether or not a row was added; both refresh paths finish
			// here.
			list.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches a fixed page and, if it is JSON with data.items, appends each item as a "two" row
	 * from its id, sqDefault thumbnail, duration and title. The request runs on the calling
	 * thread, which Android forbids for network access on the main thread.
	 */
	public void getData(String... param) {

		HttpClient httpclient = new DefaultHttpClient();

		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpGet hg=new HttpGet("https://www.youtube.com/watch?v=XXoxYcO77b0");

		try {
			HttpResponse response = httpclient.execute(hg);
			String result = EntityUtils.toString(response.getEntity());

			JSONObject mJsonObject = new JSONObject(result);
			JSONObject data = mJsonObject.getJSONObject("data");
			JSONArray jsonVideoListObject1 = data.getJSONArray("items");
			
			try {

				for (int j = 0; j < jsonVideoListObject1.length(); j++) {

					JSONObject jsonObject1 = jsonVideoListObject1.getJSONObject(j);

					String id = jsonObject1.getString("id");
					JSONObject mThumbnailJsonObject = jsonObject1
							.getJSONObject("thumbnail");
					String thumbImage = mThumbnailJsonObject
							.getString("sqDefault");

					int time = jsonObject1.getInt("duration");
					arr_duration.add(time / 60 + (time % 60 < 10 ? ":0" : ":") + time % 60);
					arr_image.add(thumbImage);
					arr_videourl.add(id);
					String title = jsonObject1.getString("title");
					arr_title.add(title);
					arr_tag.add("two");
					// fileSize gets a single space so that getView has a value at this row's
					// index.
					arr_fileSize.add(" ");
					httpclient.getConnectionManager().shutdown();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
