package com.welbelix.fusionsdk.resource.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class j {
    public static void a(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
