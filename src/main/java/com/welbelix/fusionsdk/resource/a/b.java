package com.welbelix.fusionsdk.resource.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Layouts and drawables of the app package, by name.
 */
public final class b {
    private final Context context;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public View a(String layoutName) {
        return LayoutInflater.from(context).inflate(id(layoutName, "layout"), null);
    }

    public Drawable b(String drawableName) {
        return context.getResources().getDrawable(id(drawableName, "drawable"));
    }

    int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
