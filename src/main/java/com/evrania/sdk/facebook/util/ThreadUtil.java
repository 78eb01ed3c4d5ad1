package com.evrania.sdk.facebook.util;

public class ThreadUtil {

	/** The id of the calling thread, for the logs. */
	public static long getId() {
		return Thread.currentThread().getId();
	}
}
