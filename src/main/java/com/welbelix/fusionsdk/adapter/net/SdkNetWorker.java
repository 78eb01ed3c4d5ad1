/*
 * Sends API requests through ComOkHttpUtil. requestData picks POST and requestData4Get picks GET,
 * and both go through requestDataLogic. It asks the callback for its data map and URL-encodes it
 * with ParamsUtils as UTF-8. The encoded string becomes the POST body or is appended to the GET
 * URL. Any exception while building or sending is logged and shown to the user as a tip, and is
 * not thrown; the callback gets no result in that case.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;

import com.welbelix.common.utils.inf.ComApiRequestCallback;
import com.welbelix.common.utils.net.ComOkHttpUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import org.json.JSONException;

public class SdkNetWorker {

    /**
     * These codes are what requestDataLogic compares requestMethod against to choose the sending
     * path.
     */
    public static int POST_REQUEST = 1;
    public static int GET_REQUEST = 2;


    public static void requestData(Activity activityContext, String requestURL,
                                   ComApiRequestCallback apiRequestCallback, int requestType) {

        requestDataLogic(activityContext, requestURL, false, POST_REQUEST,
                apiRequestCallback, requestType);
    }

    public static void requestData4Get(Activity activityContext, String requestURL,
                                       ComApiRequestCallback apiRequestCallback, int requestType) {

        requestDataLogic(activityContext, requestURL, false, GET_REQUEST,
                apiRequestCallback, requestType);
    }


    /**
     * 调用此方法发送网络请求数据
     */
    private static void requestDataLogic(Activity activityContext, String requestURL,
                                         boolean isRunOnlyThread, int requestMethod,
                                         ComApiRequestCallback apiRequestCallback, int requestType) {

        try {
            if (requestMethod == POST_REQUEST) {
                startPostRequestData(activityContext, requestURL, apiRequestCallback, requestType);

            } else if (requestMethod == GET_REQUEST) {
                startGetRequestData(activityContext, requestURL, apiRequestCallback, requestType);

            } else {
                // Both public entry points pass one of the two constants, so this branch is
                // reached only if a new caller passes another value.
                MkLog.d("SdkNetWorker 暂不支持该请求方法");
            }

        } catch (Exception e) {

            MkLog.e(e.getMessage(), e);

            // The tip needs the Activity, which is why the context is carried down to this point.
            MkUtil.showTip(activityContext, "发送API请求数据出错！");
        }
    }


    private static void startPostRequestData(Activity activityContext, String requestURL,
                                             ComApiRequestCallback apiRequestCallback, int requestType) throws JSONException {

        // getDataMap runs the subclass's handleDataMap, so parameters are built at send time, and
        // a JSONException from there ends in the catch of requestDataLogic.
        StringBuffer paramsBuffer = ParamsUtils.getRequestDataUrlEncoder(
                apiRequestCallback.getDataMap(), "UTF-8");
        startPostRequestData(requestURL, paramsBuffer.toString(), apiRequestCallback, requestType);
    }

    private static void startGetRequestData(Activity activityContext, String requestURL,
                                            ComApiRequestCallback apiRequestCallback, int requestType) throws JSONException {

        StringBuffer paramsBuffer = ParamsUtils.getRequestDataUrlEncoder(
                apiRequestCallback.getDataMap(), "UTF-8");
        // The encoded parameters are joined directly onto the URL with no separator added here, so
        // the URL passed in must be ready for them to follow.
        startGetRequestData(requestURL + paramsBuffer.toString(), apiRequestCallback, requestType);
    }


    /**
     * 调用此方法发送Post网络请求
     */
    private static void startPostRequestData(String requestURL, String parames,
                                             ComApiRequestCallback callbackListener, int requestType) {
        // The same callback object gets the response from ComOkHttpUtil, which is how
        // onApiRequestCallback is reached.
        ComOkHttpUtil.getInstance().postRequest(requestURL, requestType, parames, callbackListener);
    }


    /**
     * 调用此方法发送Get网络请求
     */
    private static void startGetRequestData(String requestURL, ComApiRequestCallback callbackListener, int requestType) {
        ComOkHttpUtil.getInstance().getRequest(requestURL, requestType, callbackListener);
    }
}
