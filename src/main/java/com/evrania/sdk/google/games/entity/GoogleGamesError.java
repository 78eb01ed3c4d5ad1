package com.evrania.sdk.google.games.entity;

/**
 * The error of a Google sign-in: R2GoogleGamesLoginError with the message getter its callers use.
 */
public class GoogleGamesError extends R2GoogleGamesLoginError {

	public GoogleGamesError(int code, String msg) {
		super(code, msg);
	}

	public String getMsg() {
		return getDescription();
	}
}
