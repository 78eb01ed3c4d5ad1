package com.evrania.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as the framework reports it (needs ACCESS_NETWORK_STATE).
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The type name of the active network, e.g. "WIFI" or "MOBILE"; "" when there is none.
     */
    public static String getNetworkTypeName(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info == null || info.getTypeName() == null ? "" : info.getTypeName();
    }

    public static boolean isWifiNetWork(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
