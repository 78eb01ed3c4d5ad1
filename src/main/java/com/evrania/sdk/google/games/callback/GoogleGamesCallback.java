package com.evrania.sdk.google.games.callback;

import com.evrania.sdk.google.games.entity.GoogleGamesError;

/**
 * Result of a Google Games or Google account sign-in: exactly one of the methods is called.
 */
public interface GoogleGamesCallback<T> {

	void onSuccess(T result);

	void onCancel();

	void onError(GoogleGamesError error);
}
