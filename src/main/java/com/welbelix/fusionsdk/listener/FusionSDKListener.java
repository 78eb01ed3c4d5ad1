package com.welbelix.fusionsdk.listener;

/**
 * The game's listener for the adapter's results; set through SDK.setFusionSDKListener.
 */
public interface FusionSDKListener {
    /** loginAccount is the JSON of the channel's login params (uid, time, sign). */
    void onLoginSuccess(String loginAccount);

    void onLogout();

    void onPaySuccess();

    /** code is 3 for pay; subCode tells where it failed (e.g. 14002 create order, 34001 cancel). */
    void onPayFailed(int code, int subCode, String msg);
}
