package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * Result of an R2 request or login flow: exactly one of the three methods is called.
 */
public interface R2Callback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(R2Error error);
}
