/*
 * Small helpers for toasts, orientation checks, process exit and map-to-JSON conversion.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public final class MkUtil {
    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isLandScape(Context context) {
        // Only landscape counts, so a square or undefined orientation reports false.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void exitApp(Activity activity) {
        // Finishes the activity, then kills the process at once, so no later lifecycle callbacks
        // or pending work run.
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    public static JSONObject getJsonObject4Map(Map map) {
        return new JSONObject(map);
    }
}
