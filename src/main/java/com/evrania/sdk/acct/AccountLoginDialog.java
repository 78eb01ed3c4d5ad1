/*
 * Shows an email and password login form inside the base dialog's root layout and funnels every
 * login route (email form, registration dialog, Google, Facebook, guest and saved token) into
 * onLoginSucceeded, which may show a guest warning before callbackLoginSuccess tracks events,
 * closes the dialog and reports to the caller. The constructor builds the views through
 * initCurrentView with the form hidden, and afterShow then tries a token login, revealing the form
 * only when no token exists or that login fails or is cancelled. The fields loginEmail, loginPass
 * and isCbChecked are written on click and read again when the asynchronous email login reports
 * back, while currentLoginData carries the result from onLoginSucceeded to callbackLoginSuccess.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.sec.LocalDataProtection;
import com.evrania.sdk.track.R2TrackApi;
import com.evrania.sdk.track.TrackEvent;

public class AccountLoginDialog extends AcctBaseDialog implements View.OnClickListener {

    /**
     * SharedPreferences key for the email, written after each successful email login and used to
     * prefill the form on the next open.
     */
    private static final String SAVE_ACCOUNT_KEY = "r2accountloggedemail";

    /**
     * SharedPreferences key for the password, written through LocalDataProtection only when the
     * remember box is checked at login success, and reset to an empty string otherwise.
     */
    private static final String SAVE_PASS_KEY = "r2accountloggedpassword";

    private LinearLayout loginRootLayout;


    /**
     * Layout id resolved by resource name at runtime through ResourceIdUtil, as every view id in
     * this class is.
     */
    private int loginRootLayoutId;

    private EditText emailEt;
    private EditText passEt;
    private Button loginBtn;

    private ImageView rememberCbIv;
    private TextView rememberTv;

    private RelativeLayout regRelativeLayout;

    private Button googleLoginBtn;
    private Button facebookLoginBtn;
    private Button guestLoginBtn;

    /**
     * Caller's callback; it only ever receives RESPONSE_OK with the login data, since failures are
     * shown as toasts and cancels are ignored.
     */
    private R2APICallback<ResponseLoginData> callback;

    /**
     * Volatile because login() sets these and onAccountLoggedInSucceeded reads them later, when
     * the asynchronous email request reports back.
     */
    private volatile String loginEmail;
    private volatile String loginPass;

    private volatile boolean isCbChecked = false; // 'remember the password' checkbox state.
    /**
     * Set by onLoginSucceeded and read by callbackLoginSuccess and logEvents, which for a pure
     * guest account run only after the warning's confirm button is clicked.
     */
    private volatile ResponseLoginData currentLoginData;

    /**
     * Used only by the email login; each outcome first closes the progress dialog that login()
     * opened, and an error with a null R2Error closes it without any toast.
     */
    private R2Callback<ResponseLoginData> accountLoginCallback = new R2Callback<ResponseLoginData>() {

        @Override
        public void onSuccess(ResponseLoginData result) {
            cancelLoadingProgressDialog();

            onAccountLoggedInSucceeded(result);
        }



        @Override
        public void onCancel() {
            cancelLoadingProgressDialog();
        }

        @Override
        public void onError(R2Error error) {
            cancelLoadingProgressDialog();
            if (null != error) {
                onLoginFailed(error.getCode(), error.getDesc());
            }
        }
    };

    public AccountLoginDialog(Activity activity, R2APICallback<ResponseLoginData> cb) {
        super(activity);
        // Stored before initCurrentView, so the view tree is complete as soon as the constructor
        // returns.
        this.callback = cb;
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        loginRootLayoutId = ResourceIdUtil.getLayoutId(mContext, "rt_account_login_view");

        // Inflated with attachToRoot false and then added explicitly, so the layout params come
        // from rootRelativeLayout while the returned view is the LinearLayout itself.
        loginRootLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(loginRootLayoutId, rootRelativeLayout, false);
        rootRelativeLayout.addView(loginRootLayout);

        int tempId = ResourceIdUtil.getId(mContext, "rt_account_member_login_email_et");
        emailEt = (EditText) findViewById(tempId);
        emailEt.setText(getLastLoggedAccount());

        tempId = ResourceIdUtil.getId(mContext, "rt_account_member_login_pass_et");
        passEt = (EditText) findViewById(tempId);

        // Read once and reused below, because a non-empty saved password is what decides the
        // initial checkbox state.
        String lastLoggedPassword = getLastLoggedPassword();
        passEt.setText(lastLoggedPassword);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_member_login_bt");
        loginBtn = (Button) findViewById(tempId);
        loginBtn.setClickable(true);
        loginBtn.setOnClickListener(this);
        loginBtn.setEnabled(true);


        tempId = ResourceIdUtil.getId(mContext, "rt_account_remember_pwd_cb_iv");
        rememberCbIv = (ImageView) findViewById(tempId);
        rememberCbIv.setOnClickListener(this);
        // Provisional value; the branch below overwrites it from the saved password.
        isCbChecked = false;

        tempId = ResourceIdUtil.getId(mContext, "rt_account_remember_pwd_tv");
        rememberTv = (TextView) findViewById(tempId);
        rememberTv.setOnClickListener(this);
        // A saved password means 'remember the password' was checked last time.
        if (TextUtils.isEmpty(lastLoggedPassword)) {
            rememberCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
            isCbChecked = false;
        } else {
            rememberCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
            isCbChecked = true;
        }

        tempId = ResourceIdUtil.getId(mContext, "rt_account_member_reg_c");
        regRelativeLayout = (RelativeLayout) findViewById(tempId);
        regRelativeLayout.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_google_login_method_btn");
        googleLoginBtn = (Button) findViewById(tempId);
        googleLoginBtn.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_facebook_login_method_btn");
        facebookLoginBtn = (Button) findViewById(tempId);
        facebookLoginBtn.setOnClickListener(this);

        tempId = ResourceIdUtil.getId(mContext, "rt_account_guest_login_method_btn");
        guestLoginBtn = (Button) findViewById(tempId);
        guestLoginBtn.setOnClickListener(this);


        // Keeps the form hidden until checkToken, run from afterShow, decides whether it is needed
        // at all.
        hideCloseIcon();
        hideParentRootView(true);
    }

    /**
     * With a saved token, a token login is tried and success completes without ever showing the
     * form; cancel or error reveals it, and with no token the form is revealed at once.
     */
    private void checkToken() {
        if (R2SDK.getInstance(mContext).isTokenExists(mContext)) {
            R2SDK.getInstance(mContext).loginWithToken(mActivity, new R2Callback<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData result) {
                    onLoginSucceeded(result);
                }

                @Override
                public void onCancel() {
                    hideParentRootView(false);
                    onLoginCancelled();
                }

                @Override
                public void onError(R2Error error) {
                    hideParentRootView(false);
                    onLoginFailed(error.getCode(), error.getDesc());
                }
            });
        } else {
            hideParentRootView(false);
        }
    }

    @Override
    public void afterShow() {
        super.afterShow();
        // The token check runs only after the dialog is shown, so a failed check reveals the form
        // on a visible dialog.
        checkToken();
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while DeviceUtil.canDoing() returns false.
        if (!DeviceUtil.canDoing()) {
            return;
        }

        if (v == rememberCbIv || v == rememberTv) { // Setting the 'isSave' Button to be clicked.
            onRememberCbIvClicked();

        } else if (v == loginBtn) {
            login();

        } else if (v == regRelativeLayout) {
            reg();

        } else if (v == googleLoginBtn) { // --> Google account login.
            loginWithGoogle();

        } else if (v == facebookLoginBtn) {
            loginWithFacebook();

        } else if (v == guestLoginBtn) {
            loginWithGuest();

        }

    }

    /**
     * Both fields are reset first so stale values from an earlier attempt never reach checking();
     * only after validation passes is the progress dialog shown and the request sent
     * asynchronously to the LOGIN URL, with the result arriving in accountLoginCallback.
     */
    private void login() {
        loginEmail = "";
        loginPass = "";

        if (emailEt.getText() != null) {
            loginEmail = clearInputString(emailEt.getText().toString());
        }

        if (passEt.getText() != null) {
            loginPass = clearInputString(passEt.getText().toString());
        }

        if (checking()) {
            showLoadingProgressDialog();

            R2Login r2Login = new R2Login(mContext, accountLoginCallback);
            r2Login.initR2AccountLoginData(loginEmail, loginPass);
            r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mContext));
            r2Login.executeAsync();
        }
    }

    private String getLastLoggedAccount() {
        String rst = SharedPreferenceUtil.getString(mContext, SAVE_ACCOUNT_KEY);

        // Returns an empty string rather than null so the caller can pass it straight to setText.
        if (TextUtils.isEmpty(rst)) {
            rst = "";
        }

        return rst;
    }

    private String getLastLoggedPassword() {
        // The stored value is passed through decrypt_base64_or_plain; an empty result means no
        // saved password, which also leaves the remember box unchecked.
        String rst = new LocalDataProtection().decrypt_base64_or_plain(
                SharedPreferenceUtil.getString(mContext, SAVE_PASS_KEY));

        if (TextUtils.isEmpty(rst)) { // Not existing.
            rst = "";
        }

        return rst;
    }

    /**
     * Order matters: login info is updated, the token is saved so checkToken finds it on the next
     * open, the email is always saved, the password is saved or cleared per the checkbox, and then
     * the shared success path runs.
     */
    private void onAccountLoggedInSucceeded(ResponseLoginData loginData) {
        R2Logger.i("onAccountLoggedInSucceeded called ...");

        /*
         * Update login info
		 */
        LoginInfoUpdateUtil.update(mContext, loginData);

        /*
		 * Save loginToken to SharedPreference. Then can auto login next
		 * time.
		 */
        R2LoginTokenUtil.saveOrUpdateLoginToken(mContext, loginData.getToken());

		/*
         * Save username and password to SharedPreference. Then can auto fill
		 * in username and password next time.
		 */
        SharedPreferenceUtil.putString(mContext, SAVE_ACCOUNT_KEY, loginEmail);
        if (isCbChecked) { // To check whether the password should be saved.
            SharedPreferenceUtil.putString(mContext, SAVE_PASS_KEY, new LocalDataProtection().encrypt_base64(loginPass));

        } else { // Empty the password saved in SharedPreferences.
            SharedPreferenceUtil.putString(mContext, SAVE_PASS_KEY, "");
        }

        onLoginSucceeded(loginData);
    }

    /**
     * Checks run in order and stop at the first failure with one toast; for example an empty email
     * with an empty password shows only the email-empty message.
     */
    private boolean checking() {
        boolean rst = true;

        if (TextUtils.isEmpty(loginEmail)) {
            showToastMsg(getStringByName("rt_account_email_empty_error"));

            rst = false;

        } else if (!RegexUtil.validEmail(loginEmail)) {
            showToastMsg(getStringByName("rt_account_email_format_error"));

            rst = false;

        } else if (TextUtils.isEmpty(loginPass)) {
            showToastMsg(getStringByName("rt_account_password_empty_error"));

            rst = false;

        } else if (!RegexUtil.validPassword(loginPass)) {
            showToastMsg(getStringByName("rt_account_password_format_error"));

            rst = false;
        }

        return rst;
    }

    private String clearInputString(String data) {
        String rst = "";

        if (!TextUtils.isEmpty(data)) {
            rst = data.trim().replaceAll(" ", "");
        }

        return rst;
    }

    /**
     * reg() hid the form, so a failed or empty registration result must show it again.
     */
    private R2APICallback<ResponseLoginData> regCallback = new R2APICallback<ResponseLoginData>() {

        @Override
        public void onCompleted(int code, String msg, ResponseLoginData responseLoginData) {
            if (code == R2SDKAPI.RESPONSE_OK && null != responseLoginData) {
                onLoginSucceeded(responseLoginData);
            } else {
                hideParentRootView(false);
            }
        }
    };

    /**
     * Shared by the Google and Facebook logins; the form is not hidden for these, so failures only
     * need a toast.
     */
    private R2Callback<ResponseLoginData> loginCallback = new R2Callback<ResponseLoginData>() {

        @Override
        public void onSuccess(ResponseLoginData result) {
            onLoginSucceeded(result);
        }

        @Override
        public void onCancel() {
            onLoginCancelled();
        }

        @Override
        public void onError(R2Error error) {
            onLoginFailed(error.getCode(), error.getDesc());
        }
    };

    /**
     * Reg
     */
    private void reg() {
        // Hides the login form while the registration dialog is open; regCallback shows it again
        // on failure.
        hideParentRootView(true);

        AccountRegDialog regDialog = new AccountRegDialog(mActivity, regCallback);
        regDialog.open();
    }

    private void loginWithGoogle() {
        R2Logger.i("loginWithGoogle() called");

        R2SDK.getInstance(mContext).loginWithGoogleAccountUid(mActivity, loginCallback);
    }

    /**
     * Login with facebook account.
     */
    private void loginWithFacebook() {
        R2Logger.i("loginWithFacebook() called");

        R2SDK.getInstance(mContext).loginWithFacebookUid(mActivity, loginCallback);
    }

    private void loginWithGuest() {
        R2Logger.i("loginWithGuest() called");

        // Success needs RESPONSE_OK, non-null data and a non-null R2Uid; anything else shows a
        // toast with code "-1" and the returned message.
        R2SDKAPI.getInstance(mContext).login(mActivity, new R2APICallback<ResponseLoginData>() {

            @Override
            public void onCompleted(int code, String msg, ResponseLoginData loginData) {
                if (code == R2SDKAPI.RESPONSE_OK && (null != loginData) && null != loginData.getR2Uid()) {
                    onLoginSucceeded(loginData);
                } else {
                    onLoginFailed("-1", msg);
                }
            }
        });
    }

    /**
     * 'remember the password' button clicked.
     */
    private void onRememberCbIvClicked() {
        // Only flips the image and the flag; the choice takes effect at the next successful email
        // login in onAccountLoggedInSucceeded.
        if (isCbChecked) { // checkbox is checked.
            rememberCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_unchecked"));
            isCbChecked = false;

        } else { // checkbox is unchecked.
            rememberCbIv.setImageResource(ResourceIdUtil.getDrawableId(mContext, "r2_login_checked"));
            isCbChecked = true;

        }

    }

    /**
     * The form is hidden first; a pure guest account must confirm a warning that has no cancel
     * button before callbackLoginSuccess runs, so the caller is not notified until that click.
     */
    private void onLoginSucceeded(final ResponseLoginData loginData) {
        currentLoginData = loginData;

        hideParentRootView(true);

        if (loginData.isPureGuestAccount()) {
            AcctAlertDialog alertDialog = new AcctAlertDialog(mActivity);

            String loginGuestAccountWarning = getStringByName("rt_account_login_guest_warning");
            alertDialog.setAlertMsg(loginGuestAccountWarning);
            alertDialog.configureCancelBtn(false, null);
            alertDialog.configureConfirmBtn(true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callbackLoginSuccess();
                }
            });

            alertDialog.open();

        } else {

            callbackLoginSuccess();

        }
    }

    /**
     * Tracking runs before cancel() closes the dialog, the user-terms flag is set on the first
     * success only, and the caller is notified last.
     */
    private void callbackLoginSuccess() {
        logEvents();

        cancel();

        if (!SharedPreferenceUtil.alreadReadingUserTerms(mContext)) {
            SharedPreferenceUtil.saveReadingUserTermsFlag(mContext);
        }

        if (null != callback && null != currentLoginData) {
            callback.onCompleted(R2SDKAPI.RESPONSE_OK, "success", currentLoginData);
        }
    }

    /**
     * Failures stop here as a toast; the caller's callback is never told about them.
     */
    private void onLoginFailed(String errCode, String errMsg) {
        showToastMsg(errCode, errMsg);
    }

    private void onLoginCancelled() {
    }

    /**
     * The first matching binding wins, in the order member, Google, Facebook, otherwise guest, so
     * an account bound to both member and Google is logged as "member"; a new user also gets a
     * register event before the login event, and any exception is caught so tracking cannot stop
     * the success callback.
     */
    private void logEvents() {
        try {
            String accountType;
            if (currentLoginData.isBoundToMemberAccount()) {
                accountType = "member";

            } else if (currentLoginData.isBoundToGoogleAccount()) {
                accountType = "google";

            } else if (currentLoginData.isBoundToFbAccount()) {
                accountType = "facebook";

            } else { // Guest account logged in succeeded.
                accountType = "guest";
            }

            if (currentLoginData.isNewUser()) {
                // Reg event.

                TrackEvent regEvent = new TrackEvent();
                regEvent.setParam("reg_type", accountType);
                R2TrackApi.getInstance().trackRegister(mContext, regEvent);
            }

            TrackEvent loginEvent = new TrackEvent();
            loginEvent.setParam("login_type", accountType);
            R2TrackApi.getInstance().trackLogin(mContext, loginEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
