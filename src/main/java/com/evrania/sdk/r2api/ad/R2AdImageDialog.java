package com.evrania.sdk.r2api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evrania.sdk.common.utils.ResourceIdUtil;

/**
 * Shows the game's image ad (its drawable "r2_ad_image") in a dialog. It reports once: CLICKED when
 * the player taps the image, CLOSED when the dialog is closed with back, NO_AD when the game has
 * no ad image.
 */
public class R2AdImageDialog extends Dialog {

	public static final int CLICKED = 1;
	public static final int CLOSED = 0;
	public static final int NO_AD = -1;

	private final R2AdCallback mCallback;
	private boolean reported = false;

	private R2AdImageDialog(Activity act, int imageId, R2AdCallback callback) {
		super(act);
		mCallback = callback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(act);
		image.setImageResource(imageId);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(CLICKED, "clicked");
				dismiss();
			}
		});
		setContentView(image);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				report(CLOSED, "closed");
			}
		});
	}

	private void report(int code, String msg) {
		if (!reported) {
			reported = true;
			mCallback.onCompleted(code, msg);
		}
	}

	public static void showWithCallback(Activity act, R2AdCallback callback) {
		int imageId = ResourceIdUtil.getDrawableId(act, "r2_ad_image");
		if (imageId == 0 || act.isFinishing()) {
			callback.onCompleted(NO_AD, "no ad image");
			return;
		}
		new R2AdImageDialog(act, imageId, callback).show();
	}
}
