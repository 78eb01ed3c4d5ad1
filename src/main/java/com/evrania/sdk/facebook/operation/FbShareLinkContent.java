/*
 * Shares a URL through Facebook's ShareDialog from FbUtilActivity and relays the outcome to the
 * share callback taken from FbCallbackRegister at construction. Success passes the post id and
 * cancel passes nothing. A dialog failure, or a dialog that cannot show link content, becomes an
 * FbError with code -7001. Every outcome ends in finish(), which empties the share slot and closes
 * the activity.
 */
package com.evrania.sdk.facebook.operation;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

/**
 * Shares one link through a ShareDialog in FbUtilActivity, the link twin of FbSharePhoto. It
 * reports once to the registered share callback (the post id on success), then unregisters it
 * and finishes.
 */
public class FbShareLinkContent {

	private FbUtilActivity mAct;
	private String mUrl;
	private FbICallback<String> shareCallback;

	public FbShareLinkContent(FbUtilActivity act, String url) {
		mAct = act;
		mUrl = url;
		// Read once here, so the callback must be registered before this object is built. A null
		// callback still lets the flow finish the activity.
		shareCallback = FbCallbackRegister.getInstance().getShareCallback();
	}

	public void work() {
		ShareDialog shareDialog = new ShareDialog(mAct);
		// The listener is bound to the activity's CallbackManager before show(), because that is
		// the route the share result takes back.
		shareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {

			@Override
			public void onSuccess(Sharer.Result result) {
				FbLogger.d("FbShareLinkContent onSuccess() called");
				if (shareCallback != null) {
					shareCallback.onSuccess(result.getPostId());
				}
				finish();
			}

			@Override
			public void onCancel() {
				FbLogger.e("FbShareLinkContent onCancel() called");
				if (shareCallback != null) {
					shareCallback.onCancel();
				}
				finish();
			}

			@Override
			public void onError(FacebookException error) {
				finishOnError(new FbError(-7001, error.getLocalizedMessage()));
			}
		});

		// When link content cannot be shown, the listener never fires, so the error is reported
		// here directly. The callback therefore still gets exactly one call.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(mUrl)).build());
		} else {
			finishOnError(new FbError(-7001, "ShareDialog can not show the ShareLinkContent"));
		}
	}

	/**
	 * Logs at error level, forwards the error, and then goes through the same finish() as success
	 * and cancel.
	 */
	private void finishOnError(FbError error) {
		FbLogger.e("FbShareLinkContent finishOnError() called, error : " + error);
		if (shareCallback != null) {
			shareCallback.onError(error);
		}
		finish();
	}

	/**
	 * The callback is unregistered before the activity closes, so it can no longer be reached
	 * through the register once this operation has reported.
	 */
	private void finish() {
		FbCallbackRegister.getInstance().unregisterShareCallback();
		mAct.finish();
	}
}
