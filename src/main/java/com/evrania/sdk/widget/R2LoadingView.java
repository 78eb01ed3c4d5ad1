package com.evrania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The SDK's progress dialog: a spinner on a clear background. Like any Dialog it is cancelable
 * with back unless the caller says otherwise; cancel() reports to the cancel listener later,
 * through the dialog's own message, as Dialog does.
 */
public class R2LoadingView extends Dialog {

	public R2LoadingView(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
