/*
 * Plugs into FbGraphOperation. request() fetches the friend pages on the worker thread, and
 * parse() turns every data item of every page into an FbFriendInGame, keeping page order.
 */
package com.evrania.sdk.facebook.operation;

import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.util.FbGraphRequestUtil;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current user's friends who play the same game (all pages of /me/friends).
 */
public class FbGetAllFriendsInGame extends FbGraphOperation<List<FbFriendInGame>> {

	@Override
	protected FbGraphResponse request() {
		return FbGraphResponseUtil.getFbGraphResponse(FbGraphRequestUtil.requestAllFriendsInGame());
	}

	/**
	 * Runs only when the response has no error. Empty or missing data arrays give an empty list,
	 * not null.
	 */
	@Override
	protected List<FbFriendInGame> parse(FbGraphResponse response) {
		List<FbFriendInGame> friends = new ArrayList<FbFriendInGame>();
		for (JSONObject item : dataItems(response)) {
			friends.add(new FbFriendInGame(item));
		}
		return friends;
	}
}
