package com.evrania.sdk.tracking.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.track.TrackApiInterface;
import com.evrania.sdk.track.TrackEvent;

import org.json.JSONObject;

/**
 * Sends SDK tracking calls to Firebase Analytics. An instance is obtained with
 * getInstance(context) inside each method, so init needs no setup.
 */
public class FirebaseTrackingApi implements TrackApiInterface {
	private Context context;
	private JSONObject tracking_config_json_obj;
	private JSONObject event_config_json_obj;

	/**
	 * The stored context is never read, and null configs become empty objects so lookups never run
	 * on null.
	 */
	public FirebaseTrackingApi(Context context, JSONObject tracking_config_json_obj, JSONObject event_config_json_obj) {
		this.context = context;
		this.tracking_config_json_obj = tracking_config_json_obj;
		this.event_config_json_obj = event_config_json_obj;

		if (this.tracking_config_json_obj == null) {
			this.tracking_config_json_obj = new JSONObject();
		}

		if (this.event_config_json_obj == null) {
			this.event_config_json_obj = new JSONObject();
		}
	}

	@Override
	public void init(Context context, JSONObject params) {
		R2Logger.i("FirebaseTrackingApi.init(...) called");
	}

	@Override
	public void onResume(Activity activity, TrackEvent event) {
	}

	@Override
	public void onPause(Activity activity, TrackEvent event) {
	}

	@Override
	public boolean isAvailable() {
		// Any non-empty tracking config counts as available; no key is checked.
		return (tracking_config_json_obj != null && tracking_config_json_obj.length() > 0);
	}

	/**
	 * Tracking User Register Event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            Track Event, "reg_type" param is the registration method
	 */
	@Override
	public void trackRegister(Context context, TrackEvent event) {
		R2Logger.i("FirebaseTrackingApi.trackRegister(...) called");

		if (event != null) {
			R2Logger.i("Registration Event => " + event.toString());

			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

			Bundle bundle = new Bundle();
			// registration method
			bundle.putString(FirebaseAnalytics.Param.METHOD, event.getParam("reg_type", "evrania"));

			R2Logger.i("Event Params(Bundle) => " + bundle);

			// log event
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
		}
	}

	/**
	 * Tracking User Login Event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            Track Event, "login_type" param is the login method
	 */
	@Override
	public void trackLogin(Context context, TrackEvent event) {
		R2Logger.i("FirebaseTrackingApi.trackLogin(...) called");

		if (event != null) {
			R2Logger.i("Login Event => " + event.toString());

			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			Bundle bundle = new Bundle();
			// login type
			bundle.putString(FirebaseAnalytics.Param.METHOD, event.getParam("login_type", "evrania"));
			R2Logger.i("Event Params(Bundle) => " + bundle);

			// log event
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
		}
	}

	/**
	 * Tracking User Purchase Event, sent as a custom event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            Track Event
	 */
	@Override
	public void trackPurchase(Context context, TrackEvent event) {
		R2Logger.i("FirebaseTrackingApi.trackPurchase(...) called");

		if (event != null) {
			R2Logger.i("purchase event => " + event.toString());
			trackCustomEvent(context, event);
		}
	}

	/**
	 * Tracking User FirstCharge Event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            Track Event; without a name, the configured "first_charge" name is used
	 */
	@Override
	public void trackFirstCharge(Context context, TrackEvent event) {
		R2Logger.i("FirebaseTrackingApi.trackFirstCharge(...) called");

		if (event != null) {
			R2Logger.i("first_charge event => " + event.toString());

			// Without a "first_charge" entry in the event config nothing is logged, even for a
			// named event.
			JSONObject eventJson = event_config_json_obj.optJSONObject("first_charge");
			if (eventJson != null) {
				String eventName = event.getName();

				if (TextUtils.isEmpty(eventName)) {
					// event name 
					eventName = eventJson.optString("name", "first_charge");
				}
				// This renames the caller's event object, not a copy.
				event.setName(eventName);
				trackCustomEvent(context, event);
			}
		}
	}

	/**
	 * Tracking User Payment PAY Event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            Track Event
	 *            params:
	 *            "product_id" Product ID, looked up in the "pay" event configuration
	 */
	@Override
	public void trackPay(Context context, TrackEvent event) {
		R2Logger.i("FirebaseTrackingApi.trackPay(...) called");

		if (event != null) {
			R2Logger.i("pay event => " + event.toString());

			String productId = event.getParam("product_id", "");
			event.getParam("order_id", "");

			// An empty product id is logged and nothing is sent.
			if (TextUtils.isEmpty(productId)) {
				R2Logger.e("Cannot Track without the product id");
			} else {
				JSONObject payJson = event_config_json_obj.optJSONObject("pay");
				JSONObject itemJson = null;
				if (payJson != null) {
					itemJson = payJson.optJSONObject(productId);
				}
				// Only products listed under "pay" by their id are tracked.
				if (itemJson != null) {
					// product name 
					String name = itemJson.optString("name", productId);
					// revenue 
					String revenue = itemJson.optString("revenue", "0");
					// currency 
					String currency = itemJson.optString("currency", "USD");

					R2Logger.i("Firebase Track Pay(Revenue) => [ productId = " + productId + ", revenue = " + revenue + ", currency = " + currency + " ]");

					FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

					Bundle bundle = new Bundle();
					bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
					bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
					// Revenue is sent as a number, so analytics counts it; a non-numeric value
					// becomes 0.
					bundle.putDouble(FirebaseAnalytics.Param.VALUE, itemJson.optDouble("revenue", 0));
					// The configured currency is reported as the virtual currency name of an
					// earn-virtual-currency event.
					bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, currency);

					// log event
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);

					// A second event named after the product follows through trackPurchase, so one
					// pay logs two Firebase events.
					TrackEvent purchaseEvent = new TrackEvent(name, name);
					trackPurchase(context, purchaseEvent);
				} else {
					R2Logger.e("failed to Track Pay(Revenue),cannot find the product configuration");
				}
			}
		}
	}

	/**
	 * Tracking User Level Up Event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            LevelUp Event, "level" param is the level value
	 */
	@Override
	public void trackLevelUp(Context context, TrackEvent event) {
		R2Logger.i("FirebaseTrackingApi.trackLevelUp(...) called");

		if (event != null) {
			R2Logger.i("Level Up Event => " + event.toString());

			// A missing level becomes 0. The round trip through int normalizes the text, e.g.
			// "007" -> 7 -> "7". Non-integer text throws NumberFormatException.
			String strLevel = event.getParam("level", "0");
			// level 
			int level = Integer.parseInt(strLevel);

			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.LEVEL, level + "");
			R2Logger.i("Event Params(Bundle) => " + bundle);

			// log event
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
		}
	}

	/**
	 * Tracking User Role Create Event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            Role Created Event Name and Value Params
	 */
	@Override
	public void trackRoleCreated(Context context, TrackEvent event) {
		R2Logger.i("FirebaseTrackingApi.trackRoleCreated(...) called");

		if (event != null) {
			R2Logger.i("Role Created Event => " + event.toString());

			String eventName = event.getName();

			// An unnamed event is renamed "create_role" in place before logging.
			if (TextUtils.isEmpty(eventName)) {
				event.setName("create_role");
			}

			trackCustomEvent(context, event);
		}
	}

	/**
	 * Tracking User Custom Event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            Custom Event Name and Value Params
	 */
	@Override
	public void trackCustomEvent(Context context, TrackEvent event) {
		R2Logger.i("FirebaseTrackingApi.trackCustomEvent(...) called");

		if (event != null) {
			R2Logger.i("Game Custom Event => " + event.toString());

			String eventName = event.getName();
			// The event's params are converted to a Bundle for logEvent.
			Bundle params = event.getParamsAsBundle();

			R2Logger.i("Custom Event Name => " + eventName);
			R2Logger.i("Custom Event Params(Bundle) => " + params);

			// log event
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			mFirebaseAnalytics.logEvent(eventName, params);
		}
	}

	@Override
	public void logout(Context context, TrackEvent event) {

	}

	@Override
	public void exit(Activity activity, TrackEvent extraParams, R2Callback<String> callback) {

	}
}
