package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * The fusion layer's facade for the game and its launcher.
 */
public final class SDK {
    private static final SDK instance = new SDK();

    public static SDK getInstance() {
        return instance;
    }

    public void setAdapterHelperCallback(IAdapterHelperCallback callback) {
        FusionSDK.getInstance().setAdapterHelperCallback(callback);
    }

    /** The game's listener for login, logout and pay results. */
    public void setFusionSDKListener(FusionSDKListener listener) {
        UsLocalSaveHelper.getInstance().setUsListener(listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        FusionSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onResume(Activity activity) {
        FusionSDK.getInstance().onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        // No adapter takes new intents; the launcher's are only logged.
        MkLog.d("onNewIntent " + intent);
    }
}
