package com.gardatix.ramram;

import android.content.Context;

import com.gardatix.videodownloadernew.Utils;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetect {
    private Context context;

    public ConnectionDetect(Context context) {
        this.context = context;
    }

    /**
     * True only when there is active network info and it reports connected. No active network
     * counts as offline.
     */
    public boolean isConnectingToInternet() {
        return Utils.isOnline(context);
    }
}
