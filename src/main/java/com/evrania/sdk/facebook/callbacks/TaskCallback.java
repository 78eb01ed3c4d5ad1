package com.evrania.sdk.facebook.callbacks;

/**
 * Result of an FbAsyncTask: its response, or a cancel by the user.
 */
public interface TaskCallback<T> {

	void onCompleted(T response);

	void onCancel();
}
