package com.evrania.sdk.r2api.callback;

/**
 * Result of an R2SDKAPI call: 200 with its data on success, -600 cancelled, -601 no network reply,
 * -603 unknown error, else the server's code.
 */
public interface R2APICallback<T> {

	void onCompleted(int code, String msg, T data);
}
