/*
 * Reports a completed purchase. cno, the order JSON, its signature and the missed value are added
 * to the signed base parameters when getParams runs, and the target URL is chosen from the payment
 * type.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.config.R2PayRequestURL;

public class RequestPayResult extends PayBaseRequest {

	private static final String _CNO = "cno";
	private static final String _ORDER_JSON = "order_json";
	private static final String _SIGNATURE = "signature";
	private static final String _MISSED = "missed";
	
	public String paymentType = "";
	
	public String cno;
	public String originalJson;
	public String signature;
	public String missed;
	
	public RequestPayResult(Context context, String paymentType, String cno, String originalJson, String signature, String missed) {
		super(context);

		this.paymentType = paymentType;
		
		this.cno = cno;
		this.originalJson = originalJson;
		this.signature = signature;
		this.missed = missed;
	}

	@Override
	protected void buildRequestParams() {
		// These fields are read at signing time, not in the constructor, so changes to them after
		// construction still reach the request.
		requestParamsMap.put(_CNO, cno);
		requestParamsMap.put(_ORDER_JSON, originalJson);
		requestParamsMap.put(_SIGNATURE, signature);
		requestParamsMap.put(_MISSED, missed);
	}

	@Override
	public String getUrl() {
		
		// Only "onestore" matches, ignoring case. Any other type, including null, yields an empty
		// URL.
		if ("onestore".equalsIgnoreCase(paymentType)) {
			return R2PayRequestURL.getOneStoreSendPayResultUrl(mContext);
		}

		return "";
	}
}
