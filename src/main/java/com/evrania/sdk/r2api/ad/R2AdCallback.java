package com.evrania.sdk.r2api.ad;

/**
 * Result of showing the image ad: R2AdImageDialog's codes.
 */
public interface R2AdCallback {

	void onCompleted(int code, String msg);
}
