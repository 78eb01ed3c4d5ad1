package com.welbelix.common.utils.inf;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A request sent through ComOkHttpUtil: gives the request's fields and gets the reply on the
 * activity's UI thread.
 */
public abstract class ComApiRequestCallback {

    protected final Activity activityContext;

    public ComApiRequestCallback(Activity activityContext) {
        this.activityContext = activityContext;
    }

    public Activity getActivityContext() {
        return activityContext;
    }

    /** The request's fields. */
    public abstract HashMap<String, Object> getDataMap() throws JSONException;

    /** Whether a network error is to show a tip; ComOkHttpUtil shows none. */
    public boolean isShowTip4NetError() {
        return false;
    }

    /** Whether a failed request is to be sent again; ComOkHttpUtil sends each request once. */
    public boolean isReConn4NetError() {
        return false;
    }

    public void onNetworkErrOkCallback() {
    }

    public void onNetworkErrCancelCallback() {
    }

    /**
     * The result: code 10000 when the server answered, with the reply's JSON fields ("code" as an
     * Integer) and its raw body under ComConstant.COM_ORIGINAL_DATA_KEY; another code and an empty
     * map when the request failed.
     */
    public abstract void onApiRequestCallback(int code, String msg, Map<String, Object> mapForJson);
}
