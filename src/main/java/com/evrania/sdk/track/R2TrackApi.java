/*
 * Forwards every tracking call to a list of tracking back ends that are loaded by reflection from
 * asset config, and runs as one shared instance per process. Every public method first calls
 * createApis. That method keeps the cached list while each entry still reports isAvailable;
 * otherwise it rebuilds the list from two asset files. One is an event config that every back end
 * receives; the other is a tracking config whose entries name the classes to load. The method then
 * passes the same arguments to each back end in list order. It catches and prints any exception
 * from one back end so the later ones still run. No call order is needed to get the list built,
 * but only init passes params on to each back end's init.
 */
package com.evrania.sdk.track;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.AssetsFileUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class R2TrackApi implements TrackApiInterface {
	/**
	 * Asset names passed to AssetsFileUtil.readContent, which gives the raw JSON text of the
	 * tracking config and the event config.
	 */
	private final static String _TRACKING_CONFIG_DATA_FILE_NAME_ = "r2sdk_tracking_config_data";
	private final static String _EVENT_CONFIG_DATA_FILE_NAME_ = "r2sdk_event_config_data";
	/**
	 * Joined with "." to each entry's api_class to form the fully qualified class name to load.
	 */
	private final static String _API_PREFIX_ = "com.evrania.sdk.tracking";
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private volatile static R2TrackApi instance = null;

	/**
	 * The loaded back ends, shared by every call; while it is null or empty, the next call to
	 * createApis reads the assets and builds it again.
	 */
	private volatile ArrayList<TrackApiInterface> apis = null;

	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static R2TrackApi getInstance() {
		if (instance == null) {
			synchronized (R2TrackApi.class) {
				if (instance == null)
					instance = new R2TrackApi();
			}
		}
		return instance;
	}

	private R2TrackApi() {

	}

	/**
	 * Returns nothing; on exit, apis holds every back end built so far, and it can be empty if
	 * config is missing or nothing loads.
	 */
	private void createApis(Context context) {
		// Drop the cached apis if any of them is no longer available
		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				try {
					TrackApiInterface tempApi = this.apis.get(i);
					// A null entry counts as unavailable, so it also drops the list.
					boolean isAvailable = (tempApi != null ? tempApi.isAvailable() : false);
					if (!isAvailable) {
						// One unavailable back end drops the whole list, so every back end,
						// including the ones still available, is built again as a new instance
						// below.
						this.apis.clear();
						this.apis = null;
						break;
					}
				} catch (Exception e) {
					// An exception from isAvailable is handled the same way as an unavailable back
					// end.
					this.apis.clear();
					this.apis = null;
					e.printStackTrace();
					break;
				}
			}
		}

		// Also runs when the last build loaded nothing, so the assets are read again on every call
		// until at least one back end loads.
		if (this.apis == null || this.apis.size() <= 0) {
			this.apis = new ArrayList<TrackApiInterface>();

			// Holds the current config key, and is used only in log output.
			String api_key = "";
			JSONObject eventConfigJsonObj = null;
			String event_config_data = AssetsFileUtil.readContent(context, _EVENT_CONFIG_DATA_FILE_NAME_);

			if (!TextUtils.isEmpty(event_config_data)) {
				R2Logger.i("event_config_data => " + event_config_data);
				try {
					eventConfigJsonObj = new JSONObject(event_config_data);
				} catch (Exception e) {
					eventConfigJsonObj = null;
					e.printStackTrace();
				}
			}
			// This failure is only logged. The build carries on, and each back end then gets null
			// as its event config.
			if (eventConfigJsonObj == null || eventConfigJsonObj.length() <= 0) {
				R2Logger.e("failed to create the eventConfigJsonObj");
			}

			String tracking_config_data = AssetsFileUtil.readContent(context, _TRACKING_CONFIG_DATA_FILE_NAME_);
			if (!TextUtils.isEmpty(tracking_config_data)) {
				R2Logger.i("tracking_config_data => " + tracking_config_data);
				try {
					JSONObject trackingConfigJsonObj = new JSONObject(tracking_config_data);
					// Each top-level key must map to an object holding "activated" and
					// "api_class". The class name is resolved under _API_PREFIX_, so "api_class":
					// "XTrack" loads com.evrania.sdk.tracking.XTrack.
					if (trackingConfigJsonObj != null && trackingConfigJsonObj.length() > 0) {
						Iterator<String> ks = trackingConfigJsonObj.keys();
						while (ks.hasNext()) {
							api_key = ks.next();

							// optJSONObject gives null for values that are not objects, so those
							// keys and empty objects are skipped.
							JSONObject apiConfigJsonObj = trackingConfigJsonObj.optJSONObject(api_key);
							if (apiConfigJsonObj != null && apiConfigJsonObj.length() > 0) {
								// A missing "activated" counts as false, so each entry must switch
								// itself on.
								boolean activated = apiConfigJsonObj.optBoolean("activated", false);
								String api_class_name = apiConfigJsonObj.optString("api_class", "");

								if (activated && !TextUtils.isEmpty(api_class_name)) {
									String api_full_class_name = _API_PREFIX_ + "." + api_class_name;
									// Needs a constructor taking (Context, JSONObject,
									// JSONObject). For example, key "x" mapping to
									// {"activated":true,"api_class":"XTrack"} calls
									// XTrack(context, that object, the event config object).
									Object obj = R2ReflectHelper.getInstance(api_full_class_name, new Class<?>[] { Context.class, JSONObject.class, JSONObject.class },
											new Object[] { context, apiConfigJsonObj, eventConfigJsonObj });
									// A null result from the helper is skipped. A result that is
									// not a TrackApiInterface fails the cast below, and the catch
									// then handles it.
									if (obj != null) {
										R2Logger.i("=> [ api(" + api_key + ") is created ]");
										apis.add((TrackApiInterface) obj);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception here ends the whole key loop, and back ends already added stay
					// in the list.
					R2Logger.e("createApis exception: " + e);
					e.printStackTrace();
				}
			} else {
				// With no tracking config the list stays empty, so each later call tries again.
				R2Logger.e("tracking_config_data is null(empty)");
			}
		}
	}

	@Override
	public void init(Context context, JSONObject params) {
		R2Logger.i("R2TrackApi.init(...) called");

		// Null or empty params become a fresh empty object, so back ends never get null from here.
		JSONObject initJsonObj = new JSONObject();
		if (params != null && params.length() > 0) {
			initJsonObj = params;
		}

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					// Each back end runs in its own try, so one failure does not stop the rest
					// from being called.
					api.init(context, initJsonObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume(Activity activity, TrackEvent event) {
		R2Logger.i("R2TrackApi.onResume(...) called");

		// Builds from the activity's base context, so activity must not be null.
		this.createApis(activity.getBaseContext());

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.onResume(activity, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPause(Activity activity, TrackEvent event) {
		R2Logger.i("R2TrackApi.onPause(...) called");

		this.createApis(activity.getBaseContext());

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.onPause(activity, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void trackRegister(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.trackRegister(...) called");

		// Same pattern as init: build the list if needed, then call each back end in order.
		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.trackRegister(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void trackLogin(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.trackLogin(...) called");

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.trackLogin(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void trackPurchase(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.trackPurchase(...) called");

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.trackPurchase(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void trackFirstCharge(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.trackFirstCharge(...) called");

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.trackFirstCharge(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void trackPay(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.trackPay(...) called");

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.trackPay(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void trackLevelUp(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.trackLevelUp(...) called");

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.trackLevelUp(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void trackRoleCreated(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.trackRoleCreated(...) called");

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.trackRoleCreated(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void trackCustomEvent(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.trackCustomEvent(...) called");

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.trackCustomEvent(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void logout(Context context, TrackEvent event) {
		R2Logger.i("R2TrackApi.logout(...) called");

		this.createApis(context);

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.logout(context, event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void exit(Activity activity, TrackEvent event, R2Callback<String> callback) {
		R2Logger.i("R2TrackApi.exit(...) called");

		// Like onResume and onPause, this reads the base context, so activity must not be null.
		this.createApis(activity.getBaseContext());

		if (this.apis != null && this.apis.size() > 0) {
			for (int i = 0; i < apis.size(); i++) {
				TrackApiInterface api = this.apis.get(i);
				try {
					api.exit(activity, event, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean isAvailable() {
		// The dispatcher always reports itself available, whatever its back ends report.
		return true;
	}
}
