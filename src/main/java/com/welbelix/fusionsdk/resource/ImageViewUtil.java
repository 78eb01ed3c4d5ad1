/*
 * Sets a drawable on an image view; the splash listener uses it to swap images.
 */
package com.welbelix.fusionsdk.resource;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageViewUtil {
    public static void setImageDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
