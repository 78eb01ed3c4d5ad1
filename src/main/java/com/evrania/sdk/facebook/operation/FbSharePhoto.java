/*
 * Shares one bitmap through the Facebook share dialog hosted by FbUtilActivity. It reports the
 * post id, an error or a cancel to the share callback taken from FbCallbackRegister. work()
 * registers the dialog callback on the activity's callback manager first, then builds single-photo
 * content and shows it. Each outcome goes through a finishOn* method, which notifies the callback
 * if it is present and then calls finish(); finish() removes the share callback and closes the
 * activity.
 */
package com.evrania.sdk.facebook.operation;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

public class FbSharePhoto {

	private FbUtilActivity mAct;

	private Bitmap mSharedPhoto;
	private ShareDialog mShareDialog;

	private FbICallback<String> shareCallback;

	/**
	 * The dialog is built on the activity, so its results arrive through that activity's callback
	 * manager. The share callback is read once, at construction.
	 */
	public FbSharePhoto(FbUtilActivity act, Bitmap sharedPhoto) {
		mAct = act;
		mSharedPhoto = sharedPhoto;
		mShareDialog = new ShareDialog(mAct);

		shareCallback = FbCallbackRegister.getInstance().getShareCallback();
	}

	public void work() {
		registerFbCallback();
		sharePhoto();
	}

	private void registerFbCallback() {

		mShareDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<Sharer.Result>() {

			@Override
			public void onCancel() {
				FbLogger.e("FacebookCallback onCancel() called");

				finishOnCancel();
			}

			@Override
			public void onError(FacebookException error) {
				FbLogger.e("FacebookCallback onError() called, error : " + error.getLocalizedMessage());

				finishOnError(new FbError(-7002, error.getLocalizedMessage()));
			}

			@Override
			public void onSuccess(Sharer.Result shareResults) {
				FbLogger.d("FacebookCallback onSuccess() called");

				// The post id from the share result is passed on unchanged as the callback value.
				finishOnSuccess(shareResults.getPostId());
			}
		});
	}

	/**
	 * The content holds exactly one photo, built from the bitmap. If the dialog cannot show photo
	 * content, the same error code used for dialog failures is reported, and the activity closes
	 * without showing anything.
	 */
	private void sharePhoto() {
		FbLogger.d("FbSharePhoto sharePhoto() called");

		SharePhoto photo = new SharePhoto.Builder().setBitmap(mSharedPhoto).build();
		SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(photo).build();

		if (ShareDialog.canShow(SharePhotoContent.class)) {
			FbLogger.d("ShareDialog can show the SharePhotoContent");
			mShareDialog.show(sharePhotoContent);
		} else {
			FbLogger.e("ShareDialog can not show the SharePhotoContent");
			finishOnError(new FbError(-7002, "ShareDialog can not show the SharePhotoContent"));
		}
	}

	private void finishOnSuccess(String postId) {
		FbLogger.d("FbSharePhoto finishOnSuccess() called");

		if (shareCallback != null) {
			shareCallback.onSuccess(postId);
		}
		this.finish();
	}

	private void finishOnError(FbError error) {
		FbLogger.e("FbSharePhoto finishOnError() called, error : " + error);

		if (shareCallback != null) {
			shareCallback.onError(error);
		}
		this.finish();
	}

	private void finishOnCancel() {
		FbLogger.e("FbSharePhoto finishOnCancel() called");

		if (shareCallback != null) {
			shareCallback.onCancel();
		}
		this.finish();
	}

	private void finish() {
		FbCallbackRegister.getInstance().unregisterShareCallback();
		mAct.finish();
	}
}
