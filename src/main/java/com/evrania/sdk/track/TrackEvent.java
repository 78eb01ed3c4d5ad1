/*
 * Holds one analytics event: an id, a name and string parameters kept in a JSONObject, along with
 * constant event ids and parameter keys. setParam stores only pairs where both key and value are
 * non-empty. getParamsAsHashMap and getParamsAsBundle turn the parameters into string maps and
 * skip empty values again.
 */
package com.evrania.sdk.track;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class TrackEvent {
	// 系统定义的事件ID和名称
	public static final String EVENT_REGISTRATION = "registration";
	public static final String EVENT_LOGIN = "login";
	public static final String EVENT_PURCHASE = "purchase";
	public static final String EVENT_FIRST_CHARGE = "first_charge";
	public static final String EVENT_PAY = "pay";
	public static final String EVENT_LEVEL_UP = "level_up";
	public static final String EVENT_CREATE_ROLE = "create_role";
	
	// 系统定义的事件参数的Key
	public static final String EVENT_KEY_REGISTRATION_TYPE = "reg_type";
	public static final String EVENT_KEY_LOGIN_TYPE = "login_type";
	public static final String EVENT_KEY_PRODUCT_ID = "product_id";
	public static final String EVENT_KEY_NAME = "name";
	public static final String EVENT_KEY_LEVEL = "level";
	public static final String EVENT_KEY_ORDER_ID = "order_id";
	public static final String EVENT_KEY_CURRENCY = "currency";
	public static final String EVENT_KEY_REVENUE = "revenue";
	public static final String EVENT_KEY_ROLE_NAME = "role_name";
	
	/**
	 * Parameter key "id", kept apart from the event's own id field.
	 */
	public static final String EVENT_KEY_ID = "id";
	
	/**
	 * Public, so callers can put values directly and skip setParam's filter; the export methods
	 * still drop empty values.
	 */
	public JSONObject paramsJsonObj = null;

	private String id = "";
	private String name = "";

	public TrackEvent() {
		this.paramsJsonObj = new JSONObject();
	}

	/**
	 * id and name are stored as given, including null.
	 */
	public TrackEvent(String id, String name) {
		this.id = id;
		this.name = name;
		this.paramsJsonObj = new JSONObject();
	}

	/************** getter/setter *****************/

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A pair with an empty key or empty value is ignored, so setParam("level", "") leaves any
	 * earlier "level" in place. A non-empty value replaces the earlier one.
	 */
	public void setParam(String key, String value) {
		try {
			if (TextUtils.isEmpty(key) == false && TextUtils.isEmpty(value) == false) {
				this.paramsJsonObj.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives defaultVal when the key is absent; any other value comes back in string form.
	 */
	public String getParam(String key, String defaultVal) {
		return this.paramsJsonObj.optString(key, defaultVal);
	}

	/**
	 * 获取所有参数对
	 * @return
	 */
	public HashMap<String, Object> getParamsAsHashMap() {
		HashMap<String, Object> maps = new HashMap<String, Object>();
		Iterator<String> ks = this.paramsJsonObj.keys();
		if (ks != null) {
			while (ks.hasNext()) {
				String k = ks.next();
				// Every value is read as a string, so a number 5 put directly into paramsJsonObj
				// comes out as "5".
				String v = this.paramsJsonObj.optString(k, "");
				if (TextUtils.isEmpty(k) == false && TextUtils.isEmpty(v) == false) {
					maps.put(k, v);
				}
			}
		}

		return maps;
	}

	public Bundle getParamsAsBundle() {
		// Applies the same key and value filter as getParamsAsHashMap, and stores each value with
		// putString.
		Bundle params = new Bundle();
		Iterator<String> ks = this.paramsJsonObj.keys();
		if (ks != null) {
			while (ks.hasNext()) {
				String k = ks.next();
				String v = this.paramsJsonObj.optString(k, "");
				if (TextUtils.isEmpty(k) == false && TextUtils.isEmpty(v) == false) {
					params.putString(k, v);
				}
			}
		}
		return params;
	}

	@Override
	public String toString() {
		return "TrackEvent [ " + "ID = " + this.id + ", " + "Name = " + this.name + ", " + "Params: " + this.paramsJsonObj.toString() + " ]";
	}
}
