/*
 * Reports purchase events to the R2 tracking SDK for orders the server has not yet notified.
 * reportPaymentData asks the server, through SdkApiManager, for the current account's pending
 * orders. It parses the "data" array from the raw response body. For each order it sends a
 * "purchase" event and a "pay_" event named with the order's total_fee. Every event passes through
 * trackEvent, which sets an empty id and the given name.
 */
package com.welbelix.fusionsdk.adapter.util;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.manager.MkCommonUtilJob;
import com.welbelix.fusionsdk.adapter.net.ISdkRequestCallback;
import com.welbelix.fusionsdk.adapter.net.SdkApiManager;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.evrania.sdk.track.R2TrackApi;
import com.evrania.sdk.track.TrackEvent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTrackingUtil {

    private static EventTrackingUtil instance = null;

    public static EventTrackingUtil getInstance() {

        if (instance == null) {
            instance = new EventTrackingUtil();
        }

        return instance;
    }

    /**
     * 上报自定义事件
     */
    public void trackEvent(Activity context, String eventName, String params) {
        TrackEvent trackEvent = new TrackEvent();

        trackEvent.setId("");
        trackEvent.setName(eventName);

        R2TrackApi.getInstance().trackCustomEvent(context, trackEvent);
    }

    /**
     * 获取当前用户未通知的订单信息并上报
     */
    public void reportPaymentData(final Activity context) {

        // The numeric account ID becomes the "uid" request parameter.
        String userID = String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());

        // This static flag is set off here and not restored, so callback logging stays off for
        // later requests too.
        MkCommonUtilJob.isPrintNetRequestCallbackLog = false;

        SdkApiManager.getInstance().callSdkGetPaymentEventData(context, userID, new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int code, String msg, Map<String, Object> mapForJson) {

                MkLog.d("comOriginalData " + mapForJson.get(ComConstant.COM_ORIGINAL_DATA_KEY).toString());

                // code is the response body's own field; 0 means orders were returned, and any
                // other value is treated as none pending.
                if (code == 0) {
                    // The raw body is parsed here instead of mapForJson, because the order list
                    // sits under its "data" key.
                    String dataStr = mapForJson.get(ComConstant.COM_ORIGINAL_DATA_KEY).toString();
                    parseOrderData(context, dataStr);

                } else {

                    MkLog.d("当前用户不存在未通知订单数据");
                }
            }
        });
    }

    /**
     * 解析订单数据
     */
    private void parseOrderData(Activity context, String dataStr) {
        try {
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject obj = new JSONObject(dataStr);
                // getJSONArray throws if "data" is missing or not an array, which ends parsing in
                // the catch below with nothing reported.
                JSONArray dataArray = obj.getJSONArray("data");

                int len = dataArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject orderData = dataArray.optJSONObject(i);
                    // optString yields an empty string when total_fee is absent, giving the event
                    // name "pay_".
                    String total_fee = orderData.optString("total_fee");

                    reportPaymentEvent(context, total_fee);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * 上报支付事件
     */
    public void reportPaymentEvent(Activity context, String af_price) {

        // Each order sends two events; for a total_fee of "6.00" they are "purchase" and
        // "pay_6.00".
        trackEvent(context, "purchase", "");

        trackEvent(context, "pay_" + af_price, "");
    }
}
