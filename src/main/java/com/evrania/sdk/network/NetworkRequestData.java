/*
 * Request contract read by NetworkService: subclasses give the URL, body and context. Method,
 * attempt count and description have defaults that subclasses may override.
 */
package com.evrania.sdk.network;

import android.content.Context;

public abstract class NetworkRequestData {

	public String getMethod(){
		return "POST";
	}

	public abstract String getParams();

	/**
	 * NetworkService.sendRequest loops this many times, so 0 means no attempt is made.
	 */
	public int getRequestTimes(){
		return 1;
	}
	
	public String getRepresentation(){
		return "NetworkRequestData";
	}

	public abstract String getUrl();
	
	public abstract Context getCtx();
}
