/*
 * Shows a detail popup for one downloaded video, filled from the intent extras "title", "size",
 * "image" (a media store id) and "video" (a file path). The thumbnail is fetched from the media
 * store by that id. Play passes the path and title to the player activity and closes. Delete
 * removes the media store row with that id. Rename asks for a new name, renames the file on disk
 * and then rewrites the row's path and title. After a delete or a successful rename it sets
 * ramayan_DownloadFragment.popup to true and closes.
 */
package com.gardatix.videodownloadernew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class PopupActivity extends Activity {
	/**
	 * image holds the media store id as text and is parsed as a long for the thumbnail and as an
	 * int for the delete and rename queries, so the buttons rely on the extras having been
	 * present.
	 */
	String image, title, file;
	/**
	 * from is captured when the rename dialog opens; to is built only when OK is pressed.
	 */
	File from;
	File to;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramayan_popuplayout);
		TextView size = (TextView) findViewById(R.id.ramayan_video_size);
		TextView txt = (TextView) findViewById(R.id.ramayan_video_title);
		ImageView view = (ImageView) findViewById(R.id.ramayan_thumbimage);
		Button play = (Button) findViewById(R.id.ramayan_play);
		Button delete = (Button) findViewById(R.id.ramayan_delete);
		Button rename = (Button) findViewById(R.id.ramayan_rename);
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			title = bd.getString("title");
			String length = bd.getString("size");
			image = bd.getString("image");
			file = bd.getString("video");
			size.setText(length);
			txt.setText(title);
			// MINI_KIND asks for the smaller thumbnail of the video whose id is in image.
			Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
					Long.parseLong(image), MediaStore.Images.Thumbnails.MINI_KIND, null);
			view.setImageBitmap(bitmap);
		}
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PopupActivity.this,ramayan_VideoplayerActivity.class).putExtra("video", file)
				.putExtra("title", title);
				startActivity(in);
				finish();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The where clause is built from the id, for example "_id=42", so only that one
				// row is removed.
				getContentResolver().delete(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Video.VideoColumns._ID + "="
								+ Integer.parseInt(image), null);
				ramayan_DownloadFragment.popup=true;
				finish();
				Toast.makeText(PopupActivity.this, "Deleted Video",
						Toast.LENGTH_LONG).show();
			}
		});
		rename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(
						PopupActivity.this);
				ab.setTitle("Rename Video");

				from = new File(file);
				final EditText et = new EditText(PopupActivity.this);
				et.setText(from.getName());

				ab.setView(et);
				ab.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String word = et.getEditableText().toString();
								// String.replace swaps every occurrence of the old name in the
								// path, e.g. "/Videos/clip.mp4" with name "clip.mp4" and input
								// "new.mp4" becomes "/Videos/new.mp4".
								String cs = file.toString().replace(from.getName(),
										word);
								
								to = new File(cs);
								 // The media store row is changed only when the file was renamed.
								 if (!from.renameTo(to)) {
									 Toast.makeText(PopupActivity.this,
													"Rename Failed", Toast.LENGTH_LONG)
													.show();
									 return;
								 }
								 
								 ContentValues values = new ContentValues();
								 // DATA gets the full new path while TITLE gets the typed text as
								 // entered, extension included.
								 values.put(MediaStore.Video.VideoColumns.DATA, cs);
								 values.put(MediaStore.Video.VideoColumns.TITLE, word);

								 getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Video.VideoColumns._ID + "="
												+ Integer.parseInt(image), null);
								
								 Toast.makeText(PopupActivity.this,
												"Renamed Video", Toast.LENGTH_LONG)
												.show();
								 ramayan_DownloadFragment.popup=true;
								finish();
							}
						});
				ab.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling only closes the dialog; the popup stays open with its
								// fields unchanged.
								dialog.cancel();
							}
						});
				ab.create().show();
				
			}
		});

	}

}
