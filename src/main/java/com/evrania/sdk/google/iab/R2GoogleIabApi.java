/*
 * Static entry points for payments and product lookup. Each pay call checks its activity and
 * callback and builds an R2PlaceOrder. It then places the order through PlaceOrderHelper. On
 * success, the returned cno is handed to GoogleIabAct.start along with the user, product and
 * tracking values, and cancel and error go straight to the caller's callback. init starts
 * GoogleIabOrdersHandler with the application context. onCreate and onDestroy start and end the
 * IabResubmitOrderHelper instance for a context.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * wrapper of evrania google iab functionalities
 */
public class R2GoogleIabApi {
	/**
	 * Set to true by the static initializer and again by init; it is public and mutable, so any
	 * caller can change it.
	 */
	public static boolean IS_GOOGLE_IAB_DEBUG_ON;
	
	static {
		IS_GOOGLE_IAB_DEBUG_ON = true;
	}

	public static void init(Context ctx) {
		// With a null context nothing happens, and the orders handler is not started.
		if (ctx != null) {
			IS_GOOGLE_IAB_DEBUG_ON = true;
			GoogleIabOrdersHandler.start(ctx.getApplicationContext());
		}
	}
	
	public static void onCreate(Context ctx) {
		// initEmptyData is called before start on the instance returned for this context.
		IabResubmitOrderHelper.getInstance(ctx).initEmptyData();
		IabResubmitOrderHelper.getInstance(ctx).start();
	}
	
	public static void onDestroy(Context ctx) {
		IabResubmitOrderHelper.getInstance(ctx).end();
	}
	
	public static void doIabPayExternalTrack(
			final Activity act, 
			final String productId, 
			String serverId,
			final String userId, 
			String roleId, 
			String mobileTransId, 
			final String adjustTrackToken,
			final double adjustTrackAmount,
			final GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabLogger.d("R2GoogleIabApi.doIabPayExternalTrack(...) is called, thread = " + Thread.currentThread().getId());
		GoogleIabLogger.d("Pay Data => [ productId : "+productId+", serverId : "+serverId+", userId : "+userId+", roleId : "+roleId+", mobileTransId : "+mobileTransId+", adjustTrackToken : "+adjustTrackToken + ", adjustTrackAmount : " + adjustTrackAmount+ " ]");
		// If the activity or callback is null, the call returns without invoking the callback; the
		// other arguments are not checked here.
		if (null == act || null == callback) {
			GoogleIabLogger.e("pay with invalid data");
			return;
		}
		// The last argument is passed as an empty string; doIabPay passes its gameCno in this
		// position.
		R2PlaceOrder r2PlaceOrder = new R2PlaceOrder(act.getApplicationContext(), productId, userId, serverId, mobileTransId, roleId, "");
		new PlaceOrderHelper(act, r2PlaceOrder).placeOrderToSDKServer(new GoogleIabCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The application context is passed on rather than the activity, so the purchase
				// step holds no reference to the activity.
				doInternalIabPay(act.getApplicationContext(),userId, productId, result, adjustTrackToken, adjustTrackAmount, callback);
			}
			
			@Override
			public void onCancel() {
				callback.onCancel();
			}
			
			@Override
			public void onError(GoogleIabError error) {
				callback.onError(error);
			}
		});
	}
	
	public static void doIabPay(final Activity act, final String productId, String serverId, final String userId, String roleId, String mobileTrans,String gameCno, final GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabLogger.d("R2GoogleIabApi.doIabPay(...) is called, thread = " + Thread.currentThread().getId());
		GoogleIabLogger.d("Pay Data => [ productId : "+productId+", serverId : "+serverId+", userId : "+userId+", roleId : "+roleId+", mobileTransId : "+mobileTrans+", gameCno : "+gameCno+" ]");
		if (null == act || null == callback) {
			GoogleIabLogger.e("pay with invalid data");
			return;
		}
		R2PlaceOrder r2PlaceOrder = new R2PlaceOrder(act.getApplicationContext(), productId, userId, serverId, mobileTrans, roleId, gameCno);
		new PlaceOrderHelper(act, r2PlaceOrder).placeOrderToSDKServer(new GoogleIabCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// Without external tracking, the token is empty and the amount is 0.
				doInternalIabPay(act.getApplicationContext(),userId, productId, result, "", 0, callback);
			}
			
			@Override
			public void onCancel() {
				callback.onCancel();
			}
			
			@Override
			public void onError(GoogleIabError error) {
				callback.onError(error);
			}
		});
	}
	
	private static void doInternalIabPay(Context ctx, String userId, String productId, String cno,
										 String adjustTrackToken, final double adjustTrackAmount,
									     final GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabAct.start(ctx, userId, productId, cno, adjustTrackToken, adjustTrackAmount, callback);
	}
	
	public static void getIabProducts(Context ctx, ArrayList<String> productIDs, GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
		// A null context or callback returns without notifying anyone; productIDs is passed on
		// unchecked.
		if (ctx == null || callback == null) {
			return;
		}
		GoogleIabLogger.d("getIabProducts called, THREAD = " + Thread.currentThread().getId());
		new GetIabProductsHelper(ctx, productIDs, callback).execute();
	}

}
