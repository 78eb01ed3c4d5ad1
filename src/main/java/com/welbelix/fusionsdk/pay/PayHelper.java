/*
 * Starts a payment by asking the server to create an order; PayRequestCallback carries the payment
 * on when the order comes back. Calls within 1200 ms of the last accepted call are dropped, with
 * only a log line.
 */
package com.welbelix.fusionsdk.pay;

import android.app.Activity;

import com.welbelix.fusionsdk.net.FsApi;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

public final class PayHelper {
	private static long lastPayTimeMillis = 0;
	/**
	 * 支付
	 */
	public static void pay(final Activity activity, final FsPayParams payParams,
			final GameRoleInfo gameRoleInfo) {
		// The timestamp moves only on accepted calls. Accepted at 5000 ms, a call at 6000 ms is
		// dropped (1000 < 1200), and one at 6300 ms goes through.
		if (System.currentTimeMillis() - lastPayTimeMillis < 1200) {
			MkLog.d("频繁调用支付接口 请稍候重试");
			return;
		} else {
			lastPayTimeMillis = System.currentTimeMillis();
		}

		IFusionRequestCallback requestCallback = new PayRequestCallback(payParams, gameRoleInfo, activity);
		FsApi.getInstance().createOrder(activity, payParams, gameRoleInfo, requestCallback);
	}
}
