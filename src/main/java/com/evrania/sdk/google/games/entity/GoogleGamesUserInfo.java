/*
 * Immutable pair of a player's name and user id. The constructor takes the name first and the id
 * second, so callers must not swap them.
 */
package com.evrania.sdk.google.games.entity;

/**
 * The signed-in Google Games player.
 */
public class GoogleGamesUserInfo {

	private String name;
	private String userId;

	public GoogleGamesUserInfo(String name, String userId) {
		this.name = name;
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "GoogleGamesUserInfo [ name = " + name + ", userid = " + userId + " ]";
	}
}
