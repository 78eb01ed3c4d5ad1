/*
 * Finds resource ids by name and type in the app's own package, so code can reach layouts, views,
 * drawables and strings by name rather than through R fields. Each getter only fixes the type
 * passed to getIdentifier.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app package; 0 when there is none.
 */
public class ResourceIdUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
