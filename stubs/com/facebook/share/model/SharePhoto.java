// Stand-in for the Facebook SDK's SharePhoto (plain, no network): the stand-in's share screen is told
// how many photos it shares, not their pixels (see ShareDialog).
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {

    private SharePhoto() {
    }

    public static final class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
