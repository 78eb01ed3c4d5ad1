/*
 * Process-wide singleton with three independent callback slots, for login, share and game-request
 * results. A launcher registers a callback, the operation inside FbUtilActivity reads it, and the
 * operation clears it after reporting. The slots are volatile, so a value written on one thread is
 * seen by a read on another.
 */
package com.evrania.sdk.facebook.util;

import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;

/**
 * Holds the game's callback of each FbUtilActivity operation (one slot per kind) from the launch
 * until the operation in the activity reports and unregisters it.
 */
public class FbCallbackRegister {

	private static final FbCallbackRegister instance = new FbCallbackRegister();

	/**
	 * Each slot holds at most one callback. Registering again replaces the previous callback
	 * without notifying it.
	 */
	private volatile FbICallback<FbUserInfo> loginCallback;
	private volatile FbICallback<String> shareCallback;
	private volatile FbICallback<FbGameRequestResult> sendGameRequestCallback;

	private FbCallbackRegister() {
	}

	public static FbCallbackRegister getInstance() {
		return instance;
	}

	/**
	 * Passing null has the same effect as unregisterLoginCallback.
	 */
	public void registerLoginCallback(FbICallback<FbUserInfo> callback) {
		loginCallback = callback;
	}

	public FbICallback<FbUserInfo> getLoginCallback() {
		return loginCallback;
	}

	public void unregisterLoginCallback() {
		loginCallback = null;
	}

	public void registerShareCallback(FbICallback<String> callback) {
		shareCallback = callback;
	}

	public FbICallback<String> getShareCallback() {
		return shareCallback;
	}

	public void unregisterShareCallback() {
		shareCallback = null;
	}

	public void registerSendGameRequestCallback(FbICallback<FbGameRequestResult> callback) {
		sendGameRequestCallback = callback;
	}

	public FbICallback<FbGameRequestResult> getSendGameRequestCallback() {
		return sendGameRequestCallback;
	}

	public void unregisterSendGameRequestCallback() {
		sendGameRequestCallback = null;
	}
}
