/*
 * Reports whether the device currently has a connected network, using the platform connectivity
 * service.
 */
package com.common.hatom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MelleraUtils {

    public static boolean checkNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing active network and one that is not yet connected both count as offline.
        return info != null && info.isConnected();
    }
}
