package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.AdapterHolder;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.pay.PayHelper;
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

    public void onPause(Activity activity) {
        IAdapter adapter = AdapterHolder.getAdapter();
        if (adapter != null) {
            adapter.onPause(activity);
        }
    }

    /** Logs in through the adapter; the result reaches the FusionSDKListener. */
    public void login(Activity activity) {
        AdapterHolder.getAdapter().login(activity, "");
    }

    /** Opens the adapter's account screen; a logout reaches the FusionSDKListener. */
    public void logout(Activity activity) {
        AdapterHolder.getAdapter().logout(activity);
    }

    /** Creates the order on the fusion server, then pays it through the adapter. */
    public void pay(Activity activity, FsPayParams payParams, GameRoleInfo roleInfo) {
        PayHelper.pay(activity, payParams, roleInfo);
    }

    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        AdapterHolder.getAdapter().submitGameRoleInfo(activity, roleInfo);
    }

    public boolean isSupportMethod(String methodName) {
        return AdapterHolder.getAdapter().isSupportMethod(methodName);
    }

    public void callExtMethod(Activity activity, String methodName, Object... objects) {
        AdapterHolder.getAdapter().callExtMethod(activity, methodName, objects);
    }
}
