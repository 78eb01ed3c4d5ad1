/*
 * Exposes login and account-binding details from a login response. Most getters read a key from
 * the data object and, when it is empty, fall back to a differently named root key (data.muid then
 * root "userId", for example) or to the "openRope" map through getOpenIdByType. The isBoundTo
 * checks and isPureGuestAccount are built on those getters, so a fallback value also counts as a
 * binding. Nothing is cached: every call re-reads the JSON.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseData {

	//Json根节点对应的数据Key(相关数据以data节点返回)
	private static final String _R2_UID_ = "muid";
	private static final String _R2_USER_NAME_ = "username";
	private static final String _TOKEN_ = "token";
	private static final String _FB_UID_ = "fbid";
	private static final String _GP_UID_ = "gpid";
	private static final String _GP_ACCOUNT_UID_ = "gaid";
	private static final String _MEMBER_ACCOUNT_UID_ = "memberid";
	private static final String _TWITTER_UID_ = "twitteruid";
	private static final String _R2_EMAIL_ACCOUNT_ = "r2";
	private static final String _R2_ISNEW = "is_new";
	private static final String _BOUND_R2_ACCOUNT_ = "boundR2Account";
	private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
	
	/**
	 * Same key as _TOKEN_: getToken reads "token" as text, while getTokenRelatedLoginData reads it
	 * as an object.
	 */
	private static final String _TOKEN_RELATED_LOGIN_DATA_ = "token";
	
	private static final String _RESPONSE_TIME_STAMP_ = "time";
	private static final String _RESPONSE_DATA_SIGN_ = "sign";
	
	/**
	 * Under data, "openid" is read only as an object, through getThirdPartyRelatedLoginData.
	 */
	private static final String _THIRD_PARTY_RELATED_LOGIN_DATA_ = "openid";
	
	/**
	 * 构造方法，设置来自服务器的原始JSON响应
	 *
	 * @param originalJsonResponseStr 原始JSON响应
	 */
	public ResponseLoginData (final String originalJsonResponseStr) {
		
		super(originalJsonResponseStr);
		
	}
	
	/**
	 * 获取R2账号uid
	 *
	 * @return R2账号uid
	 */
	public String getR2Uid () {
		
		String temp = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			temp = json_data.optString(_R2_UID_, "");
			
		}
		
		// Fallback only when data.muid is missing or empty; for example {"userId":"42","data":{}}
		// returns "42".
		if (TextUtils.isEmpty(temp)) {
			
			//兼容不同的数据格式层级，直接从根节点获值
			temp = rawJsonData.optString("userId", "");
			
		}
		
		return temp;
		
	}
	
	/**
	 * 获取用户请求token
	 *
	 * @return 用户请求token
	 */
	public String getToken () {
		
		String tk = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			tk = json_data.optString(_TOKEN_, "");
			
		}
		
		// optString turns any value into text, so a data.token object comes back as its JSON text
		// and the root "token" is not consulted.
		if (TextUtils.isEmpty(tk)) {
			
			//兼容不同的数据格式层级，直接从根节点获值
			tk = rawJsonData.optString("token", "");
			
		}
		
		return tk;
		
	}
	
	/**
	 * 获取绑定的FacebookId
	 *
	 * @return 绑定的FacebookId
	 */
	public String getFBUid () {

		String fbUid = "";
		
		final JSONObject json_data = getData();

		if (json_data != null) {
			
			fbUid = json_data.optString(_FB_UID_, "");
			
		}
		
		// An empty data.fbid falls back to the openRope entry under key "2"; getGPUid uses "3" and
		// getGPAccountUid uses "8" in the same way.
		if (TextUtils.isEmpty(fbUid)) {
			
			//直接获取openRope中的对应的值
			fbUid = getOpenIdByType("2");
			
		}

		return fbUid;
		
	}
	
	/**
	 * 获取绑定的GPID(google play game)
	 *
	 * @return 绑定的GPID
	 */
	public String getGPUid () {
		
		String gpUid = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			gpUid = json_data.optString(_GP_UID_, "");
			
		}
		
		if (TextUtils.isEmpty(gpUid)) {
			
			//直接获取openRope中的对应的值
			gpUid = getOpenIdByType("3");
			
		}
		
		return gpUid;
		
	}
	
	/**
	 * 获取绑定的GoogleAccountId(google account)
	 *
	 * @return 绑定的GoogleAccountId
	 */
	public String getGPAccountUid () {
		
		String gpAccountUid = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			gpAccountUid = json_data.optString(_GP_ACCOUNT_UID_, "");
			
		}
		
		if (TextUtils.isEmpty(gpAccountUid)) {
			
			//直接获取openRope中的对应的值
			gpAccountUid = getOpenIdByType("8");
			
		}
		
		return gpAccountUid;
		
	}
	
	/**
	 * 获取会员中心账号Uid
	 *
	 * @return 绑定的会员中心账号Uid
	 */
	public String getMemberAccountUid () {
		
		String memberAccountUid = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			memberAccountUid = json_data.optString(_MEMBER_ACCOUNT_UID_, "");
			
		}
		
		// The root fallback reads "email", a different key from data.memberid; a non-empty value
		// here also makes isBoundToMemberAccount true.
		if (TextUtils.isEmpty(memberAccountUid)) {
			
			//兼容不同的数据格式层级，直接从根节点获值
			memberAccountUid = rawJsonData.optString("email", "");
			
		}
		
		return memberAccountUid;
		
	}
	
	/**
	 * 获取绑定的TwitterId
	 *
	 * @return 绑定的TwitterId
	 */
	public String getTwitterUid () {
		
		// No fallback here: only data.twitteruid is read, so openRope never affects
		// isBoundToTwitterAccount.
		String twitterUid = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			twitterUid = json_data.optString(_TWITTER_UID_, "");
			
		}
		
		return twitterUid;
		
	}
	
	/**
	 * 可直接定制方法，根据类型获取openRope对应的openId
	 *
	 * @param type 要获取openId的功能类型id
	 */
	public String getOpenIdByType (final String type) {
		
		// "openRope" is read as text, so a JSON string holding an object and an object itself
		// (turned into its JSON text by optString) both parse. Example: openRope "{\"2\":\"abc\"}"
		// with type "2" returns "abc". A missing type key gives "", and unparsable text is printed
		// and also gives "".
		final String jsonOpenRope = rawJsonData.optString("openRope", "");
		
		if (!TextUtils.isEmpty(jsonOpenRope)) {
			
			try {
				
				final JSONObject jsonObjectOpenRope = new JSONObject(jsonOpenRope);
				
				return jsonObjectOpenRope.optString(type, "");
				
			} catch (Exception ignored) {
				
				ignored.printStackTrace();
				
			}
			
		}
		
		return "";
		
	}
	
	/**
	 * 获取R2账号邮箱
	 *
	 * @return R2账号邮箱
	 */
	public String getR2EmailAccount () {
		
		String r2EmailAccount = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			r2EmailAccount = json_data.optString(_R2_EMAIL_ACCOUNT_, "");
			
		}
		
		return r2EmailAccount;
		
	}
	
	/**
	 * 获取R2账号用户名
	 *
	 * @return R2账号用户名
	 */
	public String getR2UserName () {
		
		String r2UserName = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			r2UserName = json_data.optString(_R2_USER_NAME_, "");
			
		}
		
		return r2UserName;
		
	}
	
	/**
	 * 获取R2账号是否是新注册的标记
	 *
	 * @return R2账号是否是新注册的标记
	 */
	public boolean isNewUser () {
		
		int isNew = 0;
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			isNew = json_data.optInt(_R2_ISNEW, 0);
			
		}
		
		// A data value of 0 or a missing key falls through to root "isNew"; any other value is
		// kept. For example data.is_new = 2 stops the fallback, and the method returns false even
		// if root isNew is 1.
		if (isNew == 0) {
			
			//兼容不同的数据格式层级，直接从根节点获值
			isNew = rawJsonData.optInt("isNew", 0);
			
		}
		
		// Only exactly 1 counts as a new user.
		return (isNew != 1) ? false : true;
		
	}
	
	/**
	 * 检查用户是否绑定到会员中心账号
	 *
	 * @return 是否绑定到会员中心账号
	 */
	public boolean isBoundToMemberAccount () {
		
		return (!TextUtils.isEmpty(getMemberAccountUid())) ? true : false;
		
	}
	
	/**
	 * 检查用户是否绑定到Facebook账号
	 *
	 * @return 是否绑定到Facebook账号
	 */
	public boolean isBoundToFbAccount () {
		
		return (!TextUtils.isEmpty(getFBUid())) ? true : false;
		
	}
	
	/**
	 * 检查用户是否绑定到Google账号
	 *
	 * @return 是否绑定到Google账号
	 */
	public boolean isBoundToGoogleGamesAccount () {
		
		return (!TextUtils.isEmpty(getGPUid())) ? true : false;
		
	}
	
	/**
	 * 检查用户是否绑定到Twitter账号
	 *
	 * @return 是否绑定到Twitter账号
	 */
	public boolean isBoundToTwitterAccount () {
		
		return (!TextUtils.isEmpty(getTwitterUid())) ? true : false;
		
	}
	
	/**
	 * 检查用户是否绑定到GoogleAccountId(google account)
	 *
	 * @return 是否绑定到GoogleAccountId(google account)
	 */
	public boolean isBoundToGoogleAccount () {
		
		return (!TextUtils.isEmpty(getGPAccountUid())) ? true : false;
		
	}
	
	/**
	 * 检查用户是否是纯游客(即没有被bind任何账号)
	 *
	 * @return 是否是纯游客
	 */
	public boolean isPureGuestAccount () {
		
		// True only when all five ids are empty, including their openRope and root fallbacks; the
		// bound R2 account and the R2 email are not checked. The && chain stops at the first
		// non-empty id.
		return ((TextUtils.isEmpty(getMemberAccountUid()))
				&& (TextUtils.isEmpty(getFBUid()))
				&& (TextUtils.isEmpty(getGPUid()))
				&& (TextUtils.isEmpty(getTwitterUid()))
				&& (TextUtils.isEmpty(getGPAccountUid()))) ?
				true :
				false;
		
	}
	
	/**
	 * 获取与返回的Token相关的登录数据
	 *
	 * @return LoginData对象(与返回的Token相关的登录数据)
	 */
	public LoginData getTokenRelatedLoginData () {
		
		// Returns null, not an empty LoginData, when data.token is missing or is a plain string,
		// since optJSONObject gives null for non-objects; callers must check for null.
		LoginData tokenRelatedLoginData = null;
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			final JSONObject tokenRelatedJobj = json_data.optJSONObject(_TOKEN_RELATED_LOGIN_DATA_);
			
			if (tokenRelatedJobj != null) {
				
				tokenRelatedLoginData = new LoginData();
				tokenRelatedLoginData.parseData(tokenRelatedJobj);
				
			}
			
		}
		
		return tokenRelatedLoginData;
		
	}
	
	/**
	 * 获取请求时间戳
	 *
	 * @return 请求时间戳
	 */
	public String getTimestamp () {
		
		String temp = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			temp = json_data.optString(_RESPONSE_TIME_STAMP_, "");
			
		}
		
		// An empty data.time falls back to root "timestamp"; getSign below likewise falls back
		// from data.sign to root "vSign".
		if (TextUtils.isEmpty(temp)) {
			
			//兼容不同的数据格式层级，直接从根节点获值
			temp = rawJsonData.optString("timestamp", "");
			
		}
		
		return temp;
		
	}
	
	/**
	 * 获取与返回的Token相关的数据的校验码
	 *
	 * @return 与返回的Token相关的数据的校验码
	 */
	public String getSign () {
		
		String temp = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			temp = json_data.optString(_RESPONSE_DATA_SIGN_, "");
			
		}
		
		if (TextUtils.isEmpty(temp)) {
			
			//兼容不同的数据格式层级，直接从根节点获值
			temp = rawJsonData.optString("vSign", "");
			
		}
		
		return temp;
		
	}
	
	/**
	 * 获取与返回的请求三方登录相关的登录数据
	 *
	 * @return LoginData对象(与返回的请求三方登录相关的登录数据)
	 */
	public LoginData getThirdPartyRelatedLoginData () {
		
		// Same null contract as getTokenRelatedLoginData, keyed by data.openid.
		LoginData thirdPartyRelatedLoginData = null;
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			final JSONObject thirdPartyRelatedJobj = json_data.optJSONObject(_THIRD_PARTY_RELATED_LOGIN_DATA_);
			
			if (thirdPartyRelatedJobj != null) {
				
				thirdPartyRelatedLoginData = new LoginData();
				thirdPartyRelatedLoginData.parseData(thirdPartyRelatedJobj);
				
			}
			
		}
		
		return thirdPartyRelatedLoginData;
		
	}
	
	/**
	 * 获取当前三方账号请求token对应绑定的R2账号
	 *
	 * @return 当前三方账号请求token对应绑定的R2账号
	 */
	public String getBoundR2Account () {
		
		// Reads only data.boundR2Account, with no root fallback; an empty value makes
		// isBoundToR2Account false.
		String temp = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			temp = json_data.optString(_BOUND_R2_ACCOUNT_, "");
			
		}
		
		return temp;
		
	}
	
	/**
	 * 检查当前三方账号请求token是否绑定了R2账号
	 *
	 * @return 当前三方账号请求token是否绑定了R2账号
	 */
	public boolean isBoundToR2Account () {
		
		return (!TextUtils.isEmpty(getBoundR2Account())) ? true : false;
		
	}
	
	/**
	 * 获取AppsFlyer来源信息
	 *
	 * @return AppsFlyer来源信息
	 */
	public String getAppsFlyerSourceInfo () {
		
		String source_info = "";
		
		final JSONObject json_data = getData();
		
		if (json_data != null) {
			
			// Only data.af_ad_source is read; a non-string value comes back as its JSON text.
			source_info = json_data.optString(_AF_AD_SOURCE_INFO_, "");
			
		}
		
		return source_info;
		
	}
	
	/**
	 * All lookups here are lazy, so nothing is parsed during construction.
	 */
	@Override
	public void parseData(JSONObject jobj) {
		
	}

}
