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

	private R2AdImageDialog(Activity act, int imageId, final R2AdCallback callback) {
		super(act);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(act);
		image.setImageResource(imageId);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCompleted(CLICKED, "clicked");
				dismiss();
			}
		});
		setContentView(image);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onCompleted(CLOSED, "closed");
			}
		});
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
