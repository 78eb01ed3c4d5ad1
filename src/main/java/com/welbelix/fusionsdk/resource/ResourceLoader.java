/*
 * Resolves resource names to ids in the context's own package at run time, then inflates or loads
 * them.
 */
package com.welbelix.fusionsdk.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Layouts and drawables of the app package, by name.
 */
public final class ResourceLoader {
    private final Context context;

    private ResourceLoader(Context context) {
        this.context = context;
    }

    public static ResourceLoader from(Context context) {
        return new ResourceLoader(context);
    }

    public View inflateLayout(String layoutName) {
        // Inflated with no parent, so the root's layout params are not applied until the view is
        // attached.
        return LayoutInflater.from(context).inflate(id(layoutName, "layout"), null);
    }

    public Drawable getDrawable(String drawableName) {
        return context.getResources().getDrawable(id(drawableName, "drawable"));
    }

    int id(String name, String type) {
        // Returns 0 when the name is unknown.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
