/*
 * Reports one stored pay result to the SDK server under the "onestore" channel and reduces the
 * JSON reply to an int. The request carries the record's order number, purchase data, signature
 * and missed value. Integer.MIN_VALUE marks every failure: an empty response, unparseable JSON or
 * no integer code.
 */
package com.evrania.sdk.onestore;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.request.pay.RequestPayResult;
import com.evrania.sdk.network.NetworkService;

import org.json.JSONObject;

public class OneStorePayResultSender {

    /**
     * Maps the reply to a state: code 0 or 1 gives 200, raised to 201 when isFirst is 1. For
     * example, {"code":1,"isFirst":1} gives 201, {"code":0} gives 200 and {"code":2} gives
     * Integer.MIN_VALUE.
     */
    public static int notifySdkServerImmediately_(Context ctx, OneStoreIabResult rst)
    {
        int resultState = Integer.MIN_VALUE;

        RequestPayResult payResult = new RequestPayResult(
                ctx,
                "onestore",
                rst.getCno(),
                rst.getOriginalJson(),
                rst.getSignature(),
                rst.getMissed()
                );

        String response = NetworkService.sendRequest(payResult);
        if(!TextUtils.isEmpty(response))
        {
            R2Logger.i("notifySdkServer response => " + response);
            try {
                JSONObject responseJSON = new JSONObject(response);
                int rstCode = responseJSON.optInt("code", Integer.MIN_VALUE);
                // A missing isFirst reads as 0, so it never lifts the state to 201.
                int intFirstChageState = responseJSON.optInt("isFirst", 0);
                if(rstCode == 0 || rstCode == 1)
                {
                    resultState = 200;
                }
                if(resultState == 200 && intFirstChageState == 1)
                {
                    resultState = 201;
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultState = Integer.MIN_VALUE;
            }
        }
        else
        {
            R2Logger.e("notifySdkServer response => null");
            resultState = Integer.MIN_VALUE;
        }

        return resultState;
    }

    /**
     * Returns the server's code as is, and the pay-results handler treats any value other than
     * Integer.MIN_VALUE as delivered.
     */
    public static int notifySdkServer(Context ctx, OneStoreIabResult rst)
    {
        int rstCode = Integer.MIN_VALUE;

        RequestPayResult payResult = new RequestPayResult(
                ctx,
                "onestore",
                rst.getCno(),
                rst.getOriginalJson(),
                rst.getSignature(),
                rst.getMissed()
        );

        String response = NetworkService.sendRequest(payResult);
        if(!TextUtils.isEmpty(response))
        {
            R2Logger.i("notifySdkServer response => " + response);
            try {
                JSONObject responseJSON = new JSONObject(response);
                // optInt also converts a numeric string such as "1", and falls back to
                // Integer.MIN_VALUE when code is absent.
                rstCode = responseJSON.optInt("code", Integer.MIN_VALUE);
            } catch (Exception e) {
                e.printStackTrace();
                rstCode = Integer.MIN_VALUE;
            }
        }
        else
        {
            R2Logger.e("notifySdkServer response => null");
            rstCode = Integer.MIN_VALUE;
        }

        return rstCode;
    }

}
