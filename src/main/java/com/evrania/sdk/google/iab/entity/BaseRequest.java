/*
 * Base class for signed POST requests to the SDK server. Subclasses extend buildRequestParams with
 * their own fields. Each getParams call rebuilds every parameter with a fresh timestamp. It then
 * adds an MD5 "sign" computed over the parameter values and returns the URL-encoded form.
 * getRepresentation prints the map from the last getParams call, so getParams must run first.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.network.NetworkRequestData;

import java.util.ArrayList;

public abstract class BaseRequest extends NetworkRequestData {
	
	private final static String _DEVICEID = "deviceid";
	private final static String _GAMEID = "gameid";
	private final static String _PLATFORM = "platform";
	private final static String _ADREF = "adref";
	private final static String _OS = "os";
	private final static String _OSVERSION = "osversion";
	private final static String _SDKVERSION = "sdkversion";
	private final static String _APPVERSION = "appversion";
	private final static String _BRAND = "brand";
	private final static String _LANG = "lang";
	private final static String _TIMESTAMP = "timestamp";
	private final static String _AF_UNIQUE_DEVICE_ID = "af_uid";
	private final static String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
	private final static String _AF_AD_SOURCE_INFO_ = "af_ad_source";
	
	private RequestParamsMap requestParamsMap;
	/**
	 * Public, and read by subclasses such as R2PayResult to resolve their URL.
	 */
	public Context ctx;
	
	public BaseRequest(Context ctx) {
		this.ctx = ctx;
		// The parameter map stays null until getParams builds it.
		this.requestParamsMap = null;
	}
	
	protected  RequestParamsMap buildRequestParams() {
		RequestParamsMap requestParamMap = new RequestParamsMap();
		requestParamMap.put(_DEVICEID, R2IABUtil.getDeviceid(ctx));
		requestParamMap.put("tz", DeviceUtil.getTimeZoneDisplayName());
		requestParamMap.put("tzid", DeviceUtil.getTimeZoneID());
		requestParamMap.put(_GAMEID, (MetadataHelper.getGameId(ctx)));
		requestParamMap.put(_PLATFORM, R2IABUtil.getPlatform(ctx));
		requestParamMap.put(_ADREF, (R2IABUtil.getAdref(ctx)));
		requestParamMap.put(_OS, R2IABUtil.getOs());
		requestParamMap.put(_OSVERSION, R2IABUtil.getOsversion());
		requestParamMap.put(_SDKVERSION, "v9.1.1");
		requestParamMap.put(_APPVERSION, R2IABUtil.getAppversion(ctx));
		requestParamMap.put(_BRAND, R2IABUtil.getBrand());
		requestParamMap.put(_LANG, R2IABUtil.getLang());
		//add appsflyerUID to requestParamMap
		String  af_unique_device_id= R2AF.getInstance().getAppsFlyerUID(ctx);
		// This value and the two optional ones below are added only when non-null and non-empty,
		// so absent values leave their keys out entirely.
		if(af_unique_device_id != null && !"".equalsIgnoreCase(af_unique_device_id)){
			requestParamMap.put(_AF_UNIQUE_DEVICE_ID, af_unique_device_id);
		}
		//add appsflyer media source of install info
		String  appsflyer_source_info= PreferencesHelper.getAppsFlyerAdSourceInfo(ctx);
		if(appsflyer_source_info != null && !"".equalsIgnoreCase(appsflyer_source_info)){
			requestParamMap.put(_AF_AD_SOURCE_INFO_, appsflyer_source_info);
		}

		String aj_unique_device_id = R2AJ.getInstance().getAdid();
		if(aj_unique_device_id != null && !"".equalsIgnoreCase(aj_unique_device_id)) {
			requestParamMap.put(_AJ_UNIQUE_DEVICE_ID, aj_unique_device_id);
		}
		// The timestamp is in whole seconds by integer division; for example, 12345 ms becomes
		// "12".
		requestParamMap.put(_TIMESTAMP, (System.currentTimeMillis()/1000)+"");
		return requestParamMap;
	}
	
	private void buildSign() {
		this.requestParamsMap = buildRequestParams();
		StringBuffer result = new StringBuffer();
		// Only the values are joined, with no keys or separators, in the key-set order of the map;
		// a change in that order or in any value changes the signature.
		ArrayList<String> keys = new ArrayList<String>(requestParamsMap.keySet());
		for (String key : keys) {
			result.append(requestParamsMap.get(key));
		}
		// The digest covers the joined values followed by a fixed salt. It is lowercased and
		// stored as "sign" after computing, so the signature is not part of its own input.
		String signValue = MessageDigestHelper.MD5_DIGEST_HEX(result.toString() + "SIGN_SALT_PLACEHOLDER");
		signValue = signValue.toLowerCase();
		requestParamsMap.put("sign", signValue);
	}

	@Override
	public String getParams() {
		// Because the map is rebuilt on every call, a retried request gets a new timestamp and
		// signature.
		buildSign();
		return this.requestParamsMap.getURLEncodeRepresentation();
	}

	@Override
	public String getMethod() {
		return "POST";
	}
	
	@Override
	public int getRequestTimes() {
		// One attempt per request.
		return 1;
	}

	@Override
	public String getRepresentation() {
		return this.requestParamsMap.toString();
	}
	
	@Override
	public Context getCtx() {
		return ctx;
	}
}
