/*
 * Wraps a RequestData as a POST network request. Its form body carries the encrypted payload as
 * "data" and a FlagUtil value computed from that payload as "flag".
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.FlagUtil;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.network.NetworkRequestData;

public class AdapterRequest extends NetworkRequestData {
	
	private RequestData requestData;
	private volatile String url;
	private volatile RequestParamsMap requestParamsMap;
	private volatile int requestTimes;
	
	public AdapterRequest(RequestData requestData, String url, int requestTimes) {
		this.requestData = requestData;
		this.url = url;
		this.requestTimes = requestTimes;
		this.requestParamsMap = new RequestParamsMap();
		initRequestParamsMap();
	}
	
	/**
	 * The payload is encrypted once, here, so changes to requestData after construction are not
	 * sent. With a null requestData the body stays empty.
	 */
	private void initRequestParamsMap() {
		if (requestData != null) {
			String data = requestData.toBase64EncodedEncryptedData();
			String flag = FlagUtil.generateFlag(data);
			requestParamsMap.put("data", data);
			requestParamsMap.put("flag", flag);
		}
	}
	
	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public String getParams() {
		return (this.requestParamsMap != null ? this.requestParamsMap.getURLEncodeRepresentation() : "");
	}

	/**
	 * Reads the context of the wrapped request data, so requestData has to be non-null here.
	 */
	@Override
	public Context getCtx() {
		return this.requestData.mContext;
	}
	
	@Override
	public int getRequestTimes() {
		return this.requestTimes;
	}
	
	/**
	 * Uses TreeMap's toString, such as {data=..., flag=...}, not the encoded body.
	 */
	@Override
	public String getRepresentation() {
		return (this.requestParamsMap != null ? this.requestParamsMap.toString() : "");
	}

}
