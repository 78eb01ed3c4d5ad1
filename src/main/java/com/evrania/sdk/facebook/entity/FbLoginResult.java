package com.evrania.sdk.facebook.entity;

import com.facebook.AccessToken;

/**
 * Holder for one login's data. The image URL is derived whenever a usable uid is set.
 */
public class FbLoginResult {

	/** the token for accessing user's data */
	private AccessToken accessToken;
	/** the uid of user's Facebook Account */
	private String FB_UID = "";
	/** the name of user's Facebook Account */
	private String FB_Name;
	/** the head image of user's Facebook Account */
	private String FB_ImageUrl = "";

	public String getFB_UID() {
		return FB_UID;
	}

	/**
	 * The image URL is rebuilt only for a non-null, non-empty uid; otherwise the previous URL
	 * stays. A later setFB_ImageUrl overrides it, so call order matters.
	 */
	public void setFB_UID(String fB_UID) {
		FB_UID = fB_UID;
		if (FB_UID != null && !"".equals(FB_UID)) {
			FB_ImageUrl = "https://graph.facebook.com/" + FB_UID + "/picture";
		}
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public String getFB_Name() {
		return FB_Name;
	}

	public void setFB_Name(String fB_Name) {
		FB_Name = fB_Name;
	}

	public String getFB_ImageUrl() {
		return FB_ImageUrl;
	}

	public void setFB_ImageUrl(String fB_ImageUrl) {
		FB_ImageUrl = fB_ImageUrl;
	}

	@Override
	public String toString() {
		return "[ FB_Name=" + FB_Name + ", FB_UID=" + FB_UID + ", FB_ImageUrl=" + FB_ImageUrl + " ]";
	}
}
