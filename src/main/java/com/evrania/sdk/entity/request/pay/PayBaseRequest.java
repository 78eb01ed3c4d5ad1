/*
 * Base for payment calls that send a signed, URL-encoded parameter map. The constructor fills
 * requestParamsMap with game, device, locale and attribution values. Subclasses add their own
 * fields in buildRequestParams, which sign calls only when getParams runs. sign then adds a
 * timestamp and an MD5 sign over every value, so the body is complete only after getParams.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.network.NetworkRequestData;

import java.util.Iterator;
import java.util.Set;

public abstract class PayBaseRequest extends NetworkRequestData {
	
	private static final String _ADREF = "adref";
	private static final String _APPVERSION = "appversion";
	private static final String _BRAND = "brand";
	private static final String _DEVICEID = "deviceid";
	private static final String _GAMEID = "gameid";
	private static final String _LANG = "lang";
	private static final String _OS = "os";
	private static final String _OSVERSION = "osversion";
	private static final String _PLATFORM = "platform";
	private static final String _SDKVERSION = "sdkversion";
	private static final String _TIMESTAMP = "timestamp";
	private static final String _AF_UNIQUE_DEVICE_ID = "af_uid";
	private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
	private static final String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
	
	public Context mContext;
	
	/**
	 * Shared by the constructor, subclasses and sign. Everything placed here before getParams ends
	 * up both in the digest and in the encoded body.
	 */
	public RequestParamsMap requestParamsMap;

	public PayBaseRequest(Context context) {
		mContext = context;
		
		// Base values are read once here, so a language or ad reference changed later is not seen
		// by this request object.
		requestParamsMap = new RequestParamsMap();
		
		/** base params */
		/** game id */
		requestParamsMap.put(_GAMEID, MetadataHelper.getGameId(mContext));
		/** platform, the same as operation platform */
		requestParamsMap.put(_PLATFORM, MetadataHelper.getOpPlatform(mContext));
		/** sdk version */
		requestParamsMap.put(_SDKVERSION, "v9.1.1");
		/** os */
		requestParamsMap.put(_OS, "android");
		/** device id, unique value for every device */
		requestParamsMap.put(_DEVICEID, DeviceUtil.getDeviceid(mContext));
		/**  Time Zone */
		requestParamsMap.put("tz", DeviceUtil.getTimeZoneDisplayName());
		/**  Time Zone ID*/
		requestParamsMap.put("tzid", DeviceUtil.getTimeZoneID());
		/** device model */
		requestParamsMap.put(_BRAND, DeviceUtil.getPhoneModel());
		/** os version */
		requestParamsMap.put(_OSVERSION, DeviceUtil.getOSVersion());
		/** game version */
		requestParamsMap.put(_APPVERSION, DeviceUtil.getAppVersionName(mContext));
		/** game local language */
		requestParamsMap.put(_LANG, DeviceUtil.getLocaleLanguage(mContext));
		/** adref */
		requestParamsMap.put(_ADREF, SharedPreferenceUtil.getAdRef(mContext));
		/** AppsFlyer uid, only if present */
		String af_unique_device_id = R2AF.getInstance().getAppsFlyerUID(mContext);
		// The AppsFlyer id, its ad source and the Adjust id are optional. A null or empty value
		// leaves the key out rather than sending an empty string, which also keeps it out of the
		// signature.
		if (af_unique_device_id != null && !"".equalsIgnoreCase(af_unique_device_id)) {
			requestParamsMap.put(_AF_UNIQUE_DEVICE_ID, af_unique_device_id);
		}
		String appsflyer_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo(mContext);
		if (appsflyer_source_info != null && !"".equalsIgnoreCase(appsflyer_source_info)) {
			requestParamsMap.put(_AF_AD_SOURCE_INFO_, appsflyer_source_info);
		}
		/** Adjust adid, only if present */
		String aj_unique_device_id = R2AJ.getInstance().getAdid();
		if(aj_unique_device_id != null && !"".equalsIgnoreCase(aj_unique_device_id)){
			requestParamsMap.put(_AJ_UNIQUE_DEVICE_ID, aj_unique_device_id);
		}
	}
	
	/** Build the function's params */
	protected abstract void buildRequestParams();
	
	private void sign() {
		// Subclass parameters are added first so they are part of the digest computed below.
		buildRequestParams();

		// Whole seconds as text, e.g. 1234567 ms gives "1234".
		requestParamsMap.put(_TIMESTAMP, "" + System.currentTimeMillis() / 1000);
		
		// sign = md5(all values in key order + app sign key)
		StringBuilder result = new StringBuilder();
		Set<String> keys_set = requestParamsMap.keySet();
		// Values are joined with no separator in the iteration order of the key set. The resulting
		// sign therefore depends on that order as well as on every value.
		for (Iterator<String> keys_it = keys_set.iterator();keys_it.hasNext();) {
            String key = keys_it.next();
            String value = requestParamsMap.get(key);
            result.append(value);
		}
		result.append("YOUR_APP_SIGN_KEY");
		String signValue = MessageDigestHelper.MD5_DIGEST_HEX(result.toString());
		// Lowercasing keeps the hex digest in one case whatever case MD5_DIGEST_HEX returns.
		signValue = signValue.toLowerCase();
		requestParamsMap.put("sign", signValue);
	}

	@Override
	public String getParams() {
		sign();
		return requestParamsMap.getURLEncodeRepresentation();
	}

	@Override
	public String getRepresentation() {
		// Reads the map as it stands without calling sign. Before getParams it lacks timestamp,
		// sign and the subclass fields.
		return requestParamsMap.toString();
	}

	@Override
	public Context getCtx() {
		return mContext;
	}
}
