package com.evrania.sdk.facebook.entity;

import java.util.List;

/**
 * The id of a sent game request and the users it went to.
 */
public class FbGameRequestResult {

	private String requestId;
	private List<String> recipients;

	public FbGameRequestResult(String requestId, List<String> recipients) {
		this.requestId = requestId;
		this.recipients = recipients;
	}

	public String getRequestId() {
		return requestId;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	@Override
	public String toString() {
		return "FbGameRequestResult [ requestId = " + requestId + ", recipients = " + recipients + " ]";
	}
}
