// Stand-in for the Facebook SDK's Profile (plain, no network). setCurrentProfile with a profile also
// keeps it as the device's signed-in user profile (LoginManager.deviceProfile).
package com.facebook;

import com.facebook.login.LoginManager;

public final class Profile {

    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
        if (profile != null) {
            LoginManager.deviceProfile = profile;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "{Profile id:" + id + " name:" + name + "}";
    }
}
