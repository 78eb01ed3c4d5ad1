/*
 * Application-level hooks for this channel. On create it initializes R2 tracking, then registers
 * the Helpshift Support provider with Core and installs it using api_key, domain and app_id read
 * from the SDK config parameters. The other lifecycle hooks do nothing.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.evrania.sdk.track.R2TrackApi;

public class SDKr2Application implements IApplicationListener {
    @Override
    public void onProxyCreate(Application application) {
        R2TrackApi.getInstance().init(application, null);
        InstallConfig installConfig = new InstallConfig.Builder().setEnableLogging(true).build();
        // Core.init registers the Support provider before install is called.
        Core.init(Support.getInstance());
        try {
            Core.install(
                    application,
                    getParams("api_key"),
                    getParams("domain"),
                    getParams("app_id"),
                    installConfig);
        } catch (InstallException e) {
            // An install failure is only printed, so the app carries on without a working help
            // centre.
            e.printStackTrace();
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onTerminate() {

    }

    private String getParams(String key){
        // An empty key yields null without a lookup, though every call here passes a fixed
        // non-empty key.
        if(!TextUtils.isEmpty(key)){
            return FusionConfigParamsHelper.getInstance().getSDKParam(key);
        }
        return null;
    }
}
