package com.welbelix.fusionsdk.util;

/**
 * Pay statistics: notes each order that starts a payment, with its money.
 */
public final class w {

    public static void a(String orderId, float money) {
        MkLog.i("pay order " + orderId + ", money " + money);
    }
}
