/*
 * Gives channel adapters default no-op or logging versions of role submission, extension calls and
 * resume and pause, plus protected hooks that a subclass calls once its channel reports a result.
 * Init results go to the callback held by FusionSDK; login, logout and pay results go to the
 * FusionSDKListener stored in UsLocalSaveHelper, and are logged and dropped when no listener is
 * set.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base of the channel adapters: the after* hooks carry the channel's results to the launcher
 * (init) and to the game's FusionSDKListener (login, logout, pay).
 */
public abstract class BaseAdapter implements IAdapter {

    /**
     * Only logs the role; a subclass overrides this to pass it on.
     */
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        MkLog.d("submitGameRoleInfo " + roleInfo);
    }

    @Override
    public void callExtMethod(Activity activity, String methodName, Object... objects) {
        MkLog.d("callExtMethod " + methodName);
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * Reports the adapter's simple class name as the channel name; nothing happens if the launcher
     * set no callback.
     */
    protected void afterInitSDK() {
        IAdapterHelperCallback callback = FusionSDK.getInstance().getAdapterHelperCallback();
        if (callback != null) {
            callback.onInitSuccess(getClass().getSimpleName());
        }
    }

    /**
     * Keeps the uid as the account id and gives the login params as the JSON the game gets.
     */
    protected String getApiLoginAccount(HashMap<String, String> sdkParamMap) {
        // This stored id is what FsApi.createOrder later sends as the order's uid, so a pay
        // depends on this having run.
        UsLocalSaveHelper.getInstance().setAccountID(sdkParamMap.get("uid"));
        // For example {uid=42} becomes {"uid":"42"}; a map without uid stores a null account id.
        return new JSONObject(sdkParamMap).toString();
    }

    protected void afterLoginSDK(String loginAccount) {
        FusionSDKListener listener = usListener("afterLoginSDK");
        if (listener != null) {
            listener.onLoginSuccess(loginAccount);
        }
    }

    protected void afterLogoutSDK() {
        FusionSDKListener listener = usListener("afterLogoutSDK");
        if (listener != null) {
            listener.onLogout();
        }
    }

    protected void afterPaySDK() {
        FusionSDKListener listener = usListener("afterPaySDK");
        if (listener != null) {
            listener.onPaySuccess();
        }
    }

    protected void afterPaySDKFailed(int subCode, String msg) {
        FusionSDKListener listener = usListener("afterPaySDKFailed");
        if (listener != null) {
            // Pay failures always carry code 3; the caller chooses only the subCode and message.
            listener.onPayFailed(3, subCode, msg);
        }
    }

    private static FusionSDKListener usListener(String hook) {
        FusionSDKListener listener = UsLocalSaveHelper.getInstance().getUsListener();
        if (listener == null) {
            MkLog.e(hook + ": no FusionSDKListener set");
        }
        return listener;
    }
}
