/*
 * Gives games one process-wide entry point to start the SDK, log in and out, bind or switch Google
 * Games, Google account and Facebook identities, show an image ad, and share or report
 * invitations. A lazily built singleton holds the application context, and init() uses it for the
 * KeystoreUtil helpers, the device activation helper and billing setup. Many operations check
 * their arguments, log an error and return without calling back if one is missing. Otherwise they
 * hand the work to a helper or dialog that answers later through the supplied callback. The UI
 * login flow keeps the activity and callback in fields so the terms dialog can continue into the
 * login dialog.
 */
package com.evrania.sdk.r2api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.acct.AccountLoginDialog;
import com.evrania.sdk.acct.AccountManageDialog;
import com.evrania.sdk.acct.AcctCallback;
import com.evrania.sdk.acct.AcctUserTermsDialog;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.KeystoreUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.invite.InviteApi;
import com.evrania.sdk.r2api.ad.R2AdCallback;
import com.evrania.sdk.r2api.ad.R2AdImageDialog;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.helper.FacebookBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleAccountBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindAndSwitchHelper;
import com.evrania.sdk.r2api.helper.GoogleGamesBindOrSwitchHelper;
import com.evrania.sdk.r2api.helper.R2BindOrSwitchHelper;
import com.evrania.sdk.r2api.login.R2LoginHelper;
import com.evrania.sdk.r2api.login.R2TempLogin;

/**
 * R2 Games SDK API，为统一的对外接口
 * 包括：
 * 1）接入初始化， init()
 * 2）登录和登出， login(...), logout(...)
 * 3）绑定和切换功能
 * 4）图片广告
 */
public class R2SDKAPI {

    /** The new R2Uid has been bound with the google games or google account or facebook uid */
    public static final int BOUND_SUCCESS = 1;
    /** The brand new r2Uid has been created and switched by the google games or google account or facebook uid */
    public static final int SWITCH_TO_NEW_ACCOUNT = 2;
    /** The existence r2Uid with the google games or google account or facebook uid has been switched */
    public static final int SWITCH_TO_OLD_ACCOUNT = 3;

    /** The "response code" means that server accepts to this requesting success. */
    public static final int RESPONSE_OK = 200;

    /**
     * Marked volatile so the double-checked locking in getInstance never lets another thread see a
     * reference to a partly constructed object.
     */
    private static volatile R2SDKAPI instance = null;
    /**
     * Application context taken from the first non-null context passed to getInstance. Because it
     * is not an activity, the singleton does not keep a screen alive.
     */
    private Context mAppContext;
    /**
     * Last activity passed to loginWithUI or launchLoginUI, overwritten on every call. The
     * anonymous terms callback reads it when the terms dialog completes.
     */
    private Activity gameAct;
    /**
     * Last login callback given to loginWithUI or launchLoginUI, read together with gameAct when
     * the login dialog is opened after the terms.
     */
    private R2APICallback<ResponseLoginData> loginCallback;
    /**
     * Holds only the most recently opened management dialog; each launchAccountManagementUI call
     * replaces it.
     */
    private AccountManageDialog acctManageDialog;

    /**
     * Returns null for a null context, so callers must check the result. Once the instance exists,
     * the contexts passed by later calls are ignored.
     */
    public static R2SDKAPI getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            // The outer check skips the lock once the instance exists. The inner check, under the
            // class lock, stops two threads that both saw null from each building an instance.
            if (instance == null) {
                synchronized (R2SDKAPI.class) {
                    if (instance == null) {
                        instance = new R2SDKAPI(context.getApplicationContext());
                    }
                }
            }
            return instance;
        }
    }

    private R2SDKAPI(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * initialize the necessary resources
     */
    public void init() {
        // Does nothing if no application context was captured. Call it after getInstance and
        // before the other features.
        if (mAppContext != null) {
            KeystoreUtil.getKeyHashes(mAppContext);
            KeystoreUtil.getSHA1Print(mAppContext);

            DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(mAppContext);
            //初始化google play billing
            R2GoogleIabApi.init(mAppContext);
        }
    }

    /**
     * 显示R2账号界面，未阅读服务条款时先显示服务条款界面
     * 
     * @param act
     * @param callback
     */
    public void loginWithUI(Activity act,R2APICallback<ResponseLoginData> callback){
    	// act must be non-null, because getBaseContext is called on it with no check.
    	gameAct = act;
    	loginCallback = callback;
    	// If the terms are already marked as read, the login dialog opens at once. Otherwise the
    	// terms dialog opens first and the login dialog follows when it completes.
    	if(SharedPreferenceUtil.alreadReadingUserTerms(act.getBaseContext())){
    			launchLoginUI(gameAct,loginCallback);
    	}else{
    		launchUserTermsUI(gameAct, new AcctCallback() {
				
				@Override
				public void onCompleted(int code, String msg) {
					// The code and msg from the terms dialog are ignored, so the login dialog
					// opens for any result it reports. gameAct and loginCallback are read from the
					// fields at that moment.
					launchLoginUI(gameAct, loginCallback);
				}
			});
    	}
    }
    
    /**
     * 显示服务条款界面
     * 
     * @param act
     * @param callback
     */
    public void launchUserTermsUI(Activity act, AcctCallback callback){
    	AcctUserTermsDialog dialog = new AcctUserTermsDialog(act, callback);
    	dialog.open();
    }
    
    /**
     * 显示登录界面
     * 
     * @param act
     * @param callback
     */
    public void launchLoginUI(Activity act,R2APICallback<ResponseLoginData> callback) {
    	// Stores the arguments in the shared fields, so calling this directly also replaces what
    	// an earlier loginWithUI stored.
    	gameAct = act;
    	loginCallback = callback;
		AccountLoginDialog dialog = new AccountLoginDialog(gameAct, loginCallback);
        dialog.open();
    }
    
    /**
     * 显示账号管理界面
     * 
     * @param act
     * @param openSource
     * @param callback
     */
    public void launchAccountManagementUI(Activity act,String openSource,AcctCallback callback) {
    	// The new dialog replaces the field's reference; an earlier dialog is not closed here.
    	acctManageDialog = new AccountManageDialog(act, openSource,callback);
    	acctManageDialog.open();
    }


    /**
     * 异步登录请求，默认是游客登录
     * 
     * @param act
     * @param callback
     * */
    public void login(Activity act, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI login() is called in the thread : " + Thread.currentThread().getId());
        // On null arguments the callback is never invoked, so the caller receives no result at
        // all.
        if (act == null || callback == null) {
            R2Logger.e("null arguments");
            return;
        } else {
            // Always uses R2TempLogin; this method offers no other login type.
            R2LoginHelper guestLoginHelper = new R2TempLogin(act, callback);
            guestLoginHelper.doLogin();
        }
    }

    /**
     * 登出操作，删除保存的登录token
     * 
     * @param act
     * */
    public void logout(Activity act) {
        R2Logger.d("R2SDKAPI.logout(...) called in the thread : " + Thread.currentThread().getId());
        if (act == null) {
            R2Logger.e("argument must not be null");
            return;
        }
        // Only removes the stored login token; Google and Facebook sessions are left alone, and
        // they have their own logout methods below.
        R2NewLoginTokenUtil.deleteLoginToken(act.getBaseContext());
    }
    
    /**
     * 异步请求绑定google games 账号
     * 
     * @param act
     * @param r2Uid
     * 当前R2号
     * @param callback
     * 回调信息为{@link ResponseBindThirdPartyUidData ResponseBindThirdPartyUidData}
     * */
    public void bindGoogleGames(Activity act, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> callback) {
      
        R2Logger.d("R2SDKAPI bindGoogleGames() is called in the thread : " + Thread.currentThread().getId());
        // r2Uid is rejected when empty as well as when null, because TextUtils.isEmpty covers
        // both.
        if (act == null || TextUtils.isEmpty(r2Uid) || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        } else {
        	// Unlike the Google account and Facebook bind methods, this one signs out of Google
        	// Games before the helper starts.
        	R2GoogleGamesApi.logout(act);
            R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleGamesBindOrSwitchHelper(r2Uid, act, callback);
            bindOrSwitchHelper.execute();
        }
    }
    
    /**
     * 请用户切换google games 登录绑定的账号
     * 
     * @param act
     * @param callback
     * */
    public void switchByGoogleGames(Activity act, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI switchByGoogleGames() is called in the thread : " + Thread.currentThread().getId());
        // Delegates with account creation disabled.
        switchByGoogleGames(act, false, callback);
    }

    /**
     * 请用户切换或创建账号
     * 
     * @param act
     * @param enableCreateTheNewAccount
     * 是否让用户创建新账号
     * @param callback
     * */
    public void switchByGoogleGames(Activity act, boolean enableCreateTheNewAccount,
            R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI switchByGoogleGames(enableCreateTheNewAccount) is called in the thread : " + Thread.currentThread().getId());
        if (act == null || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        } else {
            // The constructor without an r2Uid sets the helper up for switching.
            // enableCreateNewAccount must be set before execute() so the helper sees it.
            R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleGamesBindOrSwitchHelper(act, callback);
            bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
            bindOrSwitchHelper.execute();
        }
    }

    /**
     * 异步请求绑定google账号
     * 
     * @param act
     * @param r2Uid
     * @param callback
     * */
    public void bindGoogleAccount(Activity act, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        R2Logger.d("R2SDKAPI.bindGoogleAccount() is called in the thread : " + Thread.currentThread().getId());
        if (act == null || TextUtils.isEmpty(r2Uid) || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        } else {
            // Same argument rule as bindGoogleGames, but nothing is signed out before the helper
            // runs.
            R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleAccountBindOrSwitchHelper(r2Uid,act, callback);
            bindOrSwitchHelper.execute();
        }
    }

    /**
     * 用户直接切换google登录中的账号
     * 
     * @param act
     * @param callback
     * */
    public void switchByGoogleAccount(Activity act, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI.switchByGoogleAccount is called in the thread : " + Thread.currentThread().getId());
        // Delegates with account creation disabled.
        switchByGoogleAccount(act, false, callback);
    }

    /**
     * 自行决定是否创建新账号
     * 
     * @param act
     * @param enableCreateTheNewAccount
     * @param callback
     * */
    public void switchByGoogleAccount(Activity act, boolean enableCreateTheNewAccount, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI.switchByGoogleAccount(enableCreateTheNewAccount) is called in the thread : "  + Thread.currentThread().getId());
        if (act == null || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        } else {
            R2BindOrSwitchHelper bindOrSwitchHelper = new GoogleAccountBindOrSwitchHelper(act, callback);
            // As in the Google Games switch, the flag is set on the helper before execute().
            bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
            bindOrSwitchHelper.execute();
        }
    }
    
    /**
     * 登出google账号
     * 
     * @param act
     * */
    public void logoutGoogleAccount(Activity act){
      R2Logger.d("R2SDKAPI.logoutGoogleAccount is called in the thread : " + Thread.currentThread().getId());
      // No null check here; act is passed straight to R2GoogleGamesApi.
      R2GoogleGamesApi.logoutGoogleAccount(act);
    }

    /**
     * 异步请求绑定facebook uid<br>
     * 
     * @param act
     * @param r2Uid
     * @param callback
     * */
    public void bindFacebook(Activity act, String r2Uid, R2APICallback<ResponseBindThirdPartyUidData> callback) {
        R2Logger.d("R2SDKAPI bindFacebook() is called in the thread : " + Thread.currentThread().getId());
        if (act == null || TextUtils.isEmpty(r2Uid) || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        } else {
            R2BindOrSwitchHelper bindOrSwitchHelper = new FacebookBindOrSwitchHelper(r2Uid,act, callback);
            bindOrSwitchHelper.execute();
        }
    }

    /**
     * 请用户切换facebook登录绑定的uid
     * 
     * @param act
     * @param callback
     * */
    public void switchByFacebook(Activity act, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI switchByFacebook() is called in the thread : " + Thread.currentThread().getId());
        // Delegates with account creation disabled.
        switchByFacebook(act, false, callback);
    }

    /**
     * 请用户切换或创建账号
     * 
     * @param act
     * @param enableCreateTheNewAccount
     * 是否可创建新账号
     * @param callback
     * */
    public void switchByFacebook(Activity act, boolean enableCreateTheNewAccount, R2APICallback<ResponseLoginData> callback) {
        R2Logger.d("R2SDKAPI switchByFacebook(enableCreateTheNewAccount) is called in the thread : " + Thread.currentThread().getId());
        if (act == null || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        } else {
            R2BindOrSwitchHelper bindOrSwitchHelper = new FacebookBindOrSwitchHelper(act, callback);
            bindOrSwitchHelper.enableCreateNewAccount = enableCreateTheNewAccount;
            bindOrSwitchHelper.execute();
        }
    }

    /**
     * 登出facebook账号
     * */
    public void logoutFacebookAccount() {
        R2Logger.d("R2SDKAPI.logoutFacebookAccount is called in the thread : " + Thread.currentThread().getId());
        // Needs no activity; the Facebook logout takes no arguments.
        R2FacebookApi.logout();
    }

    /**
     * 绑定google games账号与现有R2号，绑定失败时按情况提示用户切换或创建R2号<br>
     * 《GGBindAndSwitchCallback》返回最终的处理结果
     * 
     * @param act
     * @param r2Uid
     * R2号
     * @param callback
     * 将执行结果返回给使用者
     * */
    public void bindAndSwitchGoogleGames(Activity act, String r2Uid, GGBindAndSwitchCallback callback) {
        R2Logger.d("R2SDKAPI bindAndSwitchGoogleGames() is called in the thread : "
                        + Thread.currentThread().getId());
        if (act == null || TextUtils.isEmpty(r2Uid) || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        } else {
            // A new helper is created on each call. It reports BOUND_SUCCESS,
            // SWITCH_TO_NEW_ACCOUNT, SWITCH_TO_OLD_ACCOUNT or an error code through the callback.
            GoogleGamesBindAndSwitchHelper googleGamesBindAndSwitchHelper = new GoogleGamesBindAndSwitchHelper(act, r2Uid);
            googleGamesBindAndSwitchHelper.bindAndSwitchGoogleGames(callback);
        }
    }

    /**
     * 展示广告
     * 
     * @param act
     * @param callback
     * 将执行结果返回给使用者
     * */
    public void showAdImage(Activity act, R2AdCallback callback) {
        R2Logger.d("R2SDKAPI showAdImage() is called in the thread : " + Thread.currentThread().getId());
        if (act == null || callback == null) {
            R2Logger.e("arguments must not be null");
            return;
        } else {
            // The dialog gets both the activity and the callback; this class only checks that they
            // are non-null.
            R2AdImageDialog.showWithCallback(act, callback);
        }
    }
    
    /**
     *  分享
     * @param context
     * @param serverid
     * @param roleid
     * @param rolename
     * @param icon
     * @param callback
     */
    public void share(Context context, String serverid, String roleid, String rolename, String icon, R2APICallback<Void> callback){
    	// Logs the role data, then passes it on unchanged. There are no argument checks, so null
    	// handling is left to InviteApi.
    	R2Logger.d("serverid: " + serverid + ", roleid: " + roleid
  				+ ", rolename: " + rolename + ", icon: " + icon);
    	InviteApi.share(context, serverid, roleid, rolename, icon, callback);
    }
    
    /**
     *  上报邀请
     * @param context
     * @param serverid
     * @param roleid
     * @param rolename
     */
    public void reportInvitation(Context context, String serverid, String roleid, String rolename){
    	R2Logger.d("serverid: " + serverid + ", roleid: " + roleid
  				+ ", rolename: " + rolename);
    	// Forwards to InviteApi without a callback, so the caller gets no result from this call.
    	InviteApi.reportInvitation(context, serverid, roleid, rolename);
    }
}
