/*
 * Builds payment endpoint URLs. The order and result URLs switch to a fixed alternate host when
 * the app's game id metadata is "488", and otherwise append the path to R2Constants.PAY_DOMAIN,
 * read on each call. The OneStore pair always uses PAY_DOMAIN and does not read the context.
 */
package com.evrania.sdk.config;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;

public class R2PayRequestURL {

    public static String getPlaceOrderUrl(Context ctx) {
        String currentGameId = MetadataHelper.getGameId(ctx);

        // The constant is on the left of equals, so a null game id falls through to the default
        // host.
        if ("488".equals(currentGameId)) {
            return "https://pay-alt.example/payment/androidCheck";
        }
        return R2Constants.PAY_DOMAIN + "/payment/androidCheck";
    }

    public static String getSendPayResultUrl(Context ctx) {
        String currentGameId = MetadataHelper.getGameId(ctx);

        if ("488".equals(currentGameId)) {
            return "https://pay-alt.example/payment/androidresponse";
        }
        return R2Constants.PAY_DOMAIN + "/payment/androidresponse";
    }

    public static String getOneStorePlaceOrderUrl(Context ctx) {
        // ctx is not used, so game "488" gets PAY_DOMAIN here as well.
        return R2Constants.PAY_DOMAIN + "/payment/onestoreCheck";
    }

    public static String getOneStoreSendPayResultUrl(Context ctx) {
        return R2Constants.PAY_DOMAIN + "/payment/onestoreResponse";
    }
}
