package com.welbelix.fusionsdk.resource.a;

import android.content.Context;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * Strings of the app package, by name.
 */
public final class c {
    public static String a(String stringName) {
        Context context = FusionConfigParamsHelper.getInstance().getContext();
        return context.getString(b.a(context).id(stringName, "string"));
    }
}
