/*
 * Immutable pair of a Facebook user id and name, both set in the constructor; toString prints both
 * for logs.
 */
package com.evrania.sdk.facebook.entity;

/**
 * The Facebook user that logged in.
 */
public class FbUserInfo {

	private String userId;
	private String name;

	public FbUserInfo(String userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "FbUserInfo [ userid = " + userId + ", name = " + name + " ]";
	}
}
