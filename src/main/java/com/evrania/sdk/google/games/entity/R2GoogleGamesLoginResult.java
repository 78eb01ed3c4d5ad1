/*
 * Immutable pair of a player name and uid. The constructor takes the name first and the uid
 * second, the same order as the getters and toString.
 */
package com.evrania.sdk.google.games.entity;

/**
 * The Google Games player bound to an R2 uid.
 */
public class R2GoogleGamesLoginResult {

	private String name;
	private String uid;

	public R2GoogleGamesLoginResult(String name, String uid) {
		this.name = name;
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public String toString() {
		return "R2GoogleGamesLoginResult [ name = " + name + ", uid = " + uid + " ]";
	}
}
