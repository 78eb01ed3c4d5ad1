package com.evrania.sdk.tracking.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.track.TrackApiInterface;
import com.evrania.sdk.track.TrackEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends SDK tracking calls to AppsFlyer. "dev_key" comes from the tracking config; per-event
 * settings such as "first_charge" and "pay" come from the event config.
 */
public class AppsflyerTrackingApi implements TrackApiInterface {
	private Context context;
	private JSONObject tracking_config_json_obj;
	private JSONObject event_config_json_obj;

	// Appsflyer Conversion Listener 
	private AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
		@Override
		public void onConversionDataSuccess(Map<String, Object> conversionData) {
			// Conversion and attribution results are only logged, never stored or passed on.
			for (String attrName : conversionData.keySet()) {
				R2Logger.i("attribute: " + attrName + " = " + conversionData.get(attrName));
			}
		}

		@Override
		public void onConversionDataFail(String errorMessage) {
			R2Logger.i("error getting conversion data: " + errorMessage);
		}

		@Override
		public void onAppOpenAttribution(Map<String, String> attributionData) {
			for (String attrName : attributionData.keySet()) {
				R2Logger.i("attribute: " + attrName + " = " + attributionData.get(attrName));
			}
		}

		@Override
		public void onAttributionFailure(String errorMessage) {
			R2Logger.i("error onAttributionFailure : " + errorMessage);
		}
	};

	/**
	 * The stored context is never read; every method uses the context passed to it.
	 */
	public AppsflyerTrackingApi(Context context, JSONObject tracking_config_json_obj, JSONObject event_config_json_obj) {
		this.context = context;
		this.tracking_config_json_obj = tracking_config_json_obj;
		this.event_config_json_obj = event_config_json_obj;

		// Null configs become empty objects, so later optString/optJSONObject lookups never run on
		// null.
		if (this.tracking_config_json_obj == null) {
			this.tracking_config_json_obj = new JSONObject();
		}

		if (this.event_config_json_obj == null) {
			this.event_config_json_obj = new JSONObject();
		}
	}

	@Override
	public void init(Context context, JSONObject params) {
		R2Logger.i("AppsflyerTrackingApi.init(...) called");

		// AF_DEV_KEY
		final String AF_DEV_KEY = tracking_config_json_obj.optString("dev_key", "");
		// A missing or empty "dev_key" skips both init and startTracking, but the track methods
		// below still call AppsFlyerLib.
		if (!TextUtils.isEmpty(AF_DEV_KEY)) {

			R2Logger.i("Appsflyer Init");

			// Appsflyer init
			AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, context);

			// Start Recording
			AppsFlyerLib.getInstance().startTracking(context);

		} else {
			R2Logger.e("Appsflyer Is Not Initialized, AF_DEV_KEY is null(empty)");
		}

	}

	@Override
	public void onResume(Activity activity, TrackEvent event) {
	}

	@Override
	public void onPause(Activity activity, TrackEvent event) {
	}

	@Override
	public boolean isAvailable() {
		// A config with any key gives true, even one without "dev_key", where init skipped the
		// SDK.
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
		R2Logger.i("AppsflyerTrackingApi.trackRegister(...) called");

		if (event != null) {
			R2Logger.i("Registration Event => " + event.toString());

			Map<String, Object> eventValue = new HashMap<String, Object>();

			// registration method
			eventValue.put("af_registration_method", event.getParam("reg_type", "evrania"));

			R2Logger.i("Event Params(Map) => " + eventValue);

			//event_name: String , event_value: Map<String, Object>
			AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
		}
	}

	/**
	 * Tracking User Login Event
	 *
	 * @param context
	 *            Context
	 * @param event
	 *            Track Event
	 */
	@Override
	public void trackLogin(Context context, TrackEvent event) {
		R2Logger.i("AppsflyerTrackingApi.trackLogin(...) called");

		// Login sends no parameters; the event's params are ignored.
		if (event != null) {
			R2Logger.i("Login Event => " + event.toString());

			// event_name: String , event_value: Map<String, Object>
			AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LOGIN, null);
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
		R2Logger.i("AppsflyerTrackingApi.trackPurchase(...) called");

		if (event != null) {
			R2Logger.i("purchase event => " + event.toString());
			// The event's own name becomes the AppsFlyer event name, and its params become the
			// values.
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
		R2Logger.i("AppsflyerTrackingApi.trackFirstCharge(...) called");

		if (event != null) {
			R2Logger.i("first_charge event => " + event.toString());

			// Without a "first_charge" entry in the event config nothing is sent, even if the
			// event already has a name.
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
	 *            "order_id" Order ID
	 */
	@Override
	public void trackPay(Context context, TrackEvent event) {
		R2Logger.i("AppsflyerTrackingApi.trackPay(...) called");

		if (event != null) {
			R2Logger.i("pay event => " + event.toString());

			String productId = event.getParam("product_id", "");
			String orderId = event.getParam("order_id", "");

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
					// optString turns a numeric JSON revenue into text, e.g. 4.99 -> "4.99" ->
					// 4.99f. A non-numeric string throws NumberFormatException.
					float money = Float.valueOf(revenue);
					// currency 
					String currency = itemJson.optString("currency", "USD");

					// Appsflyer Revenue Event Name
					final String AFInAppEventName = "af_purchase";
					// Appsflyer Revenue Event Params
					Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put(AFInAppEventParameterName.REVENUE, money);
					eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
					// Each pay call reports exactly one unit.
					eventValue.put(AFInAppEventParameterName.QUANTITY, 1);

					// Content / Product ID
					eventValue.put(AFInAppEventParameterName.CONTENT_ID, productId);
					eventValue.put(AFInAppEventParameterName.CONTENT, name);
					// Receipt ID
					if (!TextUtils.isEmpty(orderId)) {
						// The order id goes under both the plain "order_id" key and the receipt
						// id, and only when it is non-empty.
						eventValue.put("order_id", orderId);
						eventValue.put(AFInAppEventParameterName.RECEIPT_ID, orderId);
					}

					R2Logger.i("Appsflyer Track Pay(Revenue) => [ productId = " + productId + ", money = " + money + ", currency = " + currency + " ]");

					// event_name: String , event_value: Map<String, Object>
					AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventName, eventValue);

					// After the revenue event, a second event built from the product name goes
					// through trackPurchase, so one pay produces two AppsFlyer events.
					TrackEvent purchaseEvent = new TrackEvent(name, name);
					trackPurchase(context, purchaseEvent);

				} else {
					R2Logger.e("--- failed to Track Pay(Revenue),cannot find the product configuration ---");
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
		R2Logger.i("AppsflyerTrackingApi.trackLevelUp(...) called");

		if (event != null) {
			R2Logger.i("Level Up Event => " + event.toString());

			// A missing level becomes 0. A non-integer string makes Integer.parseInt throw
			// NumberFormatException.
			String strLevel = event.getParam("level", "0");
			// level 
			int level = Integer.parseInt(strLevel);

			Map<String, Object> eventValue = new HashMap<String, Object>();
			// level
			eventValue.put("af_level", level);

			R2Logger.i("Event Params(Map) => " + eventValue);

			//event_name: String , event_value: Map<String, Object>
			AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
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
		R2Logger.i("AppsflyerTrackingApi.trackRoleCreated(...) called");

		if (event != null) {
			R2Logger.i("Role Created Event => " + event.toString());

			String eventName = event.getName();

			// An unnamed event is renamed "create_role" in place before sending.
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
		R2Logger.i("AppsflyerTrackingApi.trackCustomEvent(...) called");

		if (event != null) {
			R2Logger.i("Game Custom Event => " + event.toString());

			String eventName = event.getName();
			// The event's params are passed through as the AppsFlyer event values.
			Map<String, Object> eventValue = event.getParamsAsHashMap();
			R2Logger.i("Custom Event Name => " + eventName);
			R2Logger.i("Custom Event Params(Map) => " + eventValue);

			//event_name: String , event_value: Map<String, Object>
			AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
		}
	}

	@Override
	public void logout(Context context, TrackEvent event) {

	}

	@Override
	public void exit(Activity activity, TrackEvent extraParams, R2Callback<String> callback) {

	}
}
