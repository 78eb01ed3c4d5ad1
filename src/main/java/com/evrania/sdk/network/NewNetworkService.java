/*
 * Turns an SDK-side request, made of an action path and form-encoded post data, into a request for
 * one gateway address. process picks a builder by matching the end of the action path. Account and
 * role builders read a "data" form field, pass it through NetworkDataProtection's decrypt_base64
 * and parse the result as JSON. Payment builders read plain form fields instead. Each builder
 * fills an R2ServerRequestEntity with a module/action pair, an optional login token and renamed
 * fields, then returns a map holding "url" (the shared, publicly writable gateway address) and
 * "data" (the entity's encoded post parameters).
 */
package com.evrania.sdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2ServerRequestEntity;
import com.evrania.sdk.sec.NetworkDataProtection;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class NewNetworkService {
	
	/**平台分析接口**/
	public static String R2_SDK_GATEWAY_SERVER_ADDRESS = "https://gateway.example/";
	/**
	 * These paths are only compared against the end of actionName in process and are never sent
	 * themselves. Every builder posts to R2_SDK_GATEWAY_SERVER_ADDRESS and names the operation
	 * through the entity's module/action pair instead. Because that field is public and not final,
	 * reassigning it changes the target of every request built afterwards.
	 */
	private static final String SDK_ACTIVATE 								= "/api/active";
	private static final String ADJUST_ACTIVATE 							= "/api/adjustActive";
	
	/**登录接口**/
	private static final String LOGIN 										= "/api/login";
	private static final String EMAIL_ACCOUNT_REG 							= "/api/signup";
	private static final String EMAIL_ACCOUNT_BIND 							= "/api/bindUser";
	private static final String THIRD_PARTY_BIND 							= "/api/bind";
	private static final String THIRD_PARTY_UNBIND 							= "/api/unbind";
	private static final String BIND_QUERY 									= "/api/bindQuery";
	
    /**谷歌充值接口**/
	private static final String GOOGLE_PLAY_PLACE_ORDER 					= "/payment/androidCheck";
	private static final String GOOGLE_PLAY_SEND_PAYMENT_RESULT 			= "/payment/androidresponse";
	
	/**Onestore 充值接口**/
	private static final String ONESTORE_PLACE_ORDER 						= "/payment/onestoreCheck";
	private static final String ONESTORE_SEND_PAYMENT_RESULT 				= "/payment/onestoreResponse";
	
	
	/**角色接口**/
	private static final String GAME_ROLE_LOGIN 							= "/api/gameLogin";
	private static final String GAME_ROLE_CREATE 							= "/api/createRole";
	private static final String GAME_ROLE_LIST_REQUEST 						= "/api/roleList";
	
	/**
	 * Every member is static, so an instance carries no state and is never needed to build a
	 * request.
	 */
	public NewNetworkService(){
		
	}
	
	public static HashMap<String, String> process(Context context, String actionName, String postData){
		HashMap<String, String> rstMap = null;

		// TextUtils.isEmpty treats null and "" alike, so a missing action or empty body returns
		// null before any suffix check or parsing runs.
		if(TextUtils.isEmpty(actionName) || TextUtils.isEmpty(postData)){
			return rstMap;
		}

		//--------------process activate request
		if(actionName.endsWith(SDK_ACTIVATE)){
			rstMap = processActivate(context, actionName, postData);
			return rstMap;
		}

		//--------------process adjust activate request
		if(actionName.endsWith(ADJUST_ACTIVATE)){
			rstMap = processAdjustActivate(context, actionName, postData);
			return rstMap;
		}

		//--------------process mail reg request
		if(actionName.endsWith(EMAIL_ACCOUNT_REG)){
			rstMap = processEmailAccountReg(context, actionName, postData);
			return rstMap;
		}

		//--------------process mail bind request
		if(actionName.endsWith(EMAIL_ACCOUNT_BIND)){
			rstMap = processEmailAccountBind(context, actionName, postData);
			return rstMap;
		}

		//--------------process login request
		if(actionName.endsWith(LOGIN)){
			rstMap = processLogin(context, actionName, postData);
			return rstMap;
		}

		//--------------process third party account bind request
		if(actionName.endsWith(THIRD_PARTY_BIND)){
			rstMap = processBindThirdPartyAccount(context, actionName, postData);
			return rstMap;
		}

		//--------------process third party account unbind request
		if(actionName.endsWith(THIRD_PARTY_UNBIND)){
			rstMap = processUnbindThirdPartyAccount(context, actionName, postData);
			return rstMap;
		}

		//--------------process bind account query request
		if(actionName.endsWith(BIND_QUERY)){
			rstMap = processBindAccountQuery(context, actionName, postData);
			return rstMap;
		}

		//--------------process google play place order request
		if(actionName.endsWith(GOOGLE_PLAY_PLACE_ORDER)){
			rstMap = processGooglePlayPlaceOrder(context, actionName, postData);
			return rstMap;
		}

		//--------------process google play payment result send request
		if(actionName.endsWith(GOOGLE_PLAY_SEND_PAYMENT_RESULT)){
			rstMap = processSendGooglePlayPaymentResult(context, actionName, postData);
			return rstMap;
		}

		//--------------process onestore place order request--------------//
		if(actionName.endsWith(ONESTORE_PLACE_ORDER)){
			rstMap = processOnestorePlaceOrder(context, actionName, postData);
			return rstMap;
		}

		//--------------process onestore payment result send request.--------------//
		if(actionName.endsWith(ONESTORE_SEND_PAYMENT_RESULT)){
			rstMap = processSendOnestorePaymentResult(context, actionName, postData);
			return rstMap;
		}

		///--------------process create game role / game role login request
		if(actionName.endsWith(GAME_ROLE_CREATE) || actionName.endsWith(GAME_ROLE_LOGIN)){
			rstMap = processGameRoleLogin(context, actionName, postData);
			return rstMap;
		}

		///--------------process game role list request
		if(actionName.endsWith(GAME_ROLE_LIST_REQUEST)){
			rstMap = processGameRoleListRequest(context, actionName, postData);
			return rstMap;
		}

		// An action that matches no suffix falls through to here and returns null, the same result
		// as an empty input.
		return rstMap;
	}
	
	//----------------------------------------------------------------------------------------------------process activate
    private static HashMap<String, String> processActivate(Context context, String actionName, String data){
    	// Both actionName and data are ignored here. The request carries only what the
    	// R2ServerRequestEntity constructor gathers from the context, under module "enplatTrack"
    	// and action "active".
    	HashMap<String, String> rstMap = null;
    	
		//--------------construct http server request...
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatTrack", "active");
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		// "url" is always the bare gateway address. The matched path is never appended to it.
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }

	//----------------------------------------------------------------------------------------------------process adjust activate
	private static HashMap<String, String> processAdjustActivate(Context context, String actionName, String data){
		// Same shape as processActivate, differing only in the action name "adjustActive", and it
		// also ignores its input.
		HashMap<String, String> rstMap = null;

		//--------------construct http server request...
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatTrack", "adjustActive");
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());

		return rstMap;
	}
    
    //----------------------------------------------------------------------------------------------------process email account reg
    private static HashMap<String, String> processEmailAccountReg(Context context, String actionName, String data){
    	// Returns null when parseRequestJson yields no object. That happens with no "data" field,
    	// an empty decode result or invalid JSON.
    	HashMap<String, String> rstMap = null;
    	
    	JSONObject jsonObject = parseRequestJson(data);
    	
    	if(jsonObject == null){
    		return rstMap;
    	}
    	
    	// optString returns "" for an absent key, so a JSON object without "mail" or "pwd" still
    	// produces a request, carrying empty strings.
    	String mail = jsonObject.optString("mail");
    	String pwd = jsonObject.optString("pwd");
    	
		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatLogin", "mailReg");
		//--------------add extra parameters..
		requestEntity.addPostData("mail", mail);
		// The incoming key "pwd" is sent to the gateway as "password".
		requestEntity.addPostData("password", pwd);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process email account bind
    private static HashMap<String, String> processEmailAccountBind(Context context, String actionName, String data){
    	// Unlike registration, binding attaches the locally stored login token from
    	// R2NewLoginTokenUtil. Nothing in the request JSON supplies the token.
    	HashMap<String, String> rstMap = null;
    	
    	JSONObject jsonObject = parseRequestJson(data);
    	
    	if(jsonObject == null){
    		return rstMap;
    	}
    	
    	String mail = jsonObject.optString("mail");
    	String pwd = jsonObject.optString("pwd");
    		
		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatLogin", "mailBind");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		requestEntity.addPostData("mail", mail);
		requestEntity.addPostData("password", pwd);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process login
    private static HashMap<String, String> processLogin(Context context, String actionName, String data){
    	// The "type" field selects one of three gateway actions. It is compared
    	// case-insensitively, so {"type":"Token","token":"abc"} builds a "tokenLogin" request with
    	// token "abc". A missing or unknown type leaves rstMap null even though the JSON parsed.
    	HashMap<String, String> rstMap = null;
    	
    	JSONObject jsonObject = parseRequestJson(data);
    	
    	if(jsonObject == null){
    		return rstMap;
    	}
    	
    	String loginType = jsonObject.optString("type");
    	
    	if("open".equalsIgnoreCase(loginType)){
			String open_type 	= jsonObject.optString("openType");
			String open_id 		= jsonObject.optString("openid");
			//--------------construct http server request..
			R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatLogin", "openLogin");
			//--------------add extra parameters..
			requestEntity.addPostData("openType", open_type);
			requestEntity.addPostData("openId", open_id);

			// Only openType "2" adds the Facebook application id from metadata and the access
			// token kept in shared preferences. Every other open type sends just openType and
			// openId.
			if("2".equalsIgnoreCase(open_type)){
				requestEntity.addPostData("fbAppId", MetadataHelper.getFacebookApplicationId(context));
				requestEntity.addPostData("fbToken", SharedPreferenceUtil.getFacebookLoginAccessTokenData(context));
			}

			//--------------encode parameter..
			rstMap = new HashMap<String, String>();
			rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
			rstMap.put("data", requestEntity.toRequestPostParameters());
		} else if("token".equalsIgnoreCase(loginType)){
			// Token login takes its token from the request JSON. The bind, role and payment
			// builders use the stored login token instead.
			String token = jsonObject.optString("token");
			//--------------construct http server request..
			R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatLogin", "tokenLogin");
			//--------------add extra parameters..
			requestEntity.setToken(token);
			//--------------encode parameter..
			rstMap = new HashMap<String, String>();
			rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
			rstMap.put("data", requestEntity.toRequestPostParameters());
		} else if("r2".equalsIgnoreCase(loginType)){
			// Type "r2" sends the same mail and password fields as registration, but under action
			// "mailLogin".
			String mail = jsonObject.optString("mail");
			String pwd = jsonObject.optString("pwd");

			//--------------construct http server request..
			R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatLogin", "mailLogin");
			//--------------add extra parameters..
			requestEntity.addPostData("mail", mail);
			requestEntity.addPostData("password", pwd);
			//--------------encode parameter..
			rstMap = new HashMap<String, String>();
			rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
			rstMap.put("data", requestEntity.toRequestPostParameters());
		}

    	return rstMap;
    }

    //----------------------------------------------------------------------------------------------------process bind third party account.
    private static HashMap<String, String> processBindThirdPartyAccount(Context context, String actionName, String data){
    	// Binds using the stored login token. It applies the same rule as open login: openType "2"
    	// also sends the Facebook app id and saved access token. The input key "openid" becomes
    	// "openId".
    	HashMap<String, String> rstMap = null;
    	
    	JSONObject jsonObject = parseRequestJson(data);
    	
		if(jsonObject == null){
			return rstMap;
		}
    	
    	String open_id 		= jsonObject.optString("openid");
    	String open_type 	= jsonObject.optString("openType");
		
		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatLogin", "openBind");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		requestEntity.addPostData("openId", open_id);
		requestEntity.addPostData("openType", open_type);

		if("2".equalsIgnoreCase(open_type)){
			requestEntity.addPostData("fbAppId", MetadataHelper.getFacebookApplicationId(context));
			requestEntity.addPostData("fbToken", SharedPreferenceUtil.getFacebookLoginAccessTokenData(context));
		}

		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());

    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process unbind third party account.
    private static HashMap<String, String> processUnbindThirdPartyAccount(Context context, String actionName, String data){
    	// Unbinding sends only openType plus the stored login token. Any openid in the request is
    	// not read.
    	HashMap<String, String> rstMap = null;
    	
    	JSONObject jsonObject = parseRequestJson(data);
    	
		if(jsonObject == null){
			return rstMap;
		}
    	
    	String open_type 	= jsonObject.optString("openType");
		
		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatLogin", "openDel");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		requestEntity.addPostData("openType", open_type);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());

    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process bind account query.
    private static HashMap<String, String> processBindAccountQuery(Context context, String actionName, String data){
    	// Bind query is the only third-party call sent without a login token. The explicit ""
    	// defaults behave like plain optString. The incoming "muid" is renamed to "userid" for the
    	// gateway.
    	HashMap<String, String> rstMap = null;
    	
    	JSONObject jsonObject = parseRequestJson(data);
    	
		if(jsonObject == null){
			return rstMap;
		}
    	
    	String user_id 		= jsonObject.optString("muid", "");
		String open_id 		= jsonObject.optString("openid", "");
		String open_type 	= jsonObject.optString("openType", "");
		
		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatLogin", "openCheck");
		//--------------add extra parameters..
		requestEntity.addPostData("userid", user_id);
		requestEntity.addPostData("openId", open_id);
		requestEntity.addPostData("openType", open_type);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process game role login
    private static HashMap<String, String> processGameRoleLogin(Context context, String actionName, String data){
    	// Maps the snake/lowercase input keys (roleid, rolename, level, server_id) to the
    	// gateway's camel-case keys (roleId, roleName, roleLevel, serverId). It always
    	// authenticates with the stored login token.
    	HashMap<String, String> rstMap = null;
    	
    	JSONObject jsonObject = parseRequestJson(data);
    	
		if(jsonObject == null){
			return rstMap;
		}
    	
		String roleId = jsonObject.optString("roleid");
		String roleName = jsonObject.optString("rolename");
		String level = jsonObject.optString("level");
		String serverId = jsonObject.optString("server_id");
		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatGameRole", "report");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		requestEntity.addPostData("serverId", serverId);
		requestEntity.addPostData("roleId", roleId);
		requestEntity.addPostData("roleName", roleName);
		requestEntity.addPostData("roleLevel", level);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process game role list request
    private static HashMap<String, String> processGameRoleListRequest(Context context, String actionName, String data){
    	// None of the parsed JSON fields are used. Parsing only acts as a gate, so a request whose
    	// "data" field is missing or does not decode to JSON returns null instead of a role-list
    	// request.
    	HashMap<String, String> rstMap = null;
    	
    	JSONObject jsonObject = parseRequestJson(data);
    	
		if(jsonObject == null){
			return rstMap;
		}
    	
		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatGameRole", "roleList");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------Tool--------------------------------------------------------//
    //-----------------Description:generic method of parse request json data.
    private static JSONObject parseRequestJson(String postData){
    	JSONObject jsonObject = null;
    	
    	HashMap<String, String> dataMap = parseRequestPostData(postData);
    	String requestJsonData = dataMap.get("data");
    	
    	// map.get gives null for an absent "data" key, and isEmpty covers both that case and an
    	// empty value.
    	if(TextUtils.isEmpty(requestJsonData)){
    		return jsonObject;
    	}
    	
    	//--------------decode data...
    	String decryptedJson = NetworkDataProtection.getInstance().decrypt_base64(requestJsonData);
    	
        try {

            // An empty decode result skips parsing and leaves jsonObject null without raising an
            // exception.
            if (!TextUtils.isEmpty(decryptedJson)) {
            	jsonObject = new JSONObject(decryptedJson);
            }
        } catch (Exception e) {
        	// Invalid JSON is only logged. The method still returns normally, with null.
        	e.printStackTrace();
        	jsonObject = null;
        }
    	
    	return jsonObject;
    }
    
    
    
    

    //----------------------------------------------------------------------------------------------------process google play place order
    private static HashMap<String, String> processGooglePlayPlaceOrder(Context context, String actionName, String data){
    	// Payment builders read plain form fields rather than decoded JSON in "data", so they
    	// never return null. Absent fields come back from map.get as null and are passed to
    	// addPostData unchanged.
    	HashMap<String, String> rstMap = null;
    	
    	HashMap<String, String> payRequestDataMap = parseRequestPostData(data);
    	
    	String _PRODUCTID = payRequestDataMap.get("productId");
		String _USERID = payRequestDataMap.get("userid");
		String _SERVERID = payRequestDataMap.get("server");
		String _MOBILE_TRANSID = payRequestDataMap.get("mobile_transid");
		String _ROLEID = payRequestDataMap.get("role");
		String _GAME_CNO = payRequestDataMap.get("game_cno");

		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatPay", "order");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		// Google Play and ONE store orders share the "order" action and are told apart only by
		// payChannel. Input "mobile_transid" is sent as "extraData", "server" as "serverId",
		// "role" as "roleId" and "game_cno" as "gameCno".
		requestEntity.addPostData("payChannel", "android");
		requestEntity.addPostData("productId", _PRODUCTID);
		requestEntity.addPostData("roleId", _ROLEID);
		requestEntity.addPostData("userId", _USERID);
		requestEntity.addPostData("extraData", _MOBILE_TRANSID);
		requestEntity.addPostData("serverId", _SERVERID);
		requestEntity.addPostData("gameCno", _GAME_CNO);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());

    	
    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process google play payment result send request
    private static HashMap<String, String> processSendGooglePlayPaymentResult(Context context, String actionName, String data){
    	// Reports a purchase result under action "notify". The input "order_json" becomes
    	// "orderJson", while cno, signature, adref and missed keep their names.
    	HashMap<String, String> rstMap = null;
    	
    	HashMap<String, String> payRequestDataMap = parseRequestPostData(data);
    	
    	String _CNO = payRequestDataMap.get("cno");
		String _ORDER_JSON = payRequestDataMap.get("order_json");
		String _SIGNATURE = payRequestDataMap.get("signature");
    	String _USER_ID = payRequestDataMap.get("userid");
    	String _ADREF = payRequestDataMap.get("adref");
    	String _MISSED = payRequestDataMap.get("missed");
		
    	//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatPay", "notify");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		requestEntity.addPostData("payChannel", "android");
		requestEntity.addPostData("orderJson", _ORDER_JSON);
		requestEntity.addPostData("signature", _SIGNATURE);
		requestEntity.addPostData("userId", _USER_ID);
		requestEntity.addPostData("cno", _CNO);
		requestEntity.addPostData("adref", _ADREF);
		requestEntity.addPostData("missed", _MISSED);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process onestore place order request
    private static HashMap<String, String> processOnestorePlaceOrder(Context context, String actionName, String data){
    	// Identical to the Google Play order builder except that payChannel is "onestore".
    	HashMap<String, String> rstMap = null;
    	
    	HashMap<String, String> payRequestDataMap = parseRequestPostData(data);
    	
    	String _USERID = payRequestDataMap.get("userid");
    	String _PRODUCTID = payRequestDataMap.get("productId");
		String _SERVERID = payRequestDataMap.get("server");
		String _MOBILE_TRANSID = payRequestDataMap.get("mobile_transid");
		String _ROLEID = payRequestDataMap.get("role");
		String _GAME_CNO = payRequestDataMap.get("game_cno");
    
		//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatPay", "order");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		requestEntity.addPostData("payChannel", "onestore");
		requestEntity.addPostData("productId", _PRODUCTID);
		requestEntity.addPostData("roleId", _ROLEID);
		requestEntity.addPostData("userId", _USERID);
		requestEntity.addPostData("extraData", _MOBILE_TRANSID);
		requestEntity.addPostData("serverId", _SERVERID);
		requestEntity.addPostData("gameCno", _GAME_CNO);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }
    
    //----------------------------------------------------------------------------------------------------process onestore payment result send request
    private static HashMap<String, String> processSendOnestorePaymentResult(Context context, String actionName, String data){
    	// Compared with the Google Play result builder, this one also sends payChannel "onestore".
    	// It reads and sends neither "userid" nor "adref".
    	HashMap<String, String> rstMap = null;
    	
    	HashMap<String, String> payRequestDataMap = parseRequestPostData(data);
    	
    	String _CNO = payRequestDataMap.get("cno");
		String _ORDER_JSON = payRequestDataMap.get("order_json");
		String _SIGNATURE = payRequestDataMap.get("signature");
    	String _MISSED = payRequestDataMap.get("missed");
		
    	//--------------construct http server request..
		R2ServerRequestEntity requestEntity = new R2ServerRequestEntity(context, "enplatPay", "notify");
		//--------------add extra parameters..
		String loginToken = R2NewLoginTokenUtil.getLoginToken(context);
		requestEntity.setToken(loginToken);
		requestEntity.addPostData("payChannel", "onestore");
		requestEntity.addPostData("orderJson", _ORDER_JSON);
		requestEntity.addPostData("signature", _SIGNATURE);
		requestEntity.addPostData("cno", _CNO);
		requestEntity.addPostData("missed", _MISSED);
		//--------------encode parameter..
		rstMap = new HashMap<String, String>();
		rstMap.put("url", R2_SDK_GATEWAY_SERVER_ADDRESS);
		rstMap.put("data", requestEntity.toRequestPostParameters());
    	
    	return rstMap;
    }
    
    /**
     * Splits form data on "&" and each pair on "=", keeping only pairs that split into exactly two
     * parts. For example, "a=1&b=&c=x=y" yields only a→"1". "b=" splits to one part because
     * trailing empties are dropped, and "c=x=y" splits to three. A value containing a raw "=" is
     * therefore lost unless it is percent-encoded. A repeated key keeps its last value.
     */
    private static HashMap<String, String> parseRequestPostData(String postData){
    	HashMap<String, String> requestPostData = new HashMap<String, String>();
    	
    	try {

        	String[] pairs = postData.split("&");
        	int len = pairs.length;
        	
        	if(len > 0){
        		String pair = null;
        		
        		for(int i = 0; i < len; i++){
        			pair = pairs[i];
        			
        			if(!TextUtils.isEmpty(pair)){
        				String[] item = pair.split("=");
        				if(item.length == 2){
        					// URLDecoder turns "+" into a space and decodes %XX escapes as UTF-8.
        					// A malformed escape throws, which ends the loop.
        					requestPostData.put(item[0], URLDecoder.decode(item[1], "utf-8"));
        				}
        			}
        		}
        	}

        } catch (Exception e) {
        	// Any exception, including a NullPointerException from a null postData, is only
        	// logged. The map is returned with whatever pairs were stored before the failure,
        	// possibly none.
        	e.printStackTrace();
        }
    	
    	return requestPostData;
    }
}
