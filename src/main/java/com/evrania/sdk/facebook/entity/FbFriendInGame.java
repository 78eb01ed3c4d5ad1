/*
 * Wraps one friend entry from a JSON response, reading id and name with empty-string fallbacks and
 * deriving a profile picture address from the id; the fields are only set in the constructor.
 */
package com.evrania.sdk.facebook.entity;

import org.json.JSONObject;

/**
 * profile of a user's friend who's also playing your game.
 */
public class FbFriendInGame {

	private String userId;
	private String name;
	private String image;

	public FbFriendInGame(JSONObject jsonObject) {
		userId = jsonObject.optString("id", "");
		name = jsonObject.optString("name", "");

		// Derived once from the id read above, and no setter exists, so the address always matches
		// userId.
		image = "https://graph.facebook.com/" + userId + "/picture";
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	@Override
	public String toString() {
		return "FbFriendInGame [ userid = " + userId + ", name = " + name + " ]";
	}
}
