// Stand-in for the Helpshift SDK's Core (plain, no network): keeps the provider given to init and the
// credentials given to install, and logs them. install refuses empty credentials or a missing init with
// an InstallException.
package com.helpshift;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

public final class Core {

    private static volatile Support apiProvider;
    public static volatile String apiKey;
    public static volatile String domain;
    public static volatile String appId;

    private Core() {
    }

    public static void init(Support provider) {
        Log.i("helpshift_stub", "init");
        apiProvider = provider;
    }

    public static void install(Application application, String key, String domainName, String id,
                               InstallConfig config) throws InstallException {
        Log.i("helpshift_stub", "install, domain " + domainName + ", app " + id);
        if (apiProvider == null) {
            throw new InstallException("init must be called before install");
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(domainName) || TextUtils.isEmpty(id)) {
            throw new InstallException("api key, domain and app id must not be empty");
        }
        apiKey = key;
        domain = domainName;
        appId = id;
    }
}
