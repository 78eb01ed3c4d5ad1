/*
 * Collects an email and password, validates them and registers a member account through
 * R2Register, reporting the login result to the caller. The register button stays disabled until
 * the terms checkbox image is toggled on, and tapping the terms text opens the user terms dialog.
 * On a register click, reg trims and strips spaces from both inputs. checking then shows a toast
 * for the first rule that fails, and only after it passes is the async request sent behind a
 * progress dialog. Success stores the login data and token, closes the dialog and calls back with
 * RESPONSE_OK.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.R2Register;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

/**
 * 
 * Member account register dialog.
 *
 */
public class AccountRegDialog extends AcctBaseDialog implements View.OnClickListener {

	/**
	 * Gets RESPONSE_OK with the login data on success, or -1 "cancelled" with null data on close
	 * or back.
	 */
	private R2APICallback<ResponseLoginData> callback;

	/**
	 * Cleaned input for the current attempt; reg resets both to empty before reading the fields.
	 */
	private volatile String regEmail, regPass;

	private LinearLayout regLinearLayout;
	private EditText emailEt, passEt;
	private Button regBtn;
	private ImageView termsCbIv;
	private TextView termdTv;
	/**
	 * Tracks the checkbox state itself, since the ImageView holds none; onCbIvClicked flips this
	 * flag, the image and the button together.
	 */
	private volatile boolean isCbChecked = false;
	
	//posting register http request after the register btn is clicked
	private R2Callback<ResponseLoginData> regCallback = new R2Callback<ResponseLoginData>() {
		
		@Override
		public void onSuccess(ResponseLoginData result) {
			cancelLoadingProgressDialog();
			onRegSucceeded(result);
		}
		
		@Override
		public void onCancel() {
			cancelLoadingProgressDialog();
		}
		
		@Override
		public void onError(R2Error error) {
			cancelLoadingProgressDialog();
			if(null != error){
				onRegFailed(error.getCode(), error.getDesc());
			}		
		}
	};

	/**
	 * @param context
	 * @param cb
	 */
	public AccountRegDialog(Activity context, R2APICallback<ResponseLoginData> cb) {
		super(context);
		callback = cb;
		initCurrentView();
	}

	@Override
	public void initCurrentView() {
		int tempId = ResourceIdUtil.getLayoutId(mContext, "rt_account_reg_view");
		regLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(tempId, rootRelativeLayout, false);
		rootRelativeLayout.addView(regLinearLayout);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_member_reg_email_et");
		emailEt = (EditText) findViewById(tempId);
		tempId = ResourceIdUtil.getId(mContext, "rt_account_member_reg_pwd_et");
		passEt = (EditText) findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_member_reg_bt");
		regBtn = (Button) findViewById(tempId);
		regBtn.setOnClickListener(this);
		
		/* init the register btn to un-enable status, the status will
		 * changed when the checkbox is clicked.
		 * **/
		enableRegBtn(false);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_member_reg_terms_cb_iv");
		termsCbIv = (ImageView) findViewById(tempId);
		termsCbIv.setOnClickListener(this);
		
		//set default checkbox is unchecked
		isCbChecked = false;
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_member_reg_terms_tv");
		termdTv = (TextView) findViewById(tempId);
		termdTv.setOnClickListener(this);
	}
	
	private void enableRegBtn(boolean enabled){
		regBtn.setEnabled(enabled);
		regBtn.setClickable(enabled);
	}

	@Override
	public void onClick(View v) {
		// double-click filter
		if (!DeviceUtil.canDoing()) {
			return;
		}

		if(v == termsCbIv){
			this.onCbIvClicked();
		}else if(v == termdTv){
			R2Logger.i("---- show user terms ---");
			// The callback is empty, so the terms dialog's result has no effect here.
			AcctUserTermsDialog dialog = new AcctUserTermsDialog(mActivity, new AcctCallback() {
				@Override
				public void onCompleted(int code, String msg) {
					
				}
			});
			dialog.open();
		}else if (v == regBtn) {
			this.reg();
		}
	}
	
	//do register action when the button is clicked
	private void reg(){
		// Reset first, so a null Editable leaves an empty string, which checking reports as empty.
		regEmail = "";
		regPass = "";
		
		if(null != emailEt.getText()){
			regEmail = emailEt.getText().toString();
			regEmail = this.clearInputString(regEmail);
		}
		
		if(null != passEt.getText()){
			regPass = passEt.getText().toString();
			regPass = this.clearInputString(regPass);
		}
		
		// The request goes out only when every check passes; otherwise the toast from checking is
		// the only feedback.
		if(this.checking()){
			showLoadingProgressDialog();
			R2Register register = new R2Register(mContext, regEmail, regPass, regCallback);
			register.executeAsync();
		}
	}
	
	/*
	 * base checking here. like input character length validate, null validate,
	 * etc. return true if passed checking.
	 */
	private boolean checking() {
		// Rules run in order and stop at the first failure, so one toast shows; an empty email
		// with an empty password shows only the email-empty message.
		boolean rst = true;

		if (TextUtils.isEmpty(regEmail)) {
			String emailEmptyMsg = this.getStringByName("rt_account_email_empty_error");
			this.showToastMsg(emailEmptyMsg);
			rst = false;
		}else if(!RegexUtil.validEmail(regEmail)){
			String emailFormatMsg = this.getStringByName("rt_account_email_format_error");
			this.showToastMsg(emailFormatMsg);
			rst = false;
		}else if (TextUtils.isEmpty(regPass)) {
			String passEmptyMsg = this.getStringByName("rt_account_password_empty_error");
			this.showToastMsg(passEmptyMsg);
			rst = false;
		}else if(!RegexUtil.validPassword(regPass)){
			String pwdFormatMsg = this.getStringByName("rt_account_password_format_error");
			this.showToastMsg(pwdFormatMsg);
			rst = false;
		}

		return rst;
	}
	
	//change the checkbox UI status (checked & uncheck)
	private void onCbIvClicked(){
		if(isCbChecked){
			//current cb is checked
			termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
			isCbChecked = false;
			
			//disable the register btn
			enableRegBtn(false);
		}else{
			//current cb is uncheck
			termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
			isCbChecked = true;
			
			//enable the register btn
			enableRegBtn(true);
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		this.onCloseClicked();
	}
	
	@Override
	protected void onCloseClicked() {
		R2Logger.i("AccountRegDialog.onCloseClicked ...");
		super.onCloseClicked();
		if(null != callback){
			callback.onCompleted(-1, "cancelled", null);
		}
	}
	
	private void onRegSucceeded(ResponseLoginData responseData){
		R2Logger.i("onRegSucceeded called ...");
		//relative registered data cached in sharedpreference
		LoginInfoUpdateUtil.update(mContext, responseData);
		// The token is saved after the login info update; both happen before the dialog closes.
		R2LoginTokenUtil.saveOrUpdateLoginToken(mContext, responseData.getToken());
		
		// Closed before the callback, so the caller sees the dialog gone; the callback is skipped
		// if the response data is null.
		cancel();
		if (null != callback && null != responseData) {
			callback.onCompleted(R2SDKAPI.RESPONSE_OK, "success", responseData);
		}
	}
	
	private void onRegFailed(String errCode, String errMsg){
		//show register error
		this.showToastMsg(errCode, errMsg);
	}

	/*
	 * remove char ' '.
	 */
	private String clearInputString(String data) {
		String rst = "";
		if (!TextUtils.isEmpty(data)) {
			rst = data.trim().replaceAll(" ", "");
		}
		return rst;
	}

}
