/*
 * Plugs into FbGraphOperation. request() fetches the request pages on the worker thread, and
 * parse() wraps each data item of each page in an FbGameRequestInfo.
 */
package com.evrania.sdk.facebook.operation;

import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the game requests the current user received (all pages of /me/apprequests).
 */
public class FbGetAllReceivedGameRequests extends FbGraphOperation<List<FbGameRequestInfo>> {

	@Override
	protected FbGraphResponse request() {
		return FbGraphResponseUtil.getFbGraphResponse(FbGraphRequestUtil.requestAllGameRequests());
	}

	/**
	 * Items lacking an id, message or data still become entries, with those fields set to "" by
	 * FbGameRequestInfo's constructor.
	 */
	@Override
	protected List<FbGameRequestInfo> parse(FbGraphResponse response) {
		List<FbGameRequestInfo> requests = new ArrayList<FbGameRequestInfo>();
		for (JSONObject item : dataItems(response)) {
			requests.add(new FbGameRequestInfo(item));
		}
		return requests;
	}
}
