/*
 * Request payload that adds a device id, under "deviceid", to the common request JSON.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;

public class RequestDeviceActivationData extends RequestData {
	
	private static final String _DEVICE_ID_ = "deviceid";
	
	private String deviceId;
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceid) {
		this.deviceId = deviceid;
	}

	/**
	 * Leaves deviceId null, so the key is omitted unless setDeviceId is called before
	 * serialisation.
	 */
	public RequestDeviceActivationData(Context context) {
		super(context);
	}
	
	public RequestDeviceActivationData(Context context, String deviceid) {
		super(context);
		setDeviceId(deviceid);
	}
	
	@Override
	public void setMyDataIntoJson() {
		if (null != myJson) {
			try {
				if (!TextUtils.isEmpty(deviceId)) {
					myJson.put(_DEVICE_ID_, deviceId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
