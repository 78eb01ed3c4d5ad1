/*
 * Runs as an FbGraphOperation. request() issues the Graph delete for requestId on the worker
 * thread, and parse() returns null.
 */
package com.evrania.sdk.facebook.operation;

import com.evrania.sdk.facebook.util.FbGraphRequestUtil;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;

/**
 * Deletes one received game request by its id.
 */
public class FbDeleteGameRequest extends FbGraphOperation<Void> {

	private String requestId;

	public FbDeleteGameRequest(String requestId) {
		this.requestId = requestId;
	}

	@Override
	protected FbGraphResponse request() {
		return FbGraphResponseUtil.getFbGraphResponse(FbGraphRequestUtil.deleteGameRequest(requestId));
	}

	/**
	 * onSuccess receives null. A failed delete goes to onError before parse is ever reached.
	 */
	@Override
	protected Void parse(FbGraphResponse response) {
		return null;
	}
}
