// Stand-in for the Facebook SDK's LikeDialog (plain, no network): starts the like screen for the
// object (extras "object_id", "object_type"), as the device's signed-in user; it reports no result.
package com.facebook.share.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;

public final class LikeDialog extends FacebookDialogBase<LikeContent, Void> {

    public LikeDialog(Activity activity) {
        super(activity, CallbackManagerImpl.LIKE_REQUEST_CODE);
    }

    @Override
    protected void putContent(Intent intent, LikeContent content) {
        intent.putExtra("object_id", content.getObjectId());
        intent.putExtra("object_type", content.getObjectType());
    }

    @Override
    protected Void createResult(String id, Intent data) {
        return null;
    }
}
