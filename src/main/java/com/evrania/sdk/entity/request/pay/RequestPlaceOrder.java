/*
 * Builds the place-order request for a user's product purchase on a given server and role. Its
 * public fields are copied into the signed base parameters by buildRequestParams when getParams
 * runs, so edits made after construction still take effect. getUrl picks the endpoint from the
 * payment type.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.config.R2PayRequestURL;

public class RequestPlaceOrder extends PayBaseRequest {

	private static final String _USERID = "userid";
	private static final String _PRODUCTID = "productId";
	private static final String _SERVERID = "server";
	private static final String _ROLEID = "role";
	private static final String _MOBILE_TRANSID = "mobile_transid";
	private static final String _GAME_CNO = "game_cno";
	
	public String paymentType;
	
	public String userId;	// user id
	public String productId; // store product id
	public String serverId; // server id of the purchase
	public String roleId; // role id of the purchase
	public String mobile_transid; // mobile transaction id
	public String gameCno; // optional game order number
		
	public RequestPlaceOrder(Context context, String paymentType, String userId, String productId, String serverId, String roleId, String mobile_transid, String game_cno) {
		super(context);
		
		this.paymentType = paymentType;
		
		this.userId = userId;
		this.productId = productId;
		this.serverId = serverId;
		this.roleId = roleId;
		this.mobile_transid = mobile_transid;
		this.gameCno = game_cno;
	}

	@Override
	protected void buildRequestParams() {
		
		// These five keys are always put, whatever their values; only game_cno is conditional.
		requestParamsMap.put(_USERID, userId);
		requestParamsMap.put(_PRODUCTID, productId);
		requestParamsMap.put(_SERVERID, serverId);
		requestParamsMap.put(_ROLEID, roleId);
		requestParamsMap.put(_MOBILE_TRANSID, mobile_transid);
		
		// TextUtils.isEmpty is true for null or "", so either one leaves game_cno out of both the
		// body and the sign.
		if (!TextUtils.isEmpty(gameCno)) {
			// Optional parameter, sent only when set
			requestParamsMap.put(_GAME_CNO, gameCno);
		}
	}

	@Override
	public String getUrl() {
		
		// Matching ignores case, so "OneStore" works. Any other value, or null, returns an empty
		// string.
		if ("onestore".equalsIgnoreCase(paymentType)) {
			return R2PayRequestURL.getOneStorePlaceOrderUrl(mContext);
		}

		return "";
	}
}
