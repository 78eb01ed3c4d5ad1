/*
 * Sends one stored R2PayResult to the SDK server through NetworkService and reads the integer
 * "code" from the JSON reply. The codes 0 and 1 mark an accepted order, and an accepted order also
 * fires an Adjust in-app purchase event. That event's token and amount are looked up in
 * AdjustDataDbHelper by product id. notifySdkServer reports only whether any code came back, while
 * notifySdkServerFirstTime_ maps the reply to 200, 201 or Integer.MIN_VALUE. Both wait for the
 * response string returned by sendRequest.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.google.iab.entity.R2AdjustData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.network.NetworkService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 向 SDK 服务器发送付费订单信息
 *
 * <p>Send the pay result to the SDK server.</p>
 *
 */
public class PayResultSender {

    /**
     * 向 SDK 服务器发送一次付费订单信息
     *
     * @param rst 付费订单的详细信息
     * @return 服务器是否返回了 code
     */
    public static boolean notifySdkServer(final R2PayResult rst, Context ctx) {
        // True whenever the reply has a code, even one that is not 0 or 1. For example, {"code":3}
        // gives true with no Adjust event, and {"msg":"x"} gives false.
        boolean notifyResult = false;
        if (rst == null) {
            return notifyResult;
        }
        GoogleIabLogger.i("PayResultSender.notifySdkServer(...) called");
        try {
            String resp = NetworkService.sendRequest(rst);
            if (!TextUtils.isEmpty(resp)) {
                JSONObject jsonObj = new JSONObject(resp);
                int respCode = jsonObj.optInt("code",
                        Integer.MIN_VALUE);
                if (respCode != Integer.MIN_VALUE) {
                    notifyResult = true;
                }

                // A failure inside notifyAdjust is caught here, so it never changes the returned
                // result.
                if (respCode == 0
                        || respCode == 1) {
                    try {
                        GoogleIabLogger
                                .i("valid order for sure,now let the adjust know");
                        notifyAdjust(rst.getProductId(), rst.getUserId(), ctx);
                    } catch (Exception e) {
                        GoogleIabLogger.i("failed to notify adjust");
                    }
                }
            } else {
                GoogleIabLogger.e("notifySdkServer() failed with resp=null");
            }
        } catch (Exception e) {
            // Any exception, such as a reply that is not JSON, gives false.
            notifyResult = false;
        }
        return notifyResult;
    }

    /**
     * Returns 200 when the server accepts the order, 201 when it is also the
     * first charge, Integer.MIN_VALUE otherwise.
     */
    public static int notifySdkServerFirstTime_(R2PayResult rst, Context ctx) {
        GoogleIabLogger.i("PayResultSender.notifySdkServerFirstTime() called");

        // Traces: {"code":1,"isFirst":1} gives 201; {"code":0} gives 200, because isFirst defaults
        // to 0; {"code":2,"isFirst":1} gives Integer.MIN_VALUE, because 201 is reachable only from
        // 200.
        int ret = Integer.MIN_VALUE;

        if (rst == null) {
            return ret;
        }

        try {
            String resp = NetworkService.sendRequest(rst);
            if (!TextUtils.isEmpty(resp)) {
                GoogleIabLogger.i("notifySdkServerFirstTime() succeeded,resp = " + resp);
                JSONObject jsonObj = new JSONObject(resp);

                int respCode = jsonObj.optInt("code", Integer.MIN_VALUE);

                if (respCode != Integer.MIN_VALUE) {
                    if (respCode == 0
                            || respCode == 1) {
                        ret = 200;
                    }
                }

                int intFirstChageState = jsonObj.optInt("isFirst", 0);

                if (ret == 200 && intFirstChageState == 1) {
                    ret = 201;
                }

                // An accepted order is tracked on Adjust here too, as notifySdkServer does.
                if (ret == 200 || ret == 201) {
                    try {
                        notifyAdjust(rst.getProductId(), rst.getUserId(), ctx);
                    } catch (Exception e) {
                        GoogleIabLogger.i("failed to notify adjust");
                    }
                }

            } else {
                GoogleIabLogger.e("notifySdkServerFirstTime() failed with resp=null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error or a failed request gives Integer.MIN_VALUE; an Adjust failure cannot
            // reach this point, because it is caught above.
            ret = Integer.MIN_VALUE;
        }

        return ret;
    }

    /**
     * 调用 Adjust 通知接口
     */
    private static void notifyAdjust(final String IabProductId, final String r2UserId, Context ctx) {
        // Returns without tracking when the product id is empty or no stored Adjust data exists
        // for it; each call opens a new AdjustDataDbHelper.
        if (IabProductId == null || "".equals(IabProductId)) {
            return;
        }

        GoogleIabLogger.i("notifyAdjust() called with pid = " + IabProductId);

        AdjustDataDbHelper dbHelper = new AdjustDataDbHelper(ctx);

        R2AdjustData adjustData = dbHelper.getAdjustDataByProductId(IabProductId);
        if (adjustData == null || adjustData.isEmpty()) {
            return;
        }

        GoogleIabLogger.i(adjustData + " is retrived from db");

        String trackToken = adjustData.getTrackToken();
        double trackAmount = adjustData.getTrackAmount();

        // Check for the Adjust SDK by reflection.
        try {
            // A missing Adjust class throws ClassNotFoundException, which the outer catch logs.
            // The event is tracked only when AdjustEvent is present too; with Adjust alone,
            // nothing is sent.
            Class.forName("com.adjust.sdk.Adjust");

            boolean isNewSdk = true;
            try {
                Class.forName("com.adjust.sdk.AdjustEvent");
            } catch (Exception e) {
                GoogleIabLogger.i("com.adjust.sdk.AdjustEvent not found");
                isNewSdk = false;
            }

            if (isNewSdk) {
                GoogleIabLogger.i("new adjust sdk is used");

                HashMap<String, String> callbackParams = new HashMap<String, String>();
                callbackParams.put("uid", r2UserId);

                // The amount comes from the stored data, the currency is always "USD", and the
                // user id travels as the "uid" callback parameter.
                R2AJ.getInstance().trackInAppPurchase(trackToken, trackAmount, "USD", "", callbackParams);
            }

        } catch (Exception e) {
            GoogleIabLogger.e("com.adjust.sdk.Adjust not found");
        }


    }
}
