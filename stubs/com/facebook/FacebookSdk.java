// Stand-in for the Facebook SDK's FacebookSdk (plain, no network): there is nothing to set up.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i("fb_stub", "sdkInitialize, package " + context.getPackageName());
    }
}
