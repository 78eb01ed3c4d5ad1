/*
 * Places an order at the SDK server and reports the order number through a callback. Placing an
 * order shows a loading dialog that touches outside cannot dismiss, then sends the request on a
 * new thread and posts the raw reply to a handler. The handler parses the reply on the thread that
 * built the helper. The handler keeps its own copy of the callback and the dialog, both set before
 * the thread starts. Cancelling the dialog clears the handler's callback and reports onCancel
 * straight away, so a reply that arrives later is dropped.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.widget.R2LoadingView;
import com.evrania.sdk.network.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderHelper {

	/**
	 * Message code for a reply that came back after the dialog was cancelled; handleMessage
	 * ignores it.
	 */
	private static final int CANCEL_FLAG = -1;
	/**
	 * Written by the cancel listener and read on the worker thread, so it is volatile.
	 */
	private volatile boolean isLoadingViewCancelled;

	private static final int FINISH_FLAG = 1;

	private R2PlaceOrder mPlaceOrder;
	private InternalHandler mInternalHandler;
	/**
	 * Kept here as well as in the handler so the cancel listener can still call onCancel after it
	 * has cleared the handler's copy.
	 */
	private volatile GoogleIabCallback<String> mPlaceOrderCallback;

	private R2LoadingView mR2LoadingView;
	private Activity mAct;

	public PlaceOrderHelper(Activity act, R2PlaceOrder r2PlaceOrder) {
		mPlaceOrder = r2PlaceOrder;
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// replies are parsed there and that thread must have a Looper.
		mInternalHandler = new InternalHandler();
		mAct = act;
	}

	/**
	 * Places the order at the SDK server on a worker thread and reports the
	 * order number (cno) through the callback.
	 * 
	 * @param placeOrderCallback
	 */
	public void placeOrderToSDKServer(final GoogleIabCallback<String> placeOrderCallback) {
		GoogleIabLogger.d("placeOrderToSDKServer is called");
		// Must come before the setters below: it creates the dialog that is handed to the handler
		// on the next lines.
		showLoading();
		mPlaceOrderCallback = placeOrderCallback;
		// Set before the thread starts, so the handler has the callback before any reply can reach
		// it.
		mInternalHandler.setPlaceOrderCallback(mPlaceOrderCallback);
		mInternalHandler.setR2LoadingView(mR2LoadingView);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call blocks, so it runs on this worker thread rather than the UI
				// thread.
				String placeOrderResponse = NetworkService.sendRequest(mPlaceOrder);
				Message message = new Message();
				message.obj = placeOrderResponse;
				// The flag is read only after the request returns, so cancelling at any point
				// during the request causes the reply to be dropped.
				if (isLoadingViewCancelled) {
					GoogleIabLogger.e("play has cancelled the place order process");
					message.what = CANCEL_FLAG;
				} else {
					message.what = FINISH_FLAG;
				}
				mInternalHandler.sendMessage(message);
			}
		}).start();

	}

	private void showLoading() {
		mR2LoadingView = new R2LoadingView(mAct);
		mR2LoadingView.setCanceledOnTouchOutside(false);
		mR2LoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isLoadingViewCancelled = true;
				// a reply already on its way to the handler no longer reaches the callback
				mInternalHandler.setPlaceOrderCallback(null);
				if (mPlaceOrderCallback != null) {
					mPlaceOrderCallback.onCancel();
				}
			}
		});
		// Each call creates a new dialog, and this resets a flag left true by an earlier cancelled
		// order on the same helper.
		isLoadingViewCancelled = false;
		mR2LoadingView.show();
	}

	/**
	 * A static nested class holds no reference to the helper; it works only with the callback and
	 * dialog passed in through its setters.
	 */
	private static class InternalHandler extends Handler {

		private GoogleIabCallback<String> placeOrderCallback;
		private R2LoadingView r2LoadingView;

		public InternalHandler() {

		}

		public void setPlaceOrderCallback(GoogleIabCallback<String> placeOrderCallback) {
			this.placeOrderCallback = placeOrderCallback;
		}

		public void setR2LoadingView(R2LoadingView r2LoadingView) {
			this.r2LoadingView = r2LoadingView;
		}

		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			int flag = msg.what;
			// Only FINISH_FLAG is acted on; a CANCEL_FLAG message is discarded, because the cancel
			// path has already closed the dialog and reported onCancel.
			if (FINISH_FLAG == flag) {
				handleResponse(response);
			}
		}

		private void handleResponse(String response) {
			// The dialog is closed first, so it is gone before any callback runs.
			dismissLoading();
			// A null or empty reply is reported as error -2000.
			if (TextUtils.isEmpty(response)) {
				GoogleIabLogger.e("place order failed, response is null");
				if (placeOrderCallback != null) {
					placeOrderCallback.onError(new GoogleIabError(-2000,
							"response of placing order is null"));
				}
			} else {
				JSONObject responseJSON;
				try {
					responseJSON = new JSONObject(response);
					// A missing or non-integer "code" falls back to -2222, which is non-zero and
					// so takes the failure branch.
					int code = responseJSON.optInt("code", -2222);
					if (code == 0) {// 成功下单
						// 获得创建后的订单号
						String cno = responseJSON.optString("cno", "");
						// The order number is looked for at the top level first, then inside
						// "data". For example, {"code":0,"data":{"cno":"A1"}} gives "A1".
						if (TextUtils.isEmpty(cno) && responseJSON.optJSONObject("data") != null) {
							cno = responseJSON.optJSONObject("data").optString("cno", "");
						}
						GoogleIabLogger.d("place order successfully,cno => " + cno);
						if (placeOrderCallback != null) {
							if (!TextUtils.isEmpty(cno)) {
								placeOrderCallback.onSuccess(cno);
							} else {
								placeOrderCallback.onError(new GoogleIabError(
										-2000, "impossible error,cno is empty"));
							}
						}
					} else {
						// For example, {"code":5,"message":"x"} has no "msg", so the callback
						// receives error 5 with the text "x".
						String msg = responseJSON.optString("msg", "");
						if (TextUtils.isEmpty(msg)) {
							msg = responseJSON.optString("message", "");
						}
						GoogleIabLogger.e("failed to place order,error => " + msg);
						if (placeOrderCallback != null) {
							placeOrderCallback.onError(new GoogleIabError(code, msg));
						}
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is reported as error -2001, carrying the
					// parser's message.
					e.printStackTrace();
					GoogleIabLogger.e("parse response of placing order occurs the exception, msg : " + e.getLocalizedMessage());
					if (placeOrderCallback != null) {
						placeOrderCallback
								.onError(new GoogleIabError(-2001, e.getLocalizedMessage()));
					}
				}
			}
		}

		private void dismissLoading() {
			if (r2LoadingView != null) {
				r2LoadingView.dismiss();
			}
		}
	}
}
