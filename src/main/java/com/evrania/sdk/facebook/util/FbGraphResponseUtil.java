package com.evrania.sdk.facebook.util;

import com.facebook.GraphResponse;

import java.util.List;

/**
 * Wraps graph responses in FbGraphResponse, whose constructors are package-private.
 */
public class FbGraphResponseUtil {

	public static FbGraphResponse getFbGraphResponse(GraphResponse graphResponse) {
		return new FbGraphResponse(graphResponse);
	}

	public static FbGraphResponse getFbGraphResponse(List<GraphResponse> graphResponses) {
		return new FbGraphResponse(graphResponses);
	}
}
