/*
 * Builds one list row per Download, showing the file name after its last slash and a thumbnail
 * loaded with Picasso. The thumbnail's location is looked up by title in the "loadedimage" shared
 * preferences. Every view in a row is made non-clickable and non-focusable so that taps reach the
 * ListView itself.
 */
package com.gardatix.videodownloadernew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.videodownloadernew.download.Download;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ramayan_DownloadsListAdapter extends ArrayAdapter {

	public Download[] objects;
	ListView list;
	Download SelectedItem;
	/**
	 * Field initializers run after the ArrayAdapter constructor, so getContext() already returns
	 * the context passed in.
	 */
	private Context mcontext = this.getContext();
	public SharedPreferences prefs1;
	private String imagepath;

	public ramayan_DownloadsListAdapter(Context context, int textViewResourceId,
			Download[] objects, ListView l) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		list = l;

	}

	/**
	 * Walks the view tree depth first. A non-group view yields a list holding just itself; a group
	 * yields itself ahead of each child's subtree, once per child.
	 */
	private ArrayList<View> getAllChildren(View v) {

		if (!(v instanceof ViewGroup)) {
			ArrayList<View> viewArrayList = new ArrayList<View>();
			viewArrayList.add(v);
			return viewArrayList;
		}

		ArrayList<View> result = new ArrayList<View>();

		ViewGroup vg = (ViewGroup) v;
		for (int i = 0; i < vg.getChildCount(); i++) {

			View child = vg.getChildAt(i);

			ArrayList<View> viewArrayList = new ArrayList<View>();
			viewArrayList.add(v);
			viewArrayList.addAll(getAllChildren(child));

			result.addAll(viewArrayList);
		}
		return result;
	}

	public Download getItemAtPosition(int position) {
		return objects[position];
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, since the inflater is taken from it. Each row is
		// inflated anew and given its position as its id.
		LayoutInflater mInflater = ((Activity) getContext()).getLayoutInflater();
		Download file = objects[position];

		View row = mInflater.inflate(R.layout.ramayan_custom_notification_layout, parent,
				false);
		row.setId(position);

		TextView tvName = (TextView) row.findViewById(R.id.ramayan_txtName);

		ImageView imageView = (ImageView) row.findViewById(R.id.ramayan_imageView1);

		imageView.setVisibility(View.VISIBLE);
		ArrayList<View> l = getAllChildren(row);

		for (View view : l) {
			view.setClickable(false);
			view.setFocusable(false);
		}

		try {

			// imagepath is a field, so if this lookup throws before it is assigned, Picasso loads
			// the value left by the previous getView call.
			prefs1 = mcontext.getSharedPreferences("loadedimage", Context.MODE_PRIVATE);

			// Each download's thumbnail is saved under MY_KEY plus its title; the set under MY_KEY
			// holds all of them in no defined order. A null set makes the ArrayList constructor
			// throw after imagepath is read.
			imagepath = prefs1.getString(ramayan_SearchFragment.MY_KEY + file.Title, null);
			Set<String> thumbnails1 = prefs1.getStringSet(ramayan_SearchFragment.MY_KEY, null);
			List<String> list = new ArrayList<String>(thumbnails1);

			System.out.println("aa che thumbnail images nu list######################"
					+ list + "ane aaa eni size" + list.size());
			System.out.println("aaaa image path~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"
					+ imagepath);

		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("catch ma aavyu lukha jevu@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		}

		// A path such as "/sdcard/Download/a.mp4" becomes "a.mp4". With no slash, lastIndexOf
		// gives -1 and the whole name is kept.
		tvName.setText(file.FileName.substring(file.FileName.lastIndexOf("/") + 1,
				file.FileName.length()));
		Picasso.with(mcontext).load(imagepath).into(imageView);

		return row;
	}

}
