package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.util.MkLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The fusion settings, read from the asset fusion_sdk_config.properties: the adapter and
 * application listener classes and the channel SDK's params.
 */
public final class FusionConfigParamsHelper {
    private static final String CONFIG_ASSET = "fusion_sdk_config.properties";
    private static final FusionConfigParamsHelper instance = new FusionConfigParamsHelper();

    private final Properties params = new Properties();
    private Context context;

    public static FusionConfigParamsHelper getInstance() {
        return instance;
    }

    /** Reads the settings; the proxy application calls it with itself. */
    public void init(Context appContext) {
        context = appContext;
        params.clear();
        try (InputStream in = appContext.getAssets().open(CONFIG_ASSET)) {
            params.load(in);
        } catch (IOException e) {
            MkLog.e("cannot read " + CONFIG_ASSET, e);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getSDKParam(String key) {
        return params.getProperty(key);
    }

    /** Creates the class that the setting key names; null, logged, when it cannot. */
    public <T> T newInstance(String key, Class<T> type) {
        try {
            return type.cast(Class.forName(getSDKParam(key)).newInstance());
        } catch (Exception | LinkageError e) {
            MkLog.e("cannot load " + key + " " + getSDKParam(key), e);
            return null;
        }
    }
}
