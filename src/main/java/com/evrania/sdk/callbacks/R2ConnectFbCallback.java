package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Result of R2ConnectFacebook: the Facebook id was bound, or the user switched to its account.
 */
public interface R2ConnectFbCallback {

    void onBindSuccess(ResponseBindThirdPartyUidData data);

    void onSwitchSuccess(ResponseLoginData data);

    void onCancel();

    void onError(R2Error error);
}
