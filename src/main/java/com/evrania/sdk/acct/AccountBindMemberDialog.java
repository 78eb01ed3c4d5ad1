/*
 * Shows a dialog that links the signed-in account to an email-and-password member account. The
 * bind button starts disabled and is enabled only while the terms image is toggled on. Pressing it
 * cleans both inputs and validates them in order; if the stored account has an r2uid, it then runs
 * R2AccountBind asynchronously with bindCallback. On success the email is saved as the member uid,
 * the dialog closes and the caller gets code 200 with the email, while on error a toast shows the
 * code and description. Closing or the back key reports -1 with "cancelled", and a cancelled
 * request only hides the progress dialog.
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

import com.evrania.sdk.R2AccountBind;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.CurrentAccountInfo;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

public class AccountBindMemberDialog extends AcctBaseDialog implements View.OnClickListener {

    private LinearLayout bindLinearLayout;
    private EditText emailEt;
    private EditText passEt;
    private TextView termdTv;
    private ImageView termsCbIv;

    private volatile String bindEmail;
    private volatile String bindPass;
    /**
     * Mirrors the checked image; onCbIvClicked flips this flag together with the image and the
     * bind button, so the three stay in step.
     */
    private volatile boolean isCbChecked = false;

    private AcctCallback callback;

    private volatile CurrentAccountInfo accountInfo;
    private Button bindBtn;

    public AccountBindMemberDialog(Activity activity, AcctCallback callback) {
        super(activity);
        this.callback = callback;
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        int tempId = ResourceIdUtil.getLayoutId(mContext, "rt_account_bind_member_view");
        bindLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(tempId, rootRelativeLayout, false);
        rootRelativeLayout.addView(bindLinearLayout);

        // EditText IDs
        tempId = ResourceIdUtil.getId(mContext, "rt_account_member_bind_email_et");
        emailEt = (EditText) findViewById(tempId);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_member_bind_pwd_et");
        passEt = (EditText) findViewById(tempId);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_member_bind_bt");
        bindBtn = (Button) findViewById(tempId);
        bindBtn.setOnClickListener(this);
        // The button stays disabled until the terms box is ticked, so no bind can start before
        // that.
        enableBindBtn(false);

        // Terms CheckBox
        tempId = ResourceIdUtil.getId(mContext, "rt_account_member_bind_terms_cb_iv");
        termsCbIv = (ImageView) findViewById(tempId);
        termsCbIv.setOnClickListener(this);
        isCbChecked = false;

        // Terms TextView
        tempId = ResourceIdUtil.getId(mContext, "rt_account_member_bind_terms_tv");
        termdTv = (TextView) findViewById(tempId);
        termdTv.setOnClickListener(this);
    }

    private void enableBindBtn(boolean isEnabled) {
        bindBtn.setEnabled(isEnabled);
        bindBtn.setClickable(isEnabled);
    }

    @Override
    public void onClick(View v) {
        if (DeviceUtil.canDoing()) {
            if (v == termsCbIv) {
                onCbIvClicked();
            } else if (v == termdTv) {
                // The terms dialog's result is ignored here; it is opened only to display the
                // terms.
                AcctUserTermsDialog dialog = new AcctUserTermsDialog(mActivity, new AcctCallback() {

                    @Override
                    public void onCompleted(int code, String loginType) {

                    }

                });
                dialog.open();
            } else if (v == bindBtn) {
                bind();
            }
        }
    }

    private void bind() {
        // Both fields are reset first so that a blank or null input cannot reuse values from an
        // earlier attempt.
        bindEmail = "";
        bindPass = "";
        if (emailEt.getText() != null) {
            bindEmail = clearInputString(emailEt.getText().toString());
        }

        if (passEt.getText() != null) {
            bindPass = clearInputString(passEt.getText().toString());
        }
        // The account is read only when every check passes, and accountInfo is kept for
        // onBindSucceeded.
        if (checking()) {
            accountInfo = CurrentAccountInfo.getCurrentAccountInfo(mContext);
            String currentR2Uid = accountInfo.getR2Uid();
            if (TextUtils.isEmpty(currentR2Uid)) {
                // Code -500 is passed as text because this dialog's onBindFailed takes a String
                // code.
                onBindFailed("-500", "r2uid is null");
            } else {
                showLoadingProgressDialog();
                R2AccountBind accountBind = new R2AccountBind(mContext, currentR2Uid, bindEmail, bindPass, bindCallback);
                // The result arrives through bindCallback, and each of its three branches hides
                // the progress dialog shown just before.
                accountBind.executeAsync();
            }
        }
    }

    private R2Callback<ResponseBindR2AccountData> bindCallback = new R2Callback<ResponseBindR2AccountData>() {

        @Override
        public void onSuccess(ResponseBindR2AccountData result) {
            cancelLoadingProgressDialog();
            onBindSucceeded();
        }

        @Override
        public void onCancel() {
            cancelLoadingProgressDialog();
        }

        @Override
        public void onError(R2Error error) {
            cancelLoadingProgressDialog();
            // A null error hides the progress dialog but shows no message and leaves the dialog
            // open.
            if (error != null) {
                onBindFailed(error.getCode(), error.getDesc());
            }
        }
    };

    /**
     * Checks stop at the first failure, so only one toast appears: empty email, then bad email
     * format, then empty password, then bad password format. For example, an empty email with an
     * empty password shows just the empty-email message.
     */
    private boolean checking() {
        boolean rst = true;
        // email
        if (TextUtils.isEmpty(bindEmail)) {
            showToastMsg(getStringByName("rt_account_email_empty_error"));
            rst = false;
        } else if (!RegexUtil.validEmail(bindEmail)) {
            showToastMsg(getStringByName("rt_account_email_format_error"));
            rst = false;
        } else if (TextUtils.isEmpty(bindPass)) {
            showToastMsg(getStringByName("rt_account_password_empty_error"));
            rst = false;
        } else if (!RegexUtil.validPassword(bindPass)) {
            showToastMsg(getStringByName("rt_account_password_format_error"));
            rst = false;
        }
        return rst;
    }

    private String clearInputString(String input) {
        String rst = "";
        if (!TextUtils.isEmpty(input)) {
            rst = input.trim().replaceAll(" ", "");
        }
        return rst;
    }

    private void onCbIvClicked() {
        if (isCbChecked) {
            // Unticking disables the button again, so the box must be ticked at the moment bind is
            // pressed.
            termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
            isCbChecked = false;
            enableBindBtn(false);
        } else {
            termsCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
            isCbChecked = true;
            enableBindBtn(true);
        }
    }

    @Override
    protected void onCloseClicked() {
        R2Logger.i("AccountBindMemberDialog.onCloseClicked ...");
        super.onCloseClicked();
        if (callback != null) {
            callback.onCompleted(-1, "cancelled");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Going back runs the same close path, so the caller is told -1 "cancelled" here as well.
        onCloseClicked();
    }

    private void onBindSucceeded() {
        // The cleaned email, the same value sent to the server, becomes the stored member uid
        // before the account is saved.
        accountInfo.setMemberAccountUid(bindEmail);
        CurrentAccountInfo.saveCurrentAccountInfo(mContext, accountInfo);
        cancel();
        if (callback != null) {
            callback.onCompleted(200, bindEmail);
        }
    }

    private void onBindFailed(String errCode, String errMsg) {
        // Only the toast is shown; the caller is not told of the failure and the dialog stays open
        // for another try.
        showToastMsg(errCode, errMsg);
    }

}
