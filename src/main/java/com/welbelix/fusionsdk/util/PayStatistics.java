package com.welbelix.fusionsdk.util;

/**
 * Pay statistics: notes each order that starts a payment, with its money.
 */
public final class PayStatistics {

    public static void onPayStart(String orderId, float money) {
        MkLog.i("pay order " + orderId + ", money " + money);
    }
}
