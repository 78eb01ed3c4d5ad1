// Stand-in for the Facebook SDK's ShareDialog (plain, no network): shares photo or link content as
// the device's signed-in user (see FacebookDialogBase); the result's post id is made from that user.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == SharePhotoContent.class || contentType == ShareLinkContent.class;
    }

    @Override
    protected void putContent(Intent intent, ShareContent content) {
        if (content instanceof SharePhotoContent) {
            intent.putExtra("photos", ((SharePhotoContent) content).getPhotos().size());
        } else if (content instanceof ShareLinkContent) {
            intent.putExtra("link", String.valueOf(((ShareLinkContent) content).getContentUrl()));
        }
    }

    @Override
    protected Sharer.Result createResult(String id, Intent data) {
        return new Sharer.Result(id);
    }
}
