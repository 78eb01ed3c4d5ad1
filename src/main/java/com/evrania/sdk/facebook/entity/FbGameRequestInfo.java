/*
 * Read-only view of one received game request, filled once from its JSON object. The request id,
 * sender id, sender name, message and data are copied out in the constructor, and the getters only
 * return those copies.
 */
package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * A game request the current user received (one item of /me/apprequests). Its id is the one
 * deleteGameRequest takes.
 */
public class FbGameRequestInfo {

	private String requestId;
	private String fromUserId;
	private String fromName;
	private String message;
	private String data;

	/**
	 * Every field falls back to "" when its key is missing. jsonObject itself must not be null,
	 * since it is dereferenced at once.
	 */
	public FbGameRequestInfo(JSONObject jsonObject) {
		requestId = jsonObject.optString("id", "");
		// optJSONObject gives null when "from" is absent or not an object. In that case both
		// sender fields become "".
		JSONObject from = jsonObject.optJSONObject("from");
		fromUserId = from == null ? "" : from.optString("id", "");
		fromName = from == null ? "" : from.optString("name", "");
		message = jsonObject.optString("message", "");
		data = jsonObject.optString("data", "");
	}

	public String getRequestId() {
		return requestId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getFromName() {
		return fromName;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "FbGameRequestInfo [ id = " + requestId + ", from = " + fromName + ", message = " + message + " ]";
	}
}
