// Stand-in for the Facebook SDK's AccessToken (plain, no network). setCurrentAccessToken with a token
// also signs that user in on the device side (LoginManager.deviceAccessToken): later logins answer with it.
package com.facebook;

import com.facebook.login.LoginManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    /** expires null means the token does not expire. */
    public AccessToken(String token, String applicationId, String userId,
                       Collection<String> permissions, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(
                permissions == null ? new HashSet<String>() : new HashSet<String>(permissions));
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** null ends the current session only; a token is also kept as the device's signed-in account. */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        if (accessToken != null) {
            LoginManager.deviceAccessToken = accessToken;
        }
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
