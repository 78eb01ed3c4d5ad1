// Stand-in for Naver Cafe's Glink SDK (plain, no network): keeps the cafe settings given to init, the
// game user id last synced, and how often the cafe home was opened, and logs them.
package com.naver.glink.android.sdk;

import android.content.Context;
import android.util.Log;

public class Glink {

    public static volatile String clientId;
    public static volatile String clientSecret;
    public static volatile int cafeId;
    public static volatile String gameUserId;
    public static volatile int homeOpened;

    public static void init(Context context, String naverClientId, String naverClientSecret, int naverCafeId) {
        Log.i("glink_stub", "init, client " + naverClientId + ", cafe " + naverCafeId);
        clientId = naverClientId;
        clientSecret = naverClientSecret;
        cafeId = naverCafeId;
    }

    public static synchronized void startHome(Context context) {
        Log.i("glink_stub", "startHome, cafe " + cafeId);
        homeOpened++;
    }

    public static void syncGameUserId(Context context, String userId) {
        Log.i("glink_stub", "syncGameUserId " + userId);
        gameUserId = userId;
    }
}
