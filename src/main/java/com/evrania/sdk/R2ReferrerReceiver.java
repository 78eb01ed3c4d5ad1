/*
 * Handles the install-referrer broadcast: the intent goes first to two tracking singletons, then
 * the "referrer" extra is URL-decoded as UTF-8 and saved to shared preferences.
 */
package com.evrania.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * For InstallReferrers data receiving
 *
 */
public class R2ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("r2","--- R2ReferrerReceiver.onReceive(...) is CALLED ---");

		// Both trackers get the unchanged intent before the referrer is read here.
		R2AJ.getInstance().onReceive(context,intent);
		// Appsflyer
		R2AF.getInstance().onReceive(context, intent);
		String referrer = intent.getStringExtra("referrer");
		// With no referrer extra nothing is stored.
		if (referrer != null){
			try {
				referrer = URLDecoder.decode(referrer, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// A referrer that cannot be decoded is stored as "malformed" in place of its raw
				// value.
				referrer = "malformed";
			}
			Log.e("r2", "referrer = " + referrer);
			SharedPreferenceUtil.putAdRef(context,referrer);
		}
	}


}
