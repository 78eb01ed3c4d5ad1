// Stand-in for the Facebook SDK's dialog base (plain, no network): a dialog starts its screen for a
// result, the Intent carrying the content and the device's signed-in user (LoginManager.deviceAccessToken).
// Handing that same Intent back as the RESULT_OK data completes it with an id made from that user;
// any other result, or no device account, is a cancel.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private static final String EXTRA_USER_ID = "fb_stub_user_id";
    private static final AtomicInteger ids = new AtomicInteger();

    private final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                Log.i("fb_stub", getClass().getSimpleName() + " result " + resultCode + ", user " + userId);
                if (resultCode == Activity.RESULT_OK && userId != null) {
                    callback.onSuccess(createResult(userId + "_" + ids.incrementAndGet(), data));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(CONTENT content) {
        Intent intent = new Intent("com.facebook.stub." + getClass().getSimpleName());
        AccessToken device = LoginManager.deviceAccessToken;
        if (device != null) {
            intent.putExtra(EXTRA_USER_ID, device.getUserId());
        }
        putContent(intent, content);
        Log.i("fb_stub", getClass().getSimpleName() + " shows " + intent.getExtras());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Puts what the content holds into the dialog's Intent. */
    protected abstract void putContent(Intent intent, CONTENT content);

    /** The dialog's result for a completed screen, id being a new id made from the user's id. */
    protected abstract RESULT createResult(String id, Intent data);
}
