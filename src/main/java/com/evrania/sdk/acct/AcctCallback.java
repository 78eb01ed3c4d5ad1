package com.evrania.sdk.acct;

/**
 * Result of an account screen: 200 done (terms read, bound), 100 logged out, -1 cancelled.
 */
public interface AcctCallback {

	void onCompleted(int code, String msg);
}
