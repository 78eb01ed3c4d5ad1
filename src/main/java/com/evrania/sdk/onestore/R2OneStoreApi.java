package com.evrania.sdk.onestore;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

public class R2OneStoreApi {

    /**
     * Starts the background resend of stored pay results; a null context is ignored.
     */
    public static void init(Context ctx)
    {
        R2Logger.i("R2OneStoreApi.init() called in the thread = " + Thread.currentThread().getId());
        if(ctx == null) return;
        OneStoreIabPayResultsHandler.start(ctx);
    }

    /**
     * 开始支付
     * @param act 当前Activity
     * @param userId SDK中用户id
     * @param productId 充值产品SKU
     * @param serverId 服务器ID
     * @param roleId 游戏角色ID
     * @param extraData 透传参数
     * @param iabCallback 支付结果回调
     */
    public static void pay(Activity act, String userId, String productId, String serverId, String roleId, String extraData, OneStoreIabCallback iabCallback)
    {
        R2Logger.i("R2OneStoreApi.pay() called in the thread = " + Thread.currentThread().getId());
        // Passes "" as the game order number; payV2 takes one from the caller.
        OneStoreAct.start(act, userId, productId, serverId, roleId, extraData, "", iabCallback);
    }

    /**
     * 开始支付
     * @param act 当前Activity
     * @param userId SDK中用户id
     * @param productId 充值产品SKU
     * @param serverId 服务器ID
     * @param roleId 游戏角色ID
     * @param extraData 透传参数
     * @param gameCno 游戏端订单号
     * @param iabCallback 支付结果回调
     */
    public static void payV2(Activity act, String userId, String productId, String serverId, String roleId, String extraData, String gameCno, OneStoreIabCallback iabCallback)
    {
        R2Logger.i("R2OneStoreApi.pay() called in the thread = " + Thread.currentThread().getId());
        // Same flow as pay, but forwards the caller's gameCno.
        OneStoreAct.start(act, userId, productId, serverId, roleId, extraData, gameCno, iabCallback);
    }

}
