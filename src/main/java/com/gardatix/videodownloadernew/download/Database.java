/*
 * Keeps download records in one SQLite table and converts rows to and from Download objects. The
 * constructor opens a writable database and stores it in a static field that every query method
 * uses, so an instance must be built before any other call, and the last instance built sets the
 * shared handle. Inserts stamp the current time, and lists come back newest first by that time.
 * Reads map columns by position, so the column order set in onCreate must stay in step with the
 * read code.
 */
package com.gardatix.videodownloadernew.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

public class Database extends SQLiteOpenHelper {
    /**
     * Shared by all instances and assigned in the constructor; GetDownloadById and GetDownloads
     * return null while it is null, while the other queries use it directly.
     */
    public static SQLiteDatabase database;
    public static final String DB_NAME = "Downloads.db";
    public static final int VERSION = 2;
    public static final String Downloads_TABLE = "Downloads";
    public static final String C_ID = "id";
    public static final String C_VideoID = "vid";
    public static final String C_URL = "url";
    public static final String C_Title = "title";
    public static final String C_FileName = "filename";
    public static final String C_Status = "status";
    public static final String C_TotalBytes = "tBytes";
    public static final String C_Downloaded = "downloaded";
    public static final String C_TStatus = "tstatus";
    public static final String C_Speed = "speed";
    public static final String C_quality = "quality";
    public static final String C_AddDate = "date";

    public Context context;

    public Database(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
        database = this.getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Drops any existing Downloads table before creating it, so any existing rows are lost.
        db.execSQL("drop table if exists Downloads;");
        // Column order here fixes the cursor indexes 0 to 10 used by the read methods; the date
        // column is index 11 and is never read back into a Download.
        db.execSQL("create table " + Downloads_TABLE + " ("
                + C_ID + " integer primary key not null,"
                + C_VideoID + " text,"
                + C_URL + " text,"
                + C_Title + " text,"
                + C_FileName + " text,"
                + C_Status + " integer, "
                + C_TotalBytes + " integer,"
                + C_Downloaded + " integer, "
                + C_TStatus + " text, "
                + C_Speed + " integer, "
                + C_quality + " integer, "
                + C_AddDate + " integer);"

        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 1 database is altered; rows kept from it get a null date, and SQLite puts
        // nulls last under the descending date order used by GetDownloads.
        if (oldVersion == 1) {
            String ALTER_TBL = "ALTER TABLE "
                    + Downloads_TABLE + " ADD COLUMN " + C_AddDate + " integer;";

            db.execSQL(ALTER_TBL);
        }
    }


    public String getString(String resName) {

        // getIdentifier returns 0 when no string resource has this name, and Context.getString
        // then throws Resources.NotFoundException.
        return context.getString(getIdentifier(resName, "string"));
    }

    private int getIdentifier(String name, String defType) {
        String packageName = context.getPackageName();

        return context.getResources().getIdentifier(name, defType, packageName);
    }

    public Boolean AddDownload(Download download) {

        // NotifyID is the primary key, so an existing row with the same id makes the method return
        // false without writing anything.
        Cursor cursor = database.rawQuery("SELECT * FROM " + Downloads_TABLE + " WHERE " + C_ID + " = " + download.NotifyID, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put(C_ID, download.NotifyID);
        values.put(C_VideoID, download.VideoID);
        values.put(C_URL, download.URL);
        values.put(C_Title, download.Title);
        values.put(C_FileName, download.FileName);
        values.put(C_Status, download.Status);
        values.put(C_TotalBytes, download.TotalBytes);
        values.put(C_Downloaded, download.Downloaded);
        values.put(C_TStatus, download.TStatus);
        values.put(C_Speed, download.Speed);
        values.put(C_quality, download.Quality);
        // Milliseconds since the epoch, used only for ordering lists newest first.
        values.put(C_AddDate, Calendar.getInstance().getTime().getTime());

        // Throws an SQLException if the insert fails instead of returning -1.
        database.insertOrThrow(Downloads_TABLE, C_ID, values);

        return true;
    }

    /**
     * Rewrites every column except id and date for the row whose id equals NotifyID; if no such
     * row exists nothing changes.
     */
    public void UpdateDownload(Download d) {

        ContentValues values = new ContentValues();
        values.put(C_VideoID, d.VideoID);
        values.put(C_URL, d.URL);
        values.put(C_Title, d.Title);
        values.put(C_FileName, d.FileName);
        values.put(C_Status, d.Status);
        values.put(C_TotalBytes, d.TotalBytes);
        values.put(C_Downloaded, d.Downloaded);
        values.put(C_TStatus, d.TStatus);
        values.put(C_Speed, d.Speed);
        values.put(C_quality, d.Quality);

        database.update(Downloads_TABLE, values, C_ID + " = ?", new String[]{Integer.toString(d.NotifyID)});
    }

    public Download GetDownloadById(int NotifyId) {

        Download download = null;
        if (database != null) {
            // Returns null when the shared database is not open or no row has this id.
            Cursor cursor = database.rawQuery("SELECT * FROM " + Downloads_TABLE + " WHERE (" + C_ID + " = " + NotifyId + ")", null);
            cursor.moveToFirst();

            if (cursor != null && cursor.getCount() > 0) {

                download = new Download();

                // Indexes follow the column order in onCreate: 0 id, 1 video id, 2 url, and so on
                // up to 10 quality.
                download.NotifyID = cursor.getInt(0);
                download.VideoID = cursor.getString(1);
                download.URL = cursor.getString(2);
                download.Title = cursor.getString(3);
                download.FileName = cursor.getString(4);
                download.Status = cursor.getInt(5);
                download.TotalBytes = cursor.getLong(6);
                download.Downloaded = cursor.getLong(7);
                download.TStatus = cursor.getString(8);
                download.Speed = cursor.getLong(9);
                download.Quality = cursor.getInt(10);
            }
            cursor.close();
        }

        return download;
    }

    public Download[] GetDownloads() {
        Download[] downloads = null;
        if (database != null) {
            Cursor cursor = database.rawQuery("SELECT * FROM " + Downloads_TABLE + " ORDER BY "+C_AddDate+" DESC", null);
            // The array is sized to the row count, so an empty table gives a zero-length array,
            // while a database that is not open gives null.
            downloads = new Download[cursor.getCount()];
            cursor.moveToFirst();

            if (cursor != null && cursor.getCount() > 0) {
                int i = 0;
                do {

                    Download download = new Download();

                    download.NotifyID = cursor.getInt(0);
                    download.VideoID = cursor.getString(1);
                    download.URL = cursor.getString(2);
                    download.Title = cursor.getString(3);
                    download.FileName = cursor.getString(4);
                    download.Status = cursor.getInt(5);
                    download.TotalBytes = cursor.getLong(6);
                    download.Downloaded = cursor.getLong(7);
                    download.TStatus = cursor.getString(8);
                    download.Speed = cursor.getLong(9);
                    download.Quality = cursor.getInt(10);

                    // Rows arrive newest first, so index 0 holds the most recently added download.
                    downloads[i] = download;
                    i++;

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return downloads;
    }

    public void DeleteDownload(int NotifyId) {
        database.execSQL("DELETE FROM " + Downloads_TABLE + " WHERE (" + C_ID + " = " + NotifyId + ")");
    }

    public void DeleteCompleted() {
        // Removes every row whose status equals Download.COMPLETE, which is 1.
        database.execSQL("DELETE FROM " + Downloads_TABLE + " WHERE (" + C_Status + " = " + Download.COMPLETE + ")");
    }

    public void Clear() {
        database.execSQL("DELETE FROM " + Downloads_TABLE);
    }
    public Cursor getplaylist(int id)
    {
        Log.i("id", String.valueOf(id));
        // Because id is the primary key, the cursor holds at most one row, and only when that
        // download is complete; the caller owns the cursor and must close it.
        return database.rawQuery("SELECT * FROM " + Downloads_TABLE + " WHERE "+C_Status+"="+Download.COMPLETE+" AND "+C_ID+"="+id+" ORDER BY "+C_AddDate+" DESC", null);

    }

}
