package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/**
 * Result of binding a Google Games player to an R2 uid.
 */
public interface GoogleGamesBindCallback {

	void onSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindResult);

	void onError(R2GoogleGamesBindError error);
}
