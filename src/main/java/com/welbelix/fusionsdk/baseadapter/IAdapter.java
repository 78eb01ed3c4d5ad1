package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

/**
 * A channel SDK plugged into the fusion layer. The adapter class is named in the settings asset
 * and created by a_2.
 */
public interface IAdapter {
    void initSDK(Activity activity);

    void login(Activity activity, String loginParam);

    void logout(Activity activity);

    void exit(Activity activity);

    boolean isShowExitDialog();

    boolean isSupportMethod(String methodName);

    void callExtMethod(Activity activity, String methodName, Object... objects);

    void onResume(Activity activity);

    void onPause(Activity activity);

    boolean isHandlePermission(Activity activity);

    String getChannelFeatureFsUrl();
}
