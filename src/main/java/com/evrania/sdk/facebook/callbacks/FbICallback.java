package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * Result of a Facebook operation: exactly one of the methods is called.
 */
public interface FbICallback<T> {

	void onSuccess(T result);

	void onCancel();

	void onError(FbError error);
}
