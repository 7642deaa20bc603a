package com.gardatix.videodownloadernew.download;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a Vimeo video id to the address of its video file through the player's config, and
 * hands it, with the title and tag it was given, to its VimeoInterface on the main thread.
 */
public class VimeoDownloadLinkProvider {

	public interface VimeoInterface {
		/**
		 * link is null when the config could not be fetched or read.
		 */
		void onSuccess(String link, String title, String tag);
	}

	private String videoId;
	private String title;
	private Context context;
	private String tag;
	private VimeoInterface vimeoInterface;

	public VimeoDownloadLinkProvider(String videoId, String title, Context context, String tag) {
		this.videoId = videoId;
		this.title = title;
		this.context = context;
		this.tag = tag;
	}

	public void setVimeoInterface(VimeoInterface vimeoInterface) {
		this.vimeoInterface = vimeoInterface;
	}

	public void generateDownloadLink() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String config = new JSONParser().getJSONFromUrl("http://player.vimeo.com/video/" + videoId + "/config", context);
				// A failed request gives an empty body. It does not parse, so the link comes back
				// null.
				try {
					JSONObject h264 = new JSONObject(config).getJSONObject("request").getJSONObject("files")
							.getJSONObject("h264");
					// sd is preferred. hd is read only when sd is missing.
					JSONObject file = h264.optJSONObject("sd");
					// A missing hd or url throws JSONException, which also gives a null link.
					return (file != null ? file : h264.getJSONObject("hd")).getString("url");
				} catch (JSONException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String link) {
				// Runs on the main thread. setVimeoInterface must be called before
				// generateDownloadLink.
				vimeoInterface.onSuccess(link, title, tag);
			}
		}.execute();
	}
}
