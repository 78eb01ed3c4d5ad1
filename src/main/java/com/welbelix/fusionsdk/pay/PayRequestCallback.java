/*
 * Carries a payment on after the order-creation request returns. A nonzero code, or no registered
 * adapter, ends in onPayFailed on the game's listener. Otherwise the server's orderId, notifyUrl
 * and ext are joined with the pay params into an FsOrderInfo. That order is stored, reported to
 * statistics and third-party components, and passed to the adapter's pay.
 */
package com.welbelix.fusionsdk.pay;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterHolder;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.StringLoader;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PayStatistics;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

import java.util.Map;

final class PayRequestCallback implements IFusionRequestCallback {

	final FsPayParams params;

	final GameRoleInfo roleInfo;

	final Activity activity;

	PayRequestCallback(FsPayParams params,GameRoleInfo info,Activity act){
		this.params = params;
		this.roleInfo = info;
		this.activity = act;
	}

	@Override
	public final void onFusionSDKRequestCallback(int code, String msg, Map dataMap) {
		// Server-side failures report 14002 with the server's message, and a missing adapter
		// reports 24002, so the listener can tell the two cases apart.
		if (code != 0) {
			MkUtil.showTip(activity, msg);
			try {
				FusionSDKListener usListener = UsLocalSaveHelper.getInstance().getUsListener();
				if (usListener != null) {

					usListener.onPayFailed(
							3,
							14002,
							msg);

				} else {
					MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
				}

			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);
			}

			// Returning here keeps a failed order from reaching the adapter.
			return;
		}

		IAdapter adapter = AdapterHolder.getAdapter();



		if (adapter == null) {
			try {
				FusionSDKListener usListener = UsLocalSaveHelper.getInstance().getUsListener();
				if (usListener != null) {

					usListener.onPayFailed(
							3,
							24002,
							StringLoader.getString("fs_msg_payment_failed"));

				} else {
					MkLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
				}

			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);
			}

			return;
		}

		String orderId = (String)dataMap.get("orderId");
		String notifyUrl = (String)dataMap.get("notifyUrl");
		// String.valueOf turns a missing ext into the text "null", while a missing orderId or
		// notifyUrl stays null.
		String ext = String.valueOf(dataMap.get("ext"));
		String productId = params.getGoodsId();
		int payType = params.getPayType();

		FsOrderInfo orderInfo = new FsOrderInfo(params.getPayMoney(),
				params.getGoodsName(), params.getGoodsDesc(), productId, params.getGoodsCount(),
				orderId, notifyUrl, ext, 0, params.getExchangeGoldRate(), "", payType);

		MkLog.i(orderInfo.toString());
		MkLog.i(roleInfo.toString());

		// The order is stored before the adapter is called, so it is already in place while the
		// adapter runs.
		UsLocalSaveHelper.getInstance().setUsOrderInfo(orderInfo);

		PayStatistics.onPayStart(orderId, (float) params.getPayMoney());
		
		ThirdComponentsUtil.getInstance().onPayRequest(activity, orderInfo);

		// The whole response map is passed as JSON, so the adapter also sees the fields not read
		// above.
		adapter.pay(activity, orderInfo, roleInfo, MkUtil.getJsonObject4Map(dataMap));
	}
}
