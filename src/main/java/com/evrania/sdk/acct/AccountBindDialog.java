/*
 * Shows a dialog that links the signed-in account to a Facebook or Google identity. A click on
 * either button does four things: it re-reads the stored account into accountInfo, notes the
 * chosen provider in currentBindType, clears that provider's earlier sign-in, and starts the bind
 * with the shared bindCallback behind a progress dialog. When the callback succeeds, it reads both
 * fields to store the returned third-party uid, saves the account, closes the dialog and reports
 * code 200 with the type. Closing or going back reports -1 with "cancelled", while a failed bind
 * only shows a toast and leaves the dialog open.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class AccountBindDialog extends AcctBaseDialog implements View.OnClickListener {
    private RelativeLayout bindRootLayout; // 主布局容器
    private int bindRootLayoutId;
    private RelativeLayout bindFacebookLayout;
    private RelativeLayout bindGoogleLayout;
    private int tempId;
    /**
     * Set on each click and kept so that onBindSucceeded updates and saves this same object once
     * the asynchronous bind answers.
     */
    private volatile CurrentAccountInfo accountInfo;
    private volatile String currentBindType; // 2 fb ,8 google

    private AcctCallback callback;

    public AccountBindDialog(Activity activity, AcctCallback bindCallback) {
        super(activity);
        this.callback = bindCallback;
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        // 加载布局
        bindRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_bind_view");
        // The view is inflated with rootRelativeLayout for its layout params but not attached, and
        // the next line adds it, so it is attached exactly once.
        bindRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(bindRootLayoutId, rootRelativeLayout, false);
        rootRelativeLayout.addView(bindRootLayout);

        // 获取控件
        tempId = ResourceIdUtil.getId(mContext, "rt_account_bind_google_bt_container");
        bindGoogleLayout = (RelativeLayout) bindRootLayout.findViewById(tempId);
        bindGoogleLayout.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_bind_facebook_bt_container");
        bindFacebookLayout = (RelativeLayout) bindRootLayout.findViewById(tempId);
        bindFacebookLayout.setOnClickListener(this);

    }

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        onBindCancelled();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onCloseClicked();
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless DeviceUtil.canDoing() returns true. Past that gate the account
        // is re-read on every click rather than cached from construction.
        if (DeviceUtil.canDoing()) {
            accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
            String currentR2Uid = accountInfo.getR2Uid();
            // Without a stored r2uid no bind starts; the user sees a toast with code -500 and the
            // dialog stays open.
            if (TextUtils.isEmpty(currentR2Uid)) {
                onBindFailed(-500, "r2uid is null");
            } else if (v == bindFacebookLayout) {
                // This is set before the asynchronous call so that the callback knows which uid
                // field to fill.
                currentBindType = "2";

                // 清除 facebook 的状态
                R2SDKAPI.getInstance(mContext).logoutFacebookAccount();

                showLoadingProgressDialog();
                R2SDKAPI.getInstance(mContext).bindFacebook(mActivity, currentR2Uid, bindCallback);
            } else if (v == bindGoogleLayout) {
                currentBindType = "8";
                // 清除 google 的状态
                R2SDKAPI.getInstance(mContext).logoutGoogleAccount(mActivity);

                // 开始绑定 google 帐号
                showLoadingProgressDialog();
                R2SDKAPI.getInstance(mContext).bindGoogleAccount(mActivity, currentR2Uid, bindCallback);
            }
        }
    }

    /**
     * Both buttons share this callback, so a result is told apart only by currentBindType as set
     * by the latest click.
     */
    private R2APICallback<ResponseBindThirdPartyUidData> bindCallback = new R2APICallback<ResponseBindThirdPartyUidData>() {

        @Override
        public void onCompleted(int code, String msg, ResponseBindThirdPartyUidData responseBindThirdPartyUidData) {
            cancelLoadingProgressDialog();
            // A non-null payload is required as well as RESPONSE_OK, since onBindSucceeded reads
            // the uid from it. Any other outcome goes to onBindFailed with the server's code and
            // message.
            if (code == R2SDKAPI.RESPONSE_OK && responseBindThirdPartyUidData != null) {
                onBindSucceeded(responseBindThirdPartyUidData);
            } else {
                onBindFailed(code, msg);
            }
        }

    }; // bind Callback END

    private void onBindSucceeded(ResponseBindThirdPartyUidData bindData) {
        R2Logger.i("AcctBindDialog.onBindSucceeded called..");

        String tp_uid = bindData.getInputTPUid();
        if ("2".equalsIgnoreCase(currentBindType)) {
            // 保存当前登录用户信息
            accountInfo.setFbUid(tp_uid);
        } else if ("8".equalsIgnoreCase(currentBindType)) {
            accountInfo.setGoogleAccountUid(tp_uid);
        }
        // The whole account, with the new uid set, is written back before the dialog closes and
        // the caller is told.
        CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);

        // 绑定对话框关闭
        cancel();

        if (callback != null) {
            // On success the second argument carries the bind type ("2" or "8"), not a message.
            callback.onCompleted(200, currentBindType);
        }
    }

    private void onBindFailed(int errCode, String errMsg) {
        // Only a toast is shown; the caller's callback is not invoked, so it hears nothing until a
        // later success or a close.
        showToastMsg("" + errCode, errMsg);
    }

    private void onBindCancelled() {
        if (callback != null) {
            callback.onCompleted(-1, "cancelled");
        }
    }
}
