package com.evrania.sdk.facebook;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.operation.FbDeleteGameRequest;
import com.evrania.sdk.facebook.operation.FbGetAllFriendsInGame;
import com.evrania.sdk.facebook.operation.FbGetAllReceivedGameRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Single entry point for the Facebook features. Login, sharing and game requests go through
 * FbUtilActivity; friend and request queries run as operation objects with no UI.
 */
public class R2FacebookDelegate {

	private static R2FacebookDelegate SINGLETON = null;

	/**
	 * Creates the instance lazily. The second null check inside the lock stops two first callers
	 * from each building one.
	 */
	public static R2FacebookDelegate getInstance() {
		if (SINGLETON == null) {
			synchronized (R2FacebookDelegate.class) {
				if (SINGLETON == null) {
					SINGLETON = new R2FacebookDelegate();
				}
			}
		}

		return SINGLETON;
	}

	private R2FacebookDelegate() {
	}

	/**
	 * Sets up the Facebook SDK. The AccessToken, Profile and LoginManager calls below rely on this
	 * having run.
	 */
	public void init(Context context) {
		FacebookSdk.sdkInitialize(context);
	}

	/**
	 * login only for public profile <br>
	 * 
	 * Use this for retrieving basic information of user is nothing more than
	 * just a day-to-day login process. <br>
	 * 
	 * default request read permission <br>
	 * sharedPermissions: empty
	 * 
	 * @param context
	 * @param callback
	 */
	public void login(Context context, FbICallback<FbUserInfo> callback) {
		loginWithReadPermissions(context, null, callback);
	}

	/**
	 * login for public profile and other read permissions <br>
	 * 
	 * Use this if you just want yor login process to retrieve information other
	 * than basic information of your user. <br>
	 * for example, you want to retrieve user friends, then you have to subscribe for the read permission <br>
	 * so, that what we do here, <br>
	 * 
	 * @param context
	 * @param sharedPermissions
	 * @param callback
	 */
	public void loginWithReadPermissions(Context context, ArrayList<String> sharedPermissions, final FbICallback<FbUserInfo> callback) {
		ArrayList<String> permissions = new ArrayList<String>();
		// public_profile always comes first and appears once, even if the caller already listed
		// it. A null or empty list asks for public_profile only. For example, ["user_friends"]
		// becomes ["public_profile", "user_friends"].
		if (sharedPermissions != null && sharedPermissions.size() > 0) {
			if (!sharedPermissions.contains("public_profile")) {
				permissions.add("public_profile");
			}
			permissions.addAll(sharedPermissions);
		} else {
			permissions.add("public_profile");
		}

		// If the current session already holds every permission, the callback fires at once on the
		// calling thread and no UI is shown.
		if (getCurrentUser() != null && isPermissionsGranted(permissions)) {
			callback.onSuccess(getCurrentUser());
		} else {
			// Otherwise the current session is dropped, so the new login starts from no token.
			LoginManager.getInstance().logOut();
			FbUtilActivity.launchForLoginWithReadPermissions(context, permissions, callback);
		}
	}

	/**
	 * login for public profile and other publish permissions <br>
	 * 
	 * Use this if you want to allow user to publish to Facebook on their behalf<br>
	 * for example, you want to ask user for publish permission<br>
	 * so, that what we're doing here, <br>
	 * 
	 * @param context
	 * @param sharedPermissions
	 * @param callback
	 */
	public void loginWithPublishPermissions(Context context, ArrayList<String> sharedPermissions, final FbICallback<FbUserInfo> callback) {
		ArrayList<String> permissions = new ArrayList<String>();
		// Unlike the read path, public_profile is not added here. A null or empty list asks for
		// publish_actions alone.
		if (sharedPermissions != null && sharedPermissions.size() > 0) {
			permissions.addAll(sharedPermissions);
		} else {
			permissions.add("publish_actions");
		}

		if (getCurrentUser() != null && isPermissionsGranted(permissions)) {
			callback.onSuccess(getCurrentUser());
		} else {
			LoginManager.getInstance().logOut();
			FbUtilActivity.launchForLoginWithPublishPermissions(context, permissions, callback);
		}
	}

	/**
	 * All three must hold. A valid, unexpired token without a cached Profile still counts as
	 * logged out.
	 */
	public boolean isLogin() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Profile profile = Profile.getCurrentProfile();
		return (accessToken != null && !accessToken.isExpired() && profile != null);
	}

	public void logout() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * get the FbUserInfo of current login user
	 */
	public FbUserInfo getCurrentUser() {
		FbUserInfo user = null;
		if (isLogin()) {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			Profile profile = Profile.getCurrentProfile();
			user = new FbUserInfo(accessToken.getUserId(), profile.getName());
		}

		return user;
	}

	/**
	 * whether Permissions are granted
	 * 
	 * @param permissions
	 */
	public boolean isPermissionsGranted(ArrayList<String> permissions) {
		boolean isGranted = false;

		if (isLogin()) {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			Set<String> grantedPermissions = accessToken.getPermissions();
			if (grantedPermissions != null) {

				isGranted = grantedPermissions.containsAll(permissions);
			}
		}

		return isGranted;
	}

	/**
	 * share Facebook Link Content
	 * 
	 * @param linkContentUrl
	 */
	public void shareLinkContent(Context context, String linkContentUrl, FbICallback<String> callback) {
		FbUtilActivity.launchForShareLinkContentUrl(context, linkContentUrl, callback);
	}

	/**
	 * share Facebook Photo
	 * 
	 * @param sharedPhoto
	 */
	public void sharePhoto(Context context, Bitmap sharedPhoto, FbICallback<String> callback) {
		FbUtilActivity.launchForSharePhoto(context, sharedPhoto, callback);
	}

	/**
	 * get FbFriendInGame
	 * 
	 * @param callback
	 */
	public void getAllFriendsInGame(FbICallback<List<FbFriendInGame>> callback) {
		// Each call builds a new operation, so concurrent queries share no state.
		new FbGetAllFriendsInGame().work(callback);
	}

	/**
	 * Sending a Game Invite to User's Facebook Friends
	 * 
	 * @param fbGameRequestContent
	 */
	public void sendGameRequest(Context context, FbGameRequestContent fbGameRequestContent, FbICallback<FbGameRequestResult> callback) {
		FbUtilActivity.launchForSendGameRequest(context, fbGameRequestContent, callback);
	}

	/**
	 * get FbGameRequestInfo which is pending
	 * 
	 * @param callback
	 */
	public void getAllReceivedGameRequests(FbICallback<List<FbGameRequestInfo>> callback) {
		new FbGetAllReceivedGameRequests().work(callback);
	}

	/**
	 * delete the Specific FbGameRequestInfo
	 * 
	 * @param uniqueRequestId
	 * @param callback
	 */
	public void deleteGameRequest(String uniqueRequestId, FbICallback<Void> callback) {
		new FbDeleteGameRequest(uniqueRequestId).work(callback);
	}
}
