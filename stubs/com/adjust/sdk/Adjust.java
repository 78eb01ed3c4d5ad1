// Stand-in for the Adjust SDK's Adjust (plain, no network): keeps the config given to onCreate in
// config and each tracked event in EVENTS, and logs them. Once onCreate has run, the adid is made from
// the config's app token and the device's ANDROID_ID (null before).
package com.adjust.sdk;

import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {

    public static volatile AdjustConfig config;
    public static final List<AdjustEvent> EVENTS = new CopyOnWriteArrayList<AdjustEvent>();

    public static void onCreate(AdjustConfig adjustConfig) {
        Log.i("adjust_stub", "onCreate " + adjustConfig);
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("adjust_stub", "trackEvent " + event);
        EVENTS.add(event);
    }

    public static String getAdid() {
        AdjustConfig given = config;
        if (given == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(given.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "adjust:" + given.appToken + ":" + androidId;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
