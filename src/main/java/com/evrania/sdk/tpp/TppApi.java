/*
 * Static entry point for starting this payment flow: paySA logs the calling thread id and every
 * order field, then hands them and the callback to TppAct.start unchanged.
 */
package com.evrania.sdk.tpp;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;

public class TppApi {

    /**
     * Returns once the activity has been started; the outcome reaches callback later from TppAct,
     * with code 0 as onSuccess carrying the page's data string, 1 as onCancel and any other code
     * as onError.
     */
    public static void paySA(final Context context,
                           final String userId,
                           final String productId,
                           final String productDisplayName,
                           final String roleId,
                           final String serverId,
                           final String extraData,
                           final String gameCno,
                           final String payRegion,
                           final String payChannel,
                           final R2Callback<String> callback) {
        R2Logger.i("TppApi.pay(...) called in the thread = "
                + Thread.currentThread().getId());
        R2Logger.i("Pay Data => [ "
                + userId
                + " , "
                + productId
                + " , "
                + productDisplayName
                + " , "
                + roleId
                + " , "
                + serverId
                + " , "
                + extraData
                + " , "
                + gameCno
                + " , "
                + payRegion
                + " , "
                + payChannel
                + " ]");
        TppAct.start(context, userId, productId, productDisplayName, roleId, serverId, extraData, gameCno, payRegion, payChannel, callback);
    }
}
