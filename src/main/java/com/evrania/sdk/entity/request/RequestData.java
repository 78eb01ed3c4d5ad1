/*
 * Base class for encrypted request payloads. The constructor builds a JSONObject of common values:
 * OS, game and channel ids, platform, device details, app version, time zone, SDK version, ad
 * referrer, attribution ids and a timestamp, each written only when a value is found. Subclasses
 * add their own fields in setMyDataIntoJson, which toBase64EncodedEncryptedData and toString call
 * before they use the JSON. AdapterRequest sends the encrypted result.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.DeviceInfo;
import com.evrania.sdk.sec.NetworkDataProtection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestData {

	private static final String _TIMESTAMP_ = "timestamp";
	private static final String _GAME_ID_ = "gameid";
	private static final String _CHANNEL_ID_ = "channel";
	private static final String _OS_ = "os";
	private static final String _DEVICE_INFO_ = "device";
	private static final String _OP_PLATFORM_ = "platform";
	private static final String _SDK_VERSION_ = "sdk_version";
	private static final String _ADREF = "adref";
	private static final String _AF_UNIQUE_DEVICE_ID_ = "af_uid";
    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
	private static final String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
    
	private String timestamp;
    private String gameId;
    private String channelId;
    private String OS;
    private DeviceInfo deviceInfo;
    private String opPlatform;
    private String sdkVersion;
    private String adref;
    private String af_unique_device_id;
    private String appsflyer_source_info;
    private String aj_unique_device_id;

    /**
     * myJson is public and shared with subclasses. Repeated calls to setMyDataIntoJson write into
     * the same object, so a later value overwrites an earlier one under the same key and nothing
     * is ever removed.
     */
    public Context mContext;
    public JSONObject myJson;
    
	/**
	 * myJson must exist before the setters run, because each one writes into it. Subclass fields
	 * are not yet initialised while this constructor runs, so subclass data can only be added
	 * later through setMyDataIntoJson.
	 */
	public RequestData(Context context) {
		timestamp = "";
		gameId = "";
		channelId = "";
		OS = "";
		deviceInfo = null;
		// setOpPlatform overwrites this before the constructor returns, so the JSON carries the
		// metadata value or no platform key at all.
		opPlatform = "googleplay";
		sdkVersion = "";
		adref = "";
		af_unique_device_id = "";
		appsflyer_source_info = "";
		aj_unique_device_id = "";
		mContext = null;
		myJson = null;
		mContext = context;
		myJson = new JSONObject();
		setOS();
		setGameId();
		setChannelId();
		setOpPlatform();
		setDeviceInfo();
		setAppVersion();
		setTimeZoneDisplayName();
		setTimeZoneID();
		setSdkVersion();
		setGlreferrer();
		setAfUniqueDeviceId();
		setAjUniqueDeviceId();
        setTimestamp();
	}
	
	private void setOS() {
		OS = "android";
		try {
			myJson.put(_OS_, OS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setGameId() {
		gameId = MetadataHelper.getGameId(mContext);
		try {
			if (R2Checker.isStringNotNullAndEmpty(gameId)) {
				myJson.put(_GAME_ID_, gameId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setChannelId() {
		channelId = MetadataHelper.getChannelId(mContext);
		try {
			if (R2Checker.isStringNotNullAndEmpty(channelId)) {
				myJson.put(_CHANNEL_ID_, channelId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setOpPlatform() {
		opPlatform = MetadataHelper.getOpPlatform(mContext);
		try {
			if (R2Checker.isStringNotNullAndEmpty(opPlatform)) {
				myJson.put(_OP_PLATFORM_, opPlatform);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setDeviceInfo() {
		deviceInfo = DeviceUtil.getDeviceInfo(mContext);
		try {
			if (deviceInfo != null) {
				myJson.put(_DEVICE_INFO_, deviceInfo.buildJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The version code goes in as a JSON number and is always present; the name is skipped when it
	 * is null.
	 */
	private void setAppVersion() {
        String appVersionNameInfo = DeviceUtil.getAppVersionName(mContext);
        int appVersionCodeInfo = DeviceUtil.getAppVersionCode(mContext);
		try {
			if (appVersionNameInfo != null) {
				myJson.put("app_version", appVersionNameInfo);
			}
			myJson.put("app_version_c", appVersionCodeInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setTimeZoneDisplayName() {
		String tz = DeviceUtil.getTimeZoneDisplayName();
		try {
			if (!TextUtils.isEmpty(tz)) {
				myJson.put("tz", tz);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setTimeZoneID() {
		String tzid = DeviceUtil.getTimeZoneID();
		try {
			if (!TextUtils.isEmpty(tzid)) {
				myJson.put("tzid", tzid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void setSdkVersion() {
		sdkVersion = R2Constants.VERSION.NAME;
		try {
			myJson.put(_SDK_VERSION_, sdkVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setGlreferrer() {
		adref = SharedPreferenceUtil.getAdRef(mContext);
		try {
			if (R2Checker.isStringNotNullAndEmpty(adref)) {
				myJson.put(_ADREF, adref);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The AppsFlyer id and the ad-source info share one try block, so an exception from the id
	 * lookup also skips the ad-source field.
	 */
	private void setAfUniqueDeviceId() {
	    try {
			af_unique_device_id = R2AF.getInstance().getAppsFlyerUID(mContext);
	    	if (af_unique_device_id != null && !"".equalsIgnoreCase(af_unique_device_id)) {
	    		myJson.put(_AF_UNIQUE_DEVICE_ID_, af_unique_device_id);
	    	}
	    	appsflyer_source_info = PreferencesHelper.getAppsFlyerAdSourceInfo(mContext);
	    	if (appsflyer_source_info != null && !"".equalsIgnoreCase(appsflyer_source_info)) {
	    		myJson.put(_AF_AD_SOURCE_INFO_, appsflyer_source_info);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setAjUniqueDeviceId() {
	    try {
	    	aj_unique_device_id = R2AJ.getInstance().getAdid();
	    	if (aj_unique_device_id != null && !"".equalsIgnoreCase(aj_unique_device_id)) {
	    		myJson.put(_AJ_UNIQUE_DEVICE_ID, aj_unique_device_id);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The timestamp is in Unix seconds and is fixed at construction; serialising later does not
	 * refresh it.
	 */
	private void setTimestamp() {
		timestamp = "" + System.currentTimeMillis()/1000;
		try {
			myJson.put(_TIMESTAMP_, timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the subclass fields first, then passes the whole JSON text to NetworkDataProtection's
	 * encrypt_base64 and returns its result.
	 */
	public String toBase64EncodedEncryptedData(){
		setMyDataIntoJson();
		return NetworkDataProtection.getInstance().encrypt_base64(myJson.toString());
	}
	
	/**
	 * Called on every serialisation, so implementations must allow repeated calls; the ones here
	 * only add values and never remove them.
	 */
	public abstract void setMyDataIntoJson();
	
	/**
	 * Also adds the subclass fields to myJson, so logging a request changes its JSON as well.
	 */
	@Override
	public String toString(){
		setMyDataIntoJson();
		return myJson.toString();
	}
    
}
