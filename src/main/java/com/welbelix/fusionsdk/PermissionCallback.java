/*
 * Handles the result of the runtime permission request. On grant it marks creation complete and
 * posts InitSDKRunnable to the UI thread, passing this object so the runnable can reach the stored
 * SDK, activity and adapter. On refusal it exits the app.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.MkUtil;

final class PermissionCallback implements IPermssionRequestCallback {
	final FusionSDK sdk;
	final Activity activity;
	final IAdapter adapter;

	PermissionCallback(FusionSDK sdk, Activity activity, IAdapter adapter){
		this.sdk = sdk;
		this.activity = activity;
		this.adapter = adapter;
	}

	/**
	 * Completion is marked before InitSDKRunnable is posted to the UI thread.
	 */
	@Override
	public final void onGranted() {
		FusionSDK.onCreateCompleted(activity);
		activity.runOnUiThread(new InitSDKRunnable(this));
	}

	@Override
	public final void onRefused() {
		MkUtil.exitApp(activity);
	}

}
