/*
 * Looks up a string by name using the context stored by FusionConfigParamsHelper.init, so it works
 * only after the settings are read.
 */
package com.welbelix.fusionsdk.resource;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * Strings of the app package, by name.
 */
public final class StringLoader {
    public static String getString(String stringName) {
        Context context = FusionConfigParamsHelper.getInstance().getContext();
        return context.getString(ResourceLoader.from(context).id(stringName, "string"));
    }
}
