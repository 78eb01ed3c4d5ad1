/*
 * Shows Facebook's GameRequestDialog on FbUtilActivity and turns its outcome into one call on the
 * callback held in FbCallbackRegister. The callback is read once, in the constructor. Every path,
 * including null content, ends in report(). report() clears the register slot and finishes the
 * activity. The dialog is bound to the activity's CallbackManager, which is how its result comes
 * back to the listener.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

/**
 * Sends a game request through a GameRequestDialog in FbUtilActivity. It reports once to the
 * registered send-game-request callback, then unregisters it and finishes.
 */
public class FbSendGameRequest {

	private FbUtilActivity mAct;
	private FbGameRequestContent mContent;
	private FbICallback<FbGameRequestResult> callback;

	public FbSendGameRequest(FbUtilActivity act, FbGameRequestContent content) {
		mAct = act;
		mContent = content;
		// Because it is taken at construction, a callback registered later is not seen. If the
		// slot is empty, outcomes are only logged.
		callback = FbCallbackRegister.getInstance().getSendGameRequestCallback();
	}

	public void work() {
		// Null content fails at once with -7003 and shows no dialog. It still unregisters the
		// callback and finishes the activity.
		if (mContent == null) {
			report(null, new FbError(-7003, "FbGameRequestContent is null"));
			return;
		}
		GameRequestDialog dialog = new GameRequestDialog(mAct);
		// The listener is registered before show() so that the dialog's result reaches it.
		dialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				report(new FbGameRequestResult(result.getRequestId(), result.getRequestRecipients()), null);
			}

			@Override
			public void onCancel() {
				report(null, null);
			}

			@Override
			public void onError(FacebookException error) {
				// Dialog failures use the same code, -7003, as null content, with the SDK
				// exception's localized message as the description.
				report(null, new FbError(-7003, error.getLocalizedMessage()));
			}
		});
		dialog.show(new GameRequestContent.Builder()
				.setMessage(mContent.getMessage())
				.setRecipients(mContent.getRecipients())
				.setTitle(mContent.getTitle())
				.setData(mContent.getData())
				.build());
	}

	/** A result means success, an error means error, neither means cancel. */
	private void report(FbGameRequestResult result, FbError error) {
		FbLogger.d("FbSendGameRequest report() called, result : " + result + ", error : " + error);
		if (callback != null) {
			if (result != null) {
				callback.onSuccess(result);
			} else if (error != null) {
				callback.onError(error);
			} else {
				callback.onCancel();
			}
		}
		// Clearing the slot after reporting makes the callback single-use. The activity finishes
		// whether or not a callback was registered.
		FbCallbackRegister.getInstance().unregisterSendGameRequestCallback();
		mAct.finish();
	}
}
