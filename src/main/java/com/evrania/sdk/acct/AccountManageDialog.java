/*
 * Shows the signed-in account and runs bind, unbind and logout flows from three buttons. Each
 * build or refresh reloads the cached CurrentAccountInfo into fields, reinflates the layout into
 * rootRelativeLayout, and sets the icon, labels and button texts from the account type string. A
 * click that opens a child dialog (alert, bind member, bind account) first hides this dialog's
 * root view. The child's callback shows the view again and calls refreshDialogUI when the step
 * reports success. Unbinding goes through R2SDK with unbindCallback, which clears the matching
 * third-party uid, saves the account info and rebuilds the UI; close and logout report to the
 * AcctCallback.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.r2api.R2SDKAPI;

/**
 * Current account manager
 */
public class AccountManageDialog extends AcctBaseDialog implements View.OnClickListener {
	
	/**
	 * Gets -1 with "cancelled" on close or back and 100 with "logout" after logout; every call is
	 * guarded, so it may be null.
	 */
	private AcctCallback callback;
	
	/**
	 * tempId is scratch space reused for each resource id lookup in initCurrentView.
	 */
	private int manageRootLayoutId, tempId;
	private RelativeLayout manageRootLayout;
	
	private ImageView accountIv;
	private TextView loggedTv, nicknameTv, uidTv;
	private Button topBtn, middleBtn, bottomBtn;

	/**
	 * Snapshot of the cached account taken by initAccountInfo; every branch in this class reads it
	 * until the next refresh replaces it.
	 */
	private volatile CurrentAccountInfo accountInfo;
	/**
	 * Copied from accountInfo at load time, so the type checks in onClick and unbindTpAccount see
	 * the type shown on screen.
	 */
	private volatile String r2uid, account_type;
	
	/**
	 * openSource is neither stored nor used; the view is built here so it is ready before the
	 * dialog opens.
	 */
	public AccountManageDialog(Activity context, String openSource, AcctCallback acctCallback) {
		super(context);
		callback = acctCallback;
		initCurrentView();
	}
	
	/**
	 * Reloads from cache, so any change to accountInfo must be saved with
	 * CurrentAccountInfo.saveCurrentAccountInfo first, or the old values reappear.
	 */
	public void refreshDialogUI(){
		initCurrentView();
	}
	
	@Override
	public void initCurrentView() {
		initAccountInfo();
		
		// Clearing old children first lets refreshDialogUI run any number of times without
		// stacking layouts.
		rootRelativeLayout.removeAllViews();
		manageRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_manage_view");
		manageRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(manageRootLayoutId, rootRelativeLayout, false);
		rootRelativeLayout.addView(manageRootLayout);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_acct_icon_iv");
		accountIv = (ImageView) manageRootLayout.findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_logged_tv");
		loggedTv = (TextView) manageRootLayout.findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_nickname_tv");
		nicknameTv = (TextView) manageRootLayout.findViewById(tempId);
		//hidden until the account type shows a nickname
		nicknameTv.setVisibility(View.GONE);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_uid_tv");
		uidTv = (TextView) manageRootLayout.findViewById(tempId);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_top_bt");
		topBtn = (Button) manageRootLayout.findViewById(tempId);
		topBtn.setOnClickListener(this);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_middle_bt");
		middleBtn = (Button) manageRootLayout.findViewById(tempId);
		middleBtn.setOnClickListener(this);
		
		tempId = ResourceIdUtil.getId(mContext, "rt_account_manage_bottom_bt");
		bottomBtn = (Button) manageRootLayout.findViewById(tempId);
		bottomBtn.setOnClickListener(this);
		
		// Must run after every view is looked up, because it writes into all of them.
		initViewBasedOnAccountType();
	}
	
	//init account info to cache
	private void initAccountInfo(){
		accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
		r2uid = accountInfo.getR2Uid();
		account_type = accountInfo.getType();
	}
	
	//init relative UI based on account category
	private void initViewBasedOnAccountType(){
		// Label prefix for the nickname row; for example, a prefix "Nickname" and a cached name
		// "X" give "Nickname:X".
		String nicknameString = this.getStringByName("rt_account_manage_nickname_txt");
		// The account type string picks the icon, the logged-in text and the nickname source; any
		// type other than 111, 2 and 8 falls to the guest branch.
		if("111".equalsIgnoreCase(account_type)){
			//member account logged in
			int acctType = ResourceIdUtil.getDrawableId(mContext, "rt_acct_member_circle_icon");
			accountIv.setImageResource(acctType);
			String loggedInString = this.getStringByName("rt_account_manage_logged_member");
			loggedTv.setText(loggedInString);
			
			//set nickname info
			nicknameTv.setVisibility(View.VISIBLE);
			nicknameTv.setText(nicknameString + ":" + accountInfo.getMemberAccountUid());
		}else if("2".equalsIgnoreCase(account_type)){
			//facebook account logged in
			int acctType = ResourceIdUtil.getDrawableId(mContext, "rt_acct_facebook_circle_icon");
			accountIv.setImageResource(acctType);
			String loggedInString = this.getStringByName("rt_account_manage_logged_facebook");
			loggedTv.setText(loggedInString);
			
			//set nickname info
			String openId = accountInfo.getFbUid();
			// The name comes from a locally stored id-to-name mapping; if none is cached, the row
			// keeps the GONE state set in initCurrentView.
			String nickname = SharedPreferenceUtil.getFacebookIdNameMapping(mContext, openId);
			if(!TextUtils.isEmpty(nickname)){
				nicknameTv.setVisibility(View.VISIBLE);
				//nickname to show
				nicknameTv.setText(nicknameString + ":" + nickname);
			}
		}else if("8".equalsIgnoreCase(account_type)){
			//google account logged in
			int acctType = ResourceIdUtil.getDrawableId(mContext, "rt_acct_google_circle_icon");
			accountIv.setImageResource(acctType);
			String loggedInString = this.getStringByName("rt_account_manage_logged_google");
			loggedTv.setText(loggedInString);
			
			//set nickname info
			String openId = accountInfo.getGoogleAccountUid();
			String nickname = SharedPreferenceUtil.getGoogleAccountIdNameMapping(mContext, openId);
			if(!TextUtils.isEmpty(nickname)){
				nicknameTv.setVisibility(View.VISIBLE);
				//nickname to show
				nicknameTv.setText(nicknameString + ":" + nickname);
			}
		}else{
			//guest account logged in.
			int acctType = ResourceIdUtil.getDrawableId(mContext, "rt_acct_guest_circle_icon");
			accountIv.setImageResource(acctType);
			String loggedInString = this.getStringByName("rt_account_manage_logged_guest");
			loggedTv.setText(loggedInString);
			// Hidden again explicitly so the guest view never shows a nickname.
			nicknameTv.setVisibility(View.GONE);
		}
		
		// For example, an r2uid of 123 gives "UID:123".
		String uidString = "UID:" + r2uid;
		uidTv.setText(uidString);
		
		// Type 111 hides the top and middle buttons, leaving only logout; every other type keeps
		// the top button visible.
		if("111".equalsIgnoreCase(account_type)){
			topBtn.setVisibility(View.GONE);
			middleBtn.setVisibility(View.GONE);
		}else if("2".equalsIgnoreCase(account_type)
				|| "8".equalsIgnoreCase(account_type)){
			// Types 2 and 8 turn the middle button into unbind; other non-111 types get the bind
			// text.
			String unbindString = this.getStringByName("rt_acct_manage_unbind_account");
			middleBtn.setText(unbindString);
		}else{
			String bindString = this.getStringByName("rt_acct_manage_bind_account");
			middleBtn.setText(bindString);
		}
	}
	
	@Override
	protected void onCloseClicked() {
		super.onCloseClicked();
		// Cancel is reported only after the base class has handled the close.
		if(null != callback){
			callback.onCompleted(-1, "cancelled");
		}
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Back reports the same -1 cancel as the close icon.
		this.onCloseClicked();
	}
	
	//logout current account (whatever guest, member or third party)
	private void logoutCurrentAccount(){
		// All three logouts run whatever the active type is; the dialog then closes before the
		// callback fires.
		R2SDKAPI.getInstance(mContext).logout(mActivity);
		R2FacebookApi.logout();
		R2GoogleGamesApi.logoutGoogleAccount(mActivity);
		//directly close this dialog when logout
		cancel();
		//callback logout
		if(null != callback){
			// Reported after cancel(), so the caller sees this dialog already closed.
			callback.onCompleted(100, "logout");
		}
	}
	
	// show guest account warning dialog before logging out.
	private void showLogoutGuestAccountWarningDialog(){
		// Guest-only warning: cancel restores this dialog's view, and confirm logs out, which
		// closes this dialog.
		final AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);
		String logoutGuestAccountWarningText = this.getStringByName("rt_acct_manage_logout_guest_warning");
		alertDialog.setAlertMsg(logoutGuestAccountWarningText);
		// AcctAlertDialog cancels itself before running either listener.
		alertDialog.configureCancelBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//cancel to return current dialog
				hideParentRootView(false);
			}
		});
		alertDialog.configureConfirmBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//confirm guest logout
				logoutCurrentAccount();
			}
		});
		// Hides this dialog's content so only the alert is visible; each path out of the alert
		// must restore it or close this dialog.
		hideParentRootView(true);
		alertDialog.open();
	}
	
	//show unbind third party account (facebook or google) alert dialog
	private void showUnbindTpAccountWarningDialog(){
		// Three exits: the close icon restores the view, confirm restores it and unbinds, and the
		// relabelled cancel button binds a member account and then unbinds.
		final AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);
		alertDialog.showCloseIcon();
		
		//--- define alert dialog when user click top right "x" button ---
		DialogInterface.OnCancelListener dialogCancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				//cancel to return current dialog
				hideParentRootView(false);
			}
		};
		
		// Fired from AcctAlertDialog.onCloseClicked, which the close icon triggers once
		// showCloseIcon has made it visible.
		alertDialog.setDialogCancelListener(dialogCancel);
		String warningText = this.getStringByName("rt_account_manage_unbind_account_warning");
		alertDialog.setAlertMsg(warningText);
		
		//set confirm button
		String unbindText = this.getStringByName("rt_account_manage_unbind_confirm");
		alertDialog.setConfirmBtnText(unbindText);
		alertDialog.configureConfirmBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//confirm unbinding the bound account
				hideParentRootView(false);
				unbindTpAccount();
			}
		});
		
		//set cancel button (actually as an upgrade action button)
		String cancelText = this.getStringByName("rt_account_manage_unbind_upgrade");
		alertDialog.setCancelBtnText(cancelText);
		alertDialog.configureCancelBtn(true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view is not restored here; bindMemberForUnbindCallback restores it when the
				// bind dialog completes.
				bindMemberAccountForUnbind();
			}
		});
		
		hideParentRootView(true);
		alertDialog.open();
	}
	
	//unbind third party account
	private void unbindTpAccount(){
		// Sends the same type code to the server; for any type other than 2 and 8, nothing runs
		// and no progress dialog appears.
		if("2".equalsIgnoreCase(account_type)){
			//unbind third party account
			showLoadingProgressDialog();
			R2SDK.getInstance(mContext).unbindThirdPartyUid(r2uid, "2", unbindCallback);
		}else if("8".equalsIgnoreCase(account_type)){
			//unbind third party account
			showLoadingProgressDialog();
			R2SDK.getInstance(mContext).unbindThirdPartyUid(r2uid, "8", unbindCallback);
		}
	}
	
	//unbind third party account success
	private void handleUnbindTpAccountSuccess(ResponseUnbindThirdPartyUidData responseUnbindData){
		R2Logger.e("AcctManageDialog.handleUnbindTpAccountSuccess called ...");
		// Only the uid for the provider just unbound is cleared. Saving before refresh lets
		// initAccountInfo read the updated account back from the cache.
		if("2".equalsIgnoreCase(account_type)){
			//logout facebook account first
			R2SDKAPI.getInstance(mContext).logoutFacebookAccount();
			accountInfo.setFbUid("");
		}else if("8".equalsIgnoreCase(account_type)){
			//logout google account first
			R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);
			accountInfo.setGoogleAccountUid("");
		}
		
		//save to cache with updated info
		CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
		//reinit current dialog with updated account info
		this.refreshDialogUI();
	}
	
	//show bind member account dialog task
	private void bindMemberAccountForUnbind(){
		// Binding is the first step; the unbind follows only if bindMemberForUnbindCallback gets
		// code 200.
		AccountBindMemberDialog bindDialog = new AccountBindMemberDialog(mActivity, bindMemberForUnbindCallback);
		hideParentRootView(true);
		bindDialog.open();
	}
	
	private void handleBindAccountSuccess(){
		this.refreshDialogUI();
	}
	
	@Override
	public void onClick(View v) {
		// The same click filter as in registration; rejected clicks are dropped before any branch
		// runs.
		if (!DeviceUtil.canDoing()) {
			return;
		}
		
		if(v == topBtn){
			//bind member account
			AccountBindMemberDialog bindDialog = new AccountBindMemberDialog(mActivity, bindMemberCallback);
			hideParentRootView(true);
			bindDialog.open();
		}else if(v == middleBtn){
			// The middle button acts only for types 2, 8 and 5; for other types the click does
			// nothing.
			if("2".equalsIgnoreCase(account_type) || "8".equalsIgnoreCase(account_type)){
				//show unbind warning
				showUnbindTpAccountWarningDialog();
			}else if("5".equalsIgnoreCase(account_type)){
				//bind account
				AccountBindDialog bindDialog = new AccountBindDialog(mActivity, new AcctCallback() {
					@Override
					public void onCompleted(int errorCode, String msg) {
						//return back to reload current dialog 
						hideParentRootView(false);
						// Only 200 counts as success; any other code just shows this dialog again
						// without reloading.
						if(errorCode == 200){
							R2Logger.i("--- binding is successfull ---");
							handleBindAccountSuccess();
						}
					}
				});
				hideParentRootView(true);
				bindDialog.open();
			}
		}else if(v == bottomBtn){
			//logout current account
			if("5".equalsIgnoreCase(account_type)){
				showLogoutGuestAccountWarningDialog();
			}else{
				logoutCurrentAccount();
			}
		}
	}
	
	//define third party unbind result callback
	private R2Callback<ResponseUnbindThirdPartyUidData> unbindCallback = new R2Callback<ResponseUnbindThirdPartyUidData>() {
		@Override
		public void onSuccess(ResponseUnbindThirdPartyUidData result) {
			cancelLoadingProgressDialog();
			//result is unbind success status, no need to perform other processing logic
			handleUnbindTpAccountSuccess(result);
		}
		
		@Override
		public void onCancel() {
			cancelLoadingProgressDialog();
			CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
			refreshDialogUI();
		}
		
		@Override
		public void onError(R2Error error) {
			//show unbind error info
			cancelLoadingProgressDialog();
			showToastMsg(error.getCode(), error.getDesc());
			CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
			refreshDialogUI();
		}
	};
	
	/**
	 * On success, msg holds the new member account id, set on accountInfo before unbinding. All
	 * three unbindCallback paths save accountInfo, so the id is stored whatever the unbind result.
	 */
	private AcctCallback bindMemberForUnbindCallback = new AcctCallback() {
		@Override
		public void onCompleted(int errorCode, String msg) {
			hideParentRootView(false);
			if(errorCode == 200){
				R2Logger.e("upgrade successfully, email = "+msg);
				//upgrade as member account
				accountInfo.setMemberAccountUid(msg);
				//Unbind facebook or google
				unbindTpAccount();
			}
		}
	};
	
	/**
	 * Used by the top button; on any code but 200 it only shows this dialog again.
	 */
	private AcctCallback bindMemberCallback = new AcctCallback() {
		@Override
		public void onCompleted(int errorCode, String msg) {
			hideParentRootView(false);
			if(errorCode == 200){
				handleBindAccountSuccess();
			}
		}
	};
	
}
