/*
 * Shows the current account's UID, type icon and optional nickname, with a logout button and a
 * second button that binds a guest account or unbinds a Facebook ("2") or Google ("8") account.
 * Each build through initCurrentView first reloads the stored CurrentAccountInfo and then replaces
 * the whole root content, so refreshDialogUI after a bind or unbind shows the new stored state.
 * Logout and close report results to the AcctCallback: 100 "logout" and -1 "cancelled". Guest
 * logout and unbind go through an AcctAlertDialog while this dialog's content is hidden with
 * hideParentRootView(true) and shown again with false. Unbind is asynchronous: unbindCallback
 * clears the local third-party id, saves the account info and rebuilds the view.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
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
import com.evrania.sdk.r2api.R2SDKAPI;

/**
 *管理已绑定的账号dialog
 */
public class AcctManageDialog extends AcctBaseDialog implements View.OnClickListener {

    private int manageRootLayoutId;
    private RelativeLayout manageRootLayout;
    
    private ImageView accountIv;
    private TextView uidTv;
    private TextView loggedTv;
    private TextView nicknameTv;
    private Button leftBtn;
    private Button rightBtn;

    /**
     * Scratch holder for each resource id lookup in initCurrentView; its value has no meaning
     * between lookups.
     */
    private int tempId;
    //管理账号入口：外部进入/内部进入
    private volatile String manage_source;
    private AcctCallback callback;
    //账号信息相关
    private volatile CurrentAccountInfo accountInfo;
    private volatile String r2uid;
    private volatile String account_type;
    
	/**
	 * Source and callback are assigned before initCurrentView because the view build reads
	 * manage_source when it chooses the right button.
	 */
	public AcctManageDialog(Activity mActivity, String source,AcctCallback acctCallback) {
		super(mActivity);
		this.manage_source = source;
		this.callback = acctCallback;
        initCurrentView();
	}

    /**
     * Rebuilds the whole view from stored account info, throwing away the old views.
     */
    public void refreshDialogUI() {
        initCurrentView();
    }

	@Override
    public void initCurrentView() {
        // Must run first, since initViewBasedOnAccountType reads r2uid, account_type and
        // accountInfo.
        initAccountInfo();

    	// Clearing first keeps a refresh from stacking a second copy of the layout on the first.
    	rootRelativeLayout.removeAllViews();
    	manageRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_manage_view");
    	manageRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(manageRootLayoutId, rootRelativeLayout, false);
        rootRelativeLayout.addView(manageRootLayout);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_acct_icon_iv");
        accountIv = (ImageView) manageRootLayout.findViewById(tempId);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_uid_tv");
        uidTv = (TextView) manageRootLayout.findViewById(tempId);

        //nickname textview is hidden by default
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_nickname_tv");
        nicknameTv = (TextView) manageRootLayout.findViewById(tempId);
        // Stays hidden unless initViewBasedOnAccountType finds a non-empty nickname mapping for a
        // Facebook or Google id.
        nicknameTv.setVisibility(View.GONE);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_manage_logged_tv");
        loggedTv = (TextView) manageRootLayout.findViewById(tempId);

        tempId = ResourceIdUtil.getId(mContext,"rt_acct_manage_left_bt");
        leftBtn = (Button)manageRootLayout.findViewById(tempId);
        String logoutString = getStringByName("rt_acct_manage_logout");
        leftBtn.setText(logoutString);
        leftBtn.setOnClickListener(this);
        

        tempId = ResourceIdUtil.getId(mContext,"rt_acct_manage_right_bt");
        rightBtn = (Button)manageRootLayout.findViewById(tempId);
        // Starts hidden; the account type and entry source decide later whether it is shown and
        // with what text.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setOnClickListener(this);
        
        initViewBasedOnAccountType();
    }

    /**
     * 根据账号类型重新设置相关UI
     */
    private void initViewBasedOnAccountType() {

        // Plain concatenation, so r2uid "123" gives "UID:123" and a null uid gives "UID:null".
        String uidString = "UID:" + r2uid;
        uidTv.setText(uidString);

        String loggedInString = getStringByName("rt_acct_manage_logged_in");
        loggedTv.setText(loggedInString);

        // First pass picks the icon and nickname: "2" uses the Facebook id and mapping, "8" the
        // Google ones, and every other type, guest "5" included, gets the guest icon with no
        // nickname.
        if ("2".equalsIgnoreCase(account_type)) {
            int acctType = ResourceIdUtil.getDrawableId(mContext, "rt_acct_facebook_type");
            accountIv.setImageResource(acctType);

            String openId = accountInfo.getFbUid();
            String nickname = SharedPreferenceUtil.getFacebookIdNameMapping(mContext,openId);
            if (!TextUtils.isEmpty(nickname)) {
                String nicknameString = "Facebook:" + nickname;
                nicknameTv.setVisibility(View.VISIBLE);
                nicknameTv.setText(nicknameString);
            }
            
        } else if ("8".equalsIgnoreCase(account_type)) {
            int acctType = ResourceIdUtil.getDrawableId(mContext, "rt_acct_google_type");
            accountIv.setImageResource(acctType);

            String openId = accountInfo.getGoogleAccountUid();
            String nickname = SharedPreferenceUtil.getGoogleAccountIdNameMapping(mContext,openId);
            if (!TextUtils.isEmpty(nickname)) {
                String nicknameString = "Google:" + nickname;
                nicknameTv.setVisibility(View.VISIBLE);
                nicknameTv.setText(nicknameString);
            }
            
        } else {
            int acctType = ResourceIdUtil.getDrawableId(mContext, "rt_acct_guest_type");
            accountIv.setImageResource(acctType);
        }

        
        // Second pass sets the right button: "2" and "8" get unbind unless the source is "out",
        // "5" always gets bind, and any other type hides it.
        if ("2".equalsIgnoreCase(account_type)) {

        	if("out".equalsIgnoreCase(manage_source)){
        		rightBtn.setVisibility(View.GONE);
        	}else{
        		String unbindString = getStringByName("rt_acct_manage_unbind_account");
        		rightBtn.setVisibility(View.VISIBLE);
        		rightBtn.setText(unbindString);
        	}

        } else if ("8".equalsIgnoreCase(account_type)) {
        	if("out".equalsIgnoreCase(manage_source)){
        		rightBtn.setVisibility(View.GONE);
        	}else{
        		String unbindString = getStringByName("rt_acct_manage_unbind_account");
        		rightBtn.setVisibility(View.VISIBLE);
        		rightBtn.setText(unbindString);
        	}
 
        } else if ("5".equalsIgnoreCase(account_type)) {

            String bindString = getStringByName("rt_acct_manage_bind_account");
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(bindString);
            
        } else {
        	rightBtn.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCloseClicked() {
    	// Closing reports -1 "cancelled" so the caller can tell it apart from a logout (100).
    	super.onCloseClicked();
    	if (callback != null) {
    		callback.onCompleted(-1, "cancelled");
    	}
    }
    
    /**
     * 注销当前帐号
     */
    private void logoutCurrentAccount() {
		// Order is logout, dismiss this dialog, then report 100 "logout"; the report is skipped
		// when no callback was given.
		R2SDKAPI.getInstance(mContext).logout(mActivity);

		cancel();
		if (callback != null) {
			callback.onCompleted(100, "logout");
		}
    }
    
    /**
     * 注销访客帐号警告对话框
     */
    private void showLogoutGuestAccountWarningDialog() {

        final AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);

        String logoutGuestAccountWarningText = getStringByName("rt_acct_manage_logout_guest_warning");
        alertDialog.setAlertMsg(logoutGuestAccountWarningText);

        // Cancelling the warning only shows this dialog's content again, with no account change.
        alertDialog.configureCancelBtn(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideParentRootView(false);
            }
        });

        // Confirm goes straight to logout, which cancels this dialog, so the content is not shown
        // again first.
        alertDialog.configureConfirmBtn(true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutCurrentAccount();
            }
        });
        // Hides this dialog's content while the warning is up; each button's handler decides
        // whether it comes back.
        hideParentRootView(true);
        alertDialog.open();
    }

    /**
     * 解绑当前第三方帐号警告对话框
     */
    private void showUnbindTpAccountWarningDialog() {

        final AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);

        String warningText = getStringByName("rt_acct_manage_unbind_account_warning");
        alertDialog.setAlertMsg(warningText);

        alertDialog.configureCancelBtn(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideParentRootView(false);
            }
        });

        alertDialog.configureConfirmBtn(true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shows this dialog's content again before the request starts, so the progress
                // indicator and the rebuilt view appear over it.
                hideParentRootView(false);
                unbindTpAccount();
            }
        });
        hideParentRootView(true);
        alertDialog.open();

    }
    
    /**
     * 解绑第三方平台帐号
     */
    private void unbindTpAccount() {

        // Only types "2" and "8" send a request, passing the same type code on; any other type
        // does nothing and shows no progress.
        if ("2".equalsIgnoreCase(account_type)) {

        	showLoadingProgressDialog();
        	R2SDK.getInstance(mContext).unbindThirdPartyUid(r2uid, "2", unbindCallback);

        } else if ("8".equalsIgnoreCase(account_type)) {
        	showLoadingProgressDialog();
        	R2SDK.getInstance(mContext).unbindThirdPartyUid(r2uid, "8", unbindCallback);
        }

    }
    
    /**
     * Shared by both unbind types; every outcome dismisses the progress indicator, only success
     * changes account state, and an error just shows its description as a toast.
     */
    private R2Callback<ResponseUnbindThirdPartyUidData> unbindCallback = new R2Callback<ResponseUnbindThirdPartyUidData>() {

		@Override
		public void onSuccess(ResponseUnbindThirdPartyUidData result) {
			cancelLoadingProgressDialog();
			handleUnbindTpAccountSuccess(result);
		}

		@Override
		public void onCancel() {
			cancelLoadingProgressDialog();					
		}

		@Override
		public void onError(R2Error error) {
			cancelLoadingProgressDialog();
            showToastMsg(error.getDesc());
		}
    	
    };
    
    /**
     * 处理解绑第三方帐号成功事件
     * @param result
     */
    private void handleUnbindTpAccountSuccess(ResponseUnbindThirdPartyUidData result) {
    	R2Logger.e("AcctManageDialog.handleUnbindTpAccountSuccess called ...");

        // Signs out of the matching platform and blanks the stored id for it, so the nickname
        // lookup finds nothing on rebuild.
        if ("2".equalsIgnoreCase(account_type)) {

            R2SDKAPI.getInstance(mContext).logoutFacebookAccount();

            accountInfo.setFbUid("");

        } else if ("8".equalsIgnoreCase(account_type)) {


            R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);

            accountInfo.setGoogleAccountUid("");
        }
        
        // Saved before refreshDialogUI because the refresh rereads account info through
        // getCurrentAccountInfo; without it the rebuilt view could still show the unbound account.
        CurrentAccountInfo.saveCurrentAccountInfo(mContext,accountInfo);

        refreshDialogUI();
    }
    
    @Override
    public void onClick(View v) {

        if (!DeviceUtil.canDoing())
            return;
    	
        // Guest accounts ("5") get a warning before logout; every other type logs out at once.
        if (v == leftBtn) {

            if ("5".equalsIgnoreCase(account_type)) {

                showLogoutGuestAccountWarningDialog();
                
            } else {

            	logoutCurrentAccount();
            }

        } else if (v == rightBtn) {

            if ("2".equalsIgnoreCase(account_type)) {

                showUnbindTpAccountWarningDialog();

            } else if ("8".equalsIgnoreCase(account_type)) {

                showUnbindTpAccountWarningDialog();

            } else if ("5".equalsIgnoreCase(account_type)) {
                // Only code 200 rebuilds the view to show the bound account; any other code just
                // shows this dialog's content again.
                final AcctBindDialog bindDialog = new AcctBindDialog(mActivity, new AcctCallback(){
					@Override
					public void onCompleted(int code, String msg) {
						hideParentRootView(false);
						if (code == 200) {
							R2Logger.i("--- binding is successfull ---");
							handleBindAccountSuccess(code,msg);
						}
					}
                });
                hideParentRootView(true);
				bindDialog.open();
            }


		}
    }

    /**
     * Copies uid and type into fields so the UI and click handlers all read the same snapshot
     * until the next rebuild.
     */
    private void initAccountInfo() {
        accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
        r2uid = accountInfo.getR2Uid();
        account_type = accountInfo.getType();
    }

    /**
     * 处理绑定账号成功
     * @param code
     * @param type
     */
    private void handleBindAccountSuccess(int code, String type){

    	refreshDialogUI();
    }
    
}
