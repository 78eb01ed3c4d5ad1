/*
 * Loads the fusion settings while the base context is attached, creates the application listener
 * they name, and forwards the attach, create, configuration-change and terminate callbacks to it,
 * each after the framework's super call.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;

/**
 * The game's application (android:name in the manifest): reads the fusion settings and hands
 * its callbacks to the application listener that they name.
 */
public class FusionProxyApplication extends Application {
    private IApplicationListener listener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before newInstance, which reads the listener's class name from the properties
        // loaded here.
        FusionConfigParamsHelper.getInstance().init(this);
        // Null when the class is missing, cannot be constructed or is not an IApplicationListener;
        // each forward below then does nothing.
        listener = FusionConfigParamsHelper.getInstance().newInstance("application_listener",
                IApplicationListener.class);
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (listener != null) {
            listener.onTerminate();
        }
    }
}
