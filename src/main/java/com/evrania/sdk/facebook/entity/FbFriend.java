/*
 * Immutable holder of a friend's Facebook user id, display name and picture URL, all set in the
 * constructor.
 */
package com.evrania.sdk.facebook.entity;

/**
 * A Facebook friend who plays the same game.
 */
public class FbFriend {

	private String userId;
	private String name;
	private String imageUrl;

	public FbFriend(String userId, String name, String imageUrl) {
		this.userId = userId;
		this.name = name;
		this.imageUrl = imageUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String toString() {
		// imageUrl is left out of the log string.
		return "FbFriend [ userid = " + userId + ", name = " + name + " ]";
	}
}
