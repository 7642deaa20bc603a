/*
 * Serves the .mp4 files under external storage from an in-memory SQLite table that each query
 * first refreshes, dropping rows whose file is gone and adding new files.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the system's MediaStore video provider (authority "media"), which Robolectric
 * lacks: it holds the video files found under external storage, rescanned on every query, with
 * _id, _data, _display_name, _size, datetaken (the file's time) and title. Queries honour the
 * projection and the sort order, LIMIT and OFFSET included; delete by _id removes the row and its
 * file; update by _id sets _data and title; a thumbnail request gets a plain grey image.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final String VIDEO = "video";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table video (_id integer primary key autoincrement, _data text unique, "
				+ "_display_name text, _size integer, datetaken integer, title text)");
		return true;
	}

	private void scan() {
		Cursor rows = db.query(VIDEO, new String[] { "_data" }, null, null, null, null, null);
		while (rows.moveToNext()) {
			if (!new File(rows.getString(0)).exists()) {
				db.delete(VIDEO, "_data = ?", new String[] { rows.getString(0) });
			}
		}
		rows.close();
		scan(Environment.getExternalStorageDirectory());
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.isDirectory()) {
				scan(file);
			} else if (file.getName().endsWith(".mp4")) {
				String name = file.getName();
				ContentValues values = new ContentValues();
				values.put("_data", file.getPath());
				values.put("_display_name", name);
				values.put("datetaken", file.lastModified());
				values.put("title", name.substring(0, name.lastIndexOf('.')));
				db.insertWithOnConflict(VIDEO, null, values, SQLiteDatabase.CONFLICT_IGNORE);
				ContentValues size = new ContentValues();
				size.put("_size", file.length());
				db.update(VIDEO, size, "_data = ?", new String[] { file.getPath() });
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		scan();
		// Any uri reads the video table, whereas the system provider picks the table from the uri.
		return db.query(VIDEO, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Cursor rows = db.query(VIDEO, new String[] { "_data" }, selection, selectionArgs, null, null, null);
		while (rows.moveToNext()) {
			new File(rows.getString(0)).delete();
		}
		rows.close();
		return db.delete(VIDEO, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(VIDEO, values, selection, selectionArgs);
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts, CancellationSignal signal)
			throws FileNotFoundException {
		// Every thumbnail request gets the same grey 96 by 72 image, whereas the system provider
		// draws one from the video.
		File placeholder = new File(getContext().getCacheDir(), "video_thumbnail.png");
		if (!placeholder.exists()) {
			Bitmap bitmap = Bitmap.createBitmap(96, 72, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.GRAY);
			try {
				FileOutputStream out = new FileOutputStream(placeholder);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				throw new FileNotFoundException(e.getMessage());
			}
		}
		return new AssetFileDescriptor(ParcelFileDescriptor.open(placeholder, ParcelFileDescriptor.MODE_READ_ONLY), 0,
				AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
}
