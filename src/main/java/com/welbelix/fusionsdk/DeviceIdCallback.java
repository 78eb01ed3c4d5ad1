/*
 * Whatever the device-ID request returns, it ignores the result and continues with the SDK's
 * auto-login, passing the stored activity and the SDK's current adapter.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.IDeviceIDRequestCallback;

final class DeviceIdCallback implements IDeviceIDRequestCallback {
	final FusionSDK sdk;
	final Activity activity;

	DeviceIdCallback(FusionSDK sdk, Activity activity){
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void onRequestCallback(boolean ret, String privilegedId,
			String callback) {
		sdk.adapterAutoLogin(activity,sdk._adapter);
	}

}
