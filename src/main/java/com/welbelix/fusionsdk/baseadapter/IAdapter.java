package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONObject;

/**
 * A channel SDK plugged into the fusion layer. The adapter class is named in the settings asset
 * and created by AdapterHolder.
 */
public interface IAdapter {
    void initSDK(Activity activity);

    void login(Activity activity, String loginParam);

    void logout(Activity activity);

    /** Pays the order the fusion server created; extData is the server's whole reply data. */
    void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject extData);

    void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo);

    void exit(Activity activity);

    boolean isShowExitDialog();

    boolean isSupportMethod(String methodName);

    void callExtMethod(Activity activity, String methodName, Object... objects);

    void onResume(Activity activity);

    void onPause(Activity activity);

    boolean isHandlePermission(Activity activity);

    String getChannelFeatureFsUrl();
}
