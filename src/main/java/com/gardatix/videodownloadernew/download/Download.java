/*
 * Holds one download's details and progress, with integer status codes stored in the Status field
 * and derived progress from Percent.
 */
package com.gardatix.videodownloadernew.download;

public class Download {
    public static final int NOTSTARTED = -1;
    public static final int DOWNLOADING = 0;
    public static final int COMPLETE = 1;
    public static final int ERROR = 2;
    public static final int STOPPED = 3;
    public static final int DELETED = 4;
    public static final int SERVER_WAIT = 5;

    public String VideoID;
    public String Title;
    public String URL;
    public String FileName;

    public int Quality;

    public long Downloaded = 0;
    /**
     * Stored as the primary key id by Database, so two downloads left at the default 1 collide and
     * the second AddDownload returns false.
     */
    public int NotifyID = 1;
    public int Retry = 0;
    public long Speed = 0;
    public int Status = NOTSTARTED;
    public String TStatus = "";
    /**
     * -1 means the size is not yet known.
     */
    public long TotalBytes = -1;

    public int Percent() {

        // An unknown size (-1) or zero gives 0.
        if (TotalBytes <= 0)
            return 0;

        // A complete download reports 100 regardless of bytes; otherwise 512 of 2048 bytes gives
        // 51200 / 2048 = 25.
        return Status == COMPLETE ? 100 : (int) ((Downloaded * 100) / TotalBytes);
    }

}
