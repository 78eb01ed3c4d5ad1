package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsOrderInfo;

/**
 * Tells the third-party components a game adds to the fusion layer of its events; none ships, so
 * each event is only logged.
 */
public class ThirdComponentsUtil {

    private static final ThirdComponentsUtil INSTANCE = new ThirdComponentsUtil();

    public static ThirdComponentsUtil getInstance() {
        return INSTANCE;
    }

    /** An order was created and its payment starts. */
    public void onPayRequest(Activity activity, FsOrderInfo orderInfo) {
        MkLog.i("pay request " + orderInfo.getUsBillNo() + " " + orderInfo.getGoodsId());
    }
}
