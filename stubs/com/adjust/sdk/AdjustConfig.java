// Stand-in for the Adjust SDK's AdjustConfig (plain, no network): what Adjust.onCreate is given.
package com.adjust.sdk;

import android.content.Context;

/**
 * Stores the token and environment unchecked; the Adjust SDK validates both, rejecting malformed
 * ones.
 */
public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final Context context;
    public final String appToken;
    public final String environment;
    public volatile LogLevel logLevel;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext();
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public String toString() {
        return "AdjustConfig{appToken=" + appToken + ", environment=" + environment + ", logLevel=" + logLevel + "}";
    }
}
