package com.evrania.sdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.ResourceIdUtil;

/**
 * Asks the player to confirm or decline (create or switch account). It can't be dismissed with
 * back, so the flow always hears one of the two choices; the listener cancels the dialog itself.
 */
public class LoginChoiceDialog extends AlertDialog {

	public interface OnChoiceListener {
		void onConfirm();

		void onCancel();
	}

	private OnChoiceListener mListener;

	public LoginChoiceDialog(Activity act, String[] messages) {
		super(act);
		setMessage(TextUtils.join("\n", messages));
		setCancelable(false);
		setButton(BUTTON_POSITIVE, act.getString(ResourceIdUtil.getStringId(act, "r2_as_dialog_confirm")),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onConfirm();
						}
					}
				});
		setButton(BUTTON_NEGATIVE, act.getString(ResourceIdUtil.getStringId(act, "r2_as_dialog_cancel")),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onCancel();
						}
					}
				});
	}

	public void setOnChoiceListener(OnChoiceListener listener) {
		mListener = listener;
	}
}
