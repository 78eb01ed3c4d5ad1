/*
 * Provides a full-screen dialog frame that account screens extend. The user cannot dismiss it with
 * back or an outside touch. The constructor inflates a shared layout holding a parent container, a
 * close button and an inner container. Each subclass fills the inner container in initCurrentView,
 * and must call it itself once super() returns. open shows the dialog while the activity is alive
 * and then runs the afterShow hook. The close button routes through onCloseClicked, which cancels.
 * Toast, string lookup, sizing and loading-spinner helpers are shared by the subclasses, and each
 * dialog tracks one spinner.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrania.sdk.common.utils.DimensionUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.widget.R2LoadingView;

public abstract class AcctBaseDialog extends Dialog {
	private RelativeLayout rootParentRelativeLayout;
	public RelativeLayout rootRelativeLayout;
	public RelativeLayout closeRelativeLayout = null;
	public Activity mActivity;
	public Context mContext;

	public AcctBaseDialog(Activity act) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mActivity = act;	
		mContext = act.getBaseContext();	
		
		// Back presses and outside touches do nothing, so the close icon is the user's only exit,
		// and subclasses may hide it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// Runs inside the base constructor, before any subclass constructor body, so fields a
		// subclass assigns there are still unset at this point.
		initView();
		
	}

	public void initView() {
		int layoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_base_dialog");
		setContentView(layoutId);
		
		int rootParentRelativeLayoutId = ResourceIdUtil.getId(mContext, "rt_acct_root_container_parent");
		rootParentRelativeLayout = (RelativeLayout) findViewById(rootParentRelativeLayoutId);
		
		// add close/back event handle
		int closeRelativeLayoutId = ResourceIdUtil.getId(mContext, "rt_acct_close_icon_container");
		closeRelativeLayout = (RelativeLayout) findViewById(closeRelativeLayoutId);
		closeRelativeLayout.setOnClickListener(closeListener);

		int rootRelativeLayoutId = ResourceIdUtil.getId(mContext, "rt_acct_root_container");
		rootRelativeLayout = (RelativeLayout) findViewById(rootRelativeLayoutId);
		
		
	}

	/**
	 * INVISIBLE keeps the container's space in the layout while hiding its content.
	 */
	public void hideParentRootView(boolean isHidden){
		if (isHidden){
			rootParentRelativeLayout.setVisibility(RelativeLayout.INVISIBLE);
		}else{
			rootParentRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
		}
	}
	
	/**
	 * Clearing clickability as well as hiding keeps the icon from reaching onCloseClicked.
	 */
	public void hideCloseIcon(){
		closeRelativeLayout.setClickable(false);
		closeRelativeLayout.setVisibility(View.GONE);
	}
	
	public void showCloseIcon(){
		closeRelativeLayout.setClickable(true);
		closeRelativeLayout.setVisibility(View.VISIBLE);
	}
	
	public abstract void initCurrentView();
	
	/**
	 * Field initialisers run before the constructor body, so this listener is already set when
	 * initView attaches it.
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onCloseClicked();
		}
	};

	protected void onCloseClicked(){
		R2Logger.i("AcctBaseDialog.onCloseClicked ...");
		cancel();
	}
	
	public void open(){	
		if (mActivity != null && !mActivity.isFinishing()) {
			show();
		}
		// afterShow runs even when show was skipped for a finishing or missing activity, so
		// overrides must cope with a dialog that is not on screen.
		afterShow();
	}

	protected void afterShow(){
		
	}

	@Override
	public void dismiss() {

		// Any exception from the platform dismiss is printed and swallowed, so callers can dismiss
		// without guarding.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancel() {

		try {
			super.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastMsg(String toastMsg) {
		// A null or empty message shows nothing.
		if (!TextUtils.isEmpty(toastMsg)) {
			try {
				Toast toast = Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// Centres the text through the platform's own "message" id. A text toast of an app
				// targeting API 30+ has no view; it is shown as it is.
				int tvToastId = Resources.getSystem().getIdentifier("message", "id", "android");

				TextView tvToast = toast.getView() == null ? null : (TextView) toast.getView().findViewById(tvToastId);
				if (tvToast != null) {
					tvToast.setGravity(Gravity.CENTER);
				}

				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showToastMsg(String errCode, String errMsg) {

		if (TextUtils.isEmpty(errCode)) {
			showToastMsg(errMsg);
		} else {
			// Codes 301 and 303 replace the server text with a local format message. For example,
			// ("303", "bad") shows rt_account_password_format_error. An empty code or any other
			// code shows errMsg unchanged.
			if ("301".equalsIgnoreCase(errCode)) {
				showToastMsg(getStringByName("rt_account_email_format_error"));
			} else if ("303".equalsIgnoreCase(errCode)) {
				showToastMsg(getStringByName("rt_account_password_format_error"));
			} else {
				showToastMsg(errMsg);
			}
		}
	}

	public String getStringByName(String key) {
		String value = "";
		int sid = ResourceIdUtil.getStringId(mContext, key);
		// An unresolved name yields an id of 0 or less, so the method returns "", and showToastMsg
		// ignores that.
		if (0 < sid) {
			value = mContext.getString(sid);
		}
		return value;
	}

	public void setDialogSize(int dlgWInDp, int dlgHInDp) {
		WindowManager.LayoutParams windowLP = getWindow().getAttributes();
		windowLP.gravity = Gravity.CENTER;
		// Width and height are given in dp and converted to pixels for the current screen density
		// before the dialog is centred.
		windowLP.width = DimensionUtil.dip2px(mContext, dlgWInDp);
		windowLP.height = DimensionUtil.dip2px(mContext, dlgHInDp);
		getWindow().setAttributes(windowLP);
	}
	
	 private R2LoadingView loadingDialogView = null;

	public void showLoadingProgressDialog() {
		try {
			if (mActivity != null && !mActivity.isFinishing()) {
				// A spinner that is still showing is cancelled and replaced, so repeated calls
				// leave only one tracked spinner.
				if (loadingDialogView != null && loadingDialogView.isShowing()) {
						loadingDialogView.cancel();
						loadingDialogView = null;
				}
				loadingDialogView = new R2LoadingView(mActivity);
				loadingDialogView.setCancelable(false);
				loadingDialogView.setCanceledOnTouchOutside(false);
				loadingDialogView.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelLoadingProgressDialog() {
		try {
			if (loadingDialogView != null && loadingDialogView.isShowing()) {
				loadingDialogView.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when cancel threw, so the next show starts fresh.
		loadingDialogView = null;
	}
}
