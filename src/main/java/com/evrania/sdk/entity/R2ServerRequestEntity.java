/*
 * Builds the form-encoded, signed POST body for a server call named by a service and an api. The
 * constructor fills a sorted parameter map with app, device, locale and attribution values.
 * Callers then add their own values and a token, and toRequestPostParameters stamps the current
 * time and appends an MD5 signature over the encoded string plus the app key. Because
 * RequestParamsMap drops empty keys and values, a lookup that yields nothing leaves its parameter
 * out.
 */
package com.evrania.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.config.R2Constants;

public class R2ServerRequestEntity {

	private volatile RequestParamsMap postData;
	public Context mContext;
	
	public R2ServerRequestEntity(Context context, String requestService, String requestApi) {
		mContext = context;
		postData = new RequestParamsMap();
		postData.put("appId", "YOUR_APP_ID");
		postData.put("service", requestService);
		postData.put("api", requestApi);
		initPostData();
	}
	
	private void initPostData() {

		postData.put("channel", MetadataHelper.getChannelId(mContext));
		postData.put("pkgName", mContext.getPackageName());
		postData.put("deviceId", DeviceUtil.getAndroidId(mContext));
		postData.put("gameId", MetadataHelper.getGameId(mContext));
		
		String opPlatform = MetadataHelper.getOpPlatform(mContext);
		// Falls back to "evrania" when the metadata names no platform.
		if (TextUtils.isEmpty(opPlatform)) {
			postData.put("platform", "evrania");
		} else {
			postData.put("platform", opPlatform);
		}
		
		// Each attribution lookup has its own try block, so a failure in one only omits that id
		// and the rest of the setup still runs.
		try {
			String aj_unique_device_id  = R2AJ.getInstance().getAdid();
			if (!TextUtils.isEmpty(aj_unique_device_id)) {
				postData.put("ajUid", aj_unique_device_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String af_unique_device_id = R2AF.getInstance().getAppsFlyerUID(mContext);
			if (!TextUtils.isEmpty(af_unique_device_id)) {
				postData.put("afUid", af_unique_device_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		postData.put("os", "android");
		postData.put("osVersion", DeviceUtil.getOSVersion());
		postData.put("sdkVersion", R2Constants.VERSION.NAME);
		
        String appVersionNameInfo = DeviceUtil.getAppVersionName(mContext);
        int appVersionCodeInfo = DeviceUtil.getAppVersionCode(mContext);
        if (appVersionNameInfo != null) {
        	postData.put("appVersion", appVersionNameInfo);
        }
        // The version code is always sent, as a decimal string; the version name only when it is
        // not null.
        postData.put("appVersionCode", "" + appVersionCodeInfo);
        
        postData.put("build", DeviceUtil.getBuildId());
        postData.put("brand", DeviceUtil.getPhoneModel());
        postData.put("lang", DeviceUtil.getLocaleLanguage(mContext));
        
        String tz = DeviceUtil.getTimeZoneDisplayName();
        if (!TextUtils.isEmpty(tz)) {
        	postData.put("tz", tz);
        }
        
        String tzid = DeviceUtil.getTimeZoneID();
        if (!TextUtils.isEmpty(tzid)) {
        	postData.put("tzId", tzid);
        }
	}
	
	/**
	 * Empty keys or values are ignored, so an empty value cannot clear a parameter set earlier; a
	 * non-empty value replaces it.
	 */
	public void addPostData(String postKey, String postValue) {
		if (!TextUtils.isEmpty(postKey) && !TextUtils.isEmpty(postValue)) {
			postData.put(postKey, postValue);
		}
	}
	
	public void setToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			postData.put("token", token);
		}
	}
	
	/**
	 * Each call overwrites the timestamp with the current Unix seconds and signs again. The
	 * TreeMap keeps keys in natural string order, so the signed text and the sent text are the
	 * same string. Example: "api=x&appId=y&..." becomes "api=x&appId=y&...&sign=" followed by the
	 * lowercase hex MD5 of that text with the app key appended.
	 */
	public String toRequestPostParameters() {
		String timestamp = "" + System.currentTimeMillis()/1000;
		postData.put("timestamp", timestamp);
		String postRawParamsWithoutSign = postData.getURLEncodeRepresentation();
		String sign = MessageDigestHelper.MD5_DIGEST_HEX(postRawParamsWithoutSign + "YOUR_APP_KEY").toLowerCase();
		return postRawParamsWithoutSign + "&sign=" + sign;
	}
}
