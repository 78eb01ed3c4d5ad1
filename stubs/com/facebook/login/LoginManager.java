// Stand-in for the Facebook SDK's LoginManager (plain, no network). A login starts the sign-in screen
// for a result (CallbackManagerImpl.LOGIN_REQUEST_CODE); its Intent carries the account signed in on the
// device (deviceAccessToken / deviceProfile, also set by AccessToken.setCurrentAccessToken and
// Profile.setCurrentProfile). Handing that same Intent back as the RESULT_OK data signs that user in
// with the asked permissions; any other result, or no device account, is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    /** The Facebook account signed in on the device; null: a login ends in cancel. */
    public static volatile AccessToken deviceAccessToken;
    /** Its profile (the name that /me reports). */
    public static volatile Profile deviceProfile;

    private static final String EXTRA_PERMISSIONS = "fb_stub_permissions";
    private static final String EXTRA_USER_ID = "fb_stub_user_id";
    private static final String EXTRA_TOKEN = "fb_stub_token";
    private static final String EXTRA_APP_ID = "fb_stub_app_id";
    private static final String EXTRA_NAME = "fb_stub_name";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        AccessToken token = resultCode == Activity.RESULT_OK ? signIn(data) : null;
                        Log.i("fb_stub", "login result " + resultCode + " => " + token);
                        if (token != null) {
                            callback.onSuccess(new LoginResult());
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.stub.LOGIN");
        ArrayList<String> asked = new ArrayList<String>(permissions == null ? new HashSet<String>() : permissions);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, asked);
        AccessToken device = deviceAccessToken;
        if (device != null) {
            intent.putExtra(EXTRA_USER_ID, device.getUserId());
            intent.putExtra(EXTRA_TOKEN, device.getToken());
            intent.putExtra(EXTRA_APP_ID, device.getApplicationId());
            Profile profile = deviceProfile;
            if (profile != null && device.getUserId().equals(profile.getId())) {
                intent.putExtra(EXTRA_NAME, profile.getName());
            }
            ArrayList<String> granted = new ArrayList<String>(device.getPermissions());
            granted.addAll(asked);
            intent.putStringArrayListExtra(EXTRA_PERMISSIONS, granted);
        }
        Log.i("fb_stub", "login asks " + asked + ", device account " + device);
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    /** Makes the account that the sign-in Intent carries the current one; null when it carries none. */
    private static AccessToken signIn(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_USER_ID) == null) {
            return null;
        }
        Set<String> granted = new HashSet<String>(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
        String userId = data.getStringExtra(EXTRA_USER_ID);
        AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_APP_ID),
                userId, granted, null);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(EXTRA_NAME)));
        return token;
    }
}
