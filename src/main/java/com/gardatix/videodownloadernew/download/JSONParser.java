/*
 * Fetches a URL with a blocking HTTP GET through Apache DefaultHttpClient and returns the whole
 * response body as one String.
 */
package com.gardatix.videodownloadernew.download;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JSONParser {

	InputStream is = null;
	JSONObject jObj = null;
	String json = "";

	// constructor
	public JSONParser() {

	}

	/**
	 * Blocks for the full request, so it cannot run on Android's main thread. Request errors are
	 * only printed. is then stays as before (null on a new parser), the read step's catch logs the
	 * failure, and json from earlier calls is returned unchanged.
	 */
	public String getJSONFromUrl(String url, Context context) {

		// Making HTTP request
		try {
			// defaultHttpClient
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine strips line terminators, so each line is re-joined with \n. A body with
			// \r\n endings comes back with \n only.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}

		return json;
	}
}
