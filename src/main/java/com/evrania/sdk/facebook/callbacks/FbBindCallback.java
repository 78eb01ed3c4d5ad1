package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/**
 * Result of binding a Facebook account to an R2 uid: the Facebook login and the bind data.
 */
public interface FbBindCallback<L, B> {

	void onSuccess(L loginResult, B bindResult);

	void onError(FbError error);
}
