/*
 * Builds the lookup of a user's unnotified payment orders. The user ID is the only parameter, sent
 * as "uid" to the r2OrderInfo path under SDK_FS_URL.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;

import com.welbelix.fusionsdk.adapter.util.SdkConstant;

import java.util.HashMap;

public class SdkApiManager {

    public static SdkApiManager instance = null;

    public static SdkApiManager getInstance() {

        // Created lazily on the first call, with no locking.
        if (instance == null) {
            instance = new SdkApiManager();
        }

        return instance;
    }


    public void callSdkGetPaymentEventData(final Activity context, final String userID, ISdkRequestCallback sdkRequestCallback) {

        ApiSdkEventRequestCallback apiSdkEventRequestCallback = new ApiSdkEventRequestCallback(context, sdkRequestCallback) {
            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) {

                dataMap.put("uid", userID);
            }
        };

        // requestData always sends a POST; the trailing 1 is the requestType, handed to
        // ComOkHttpUtil unchanged.
        SdkNetWorker.requestData(context, SdkConstant.SDK_FS_URL + "/Notify/r2OrderInfo", apiSdkEventRequestCallback,
                1);
    }
}
