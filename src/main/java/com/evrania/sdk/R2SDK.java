package com.evrania.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.LoginInfoUpdateUtil;
import com.evrania.sdk.common.utils.NickNameUtils;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseRoleListData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.r2api.R2SDKAPI;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Description: 1.The class provides the functionalities of the R2 SDK
 * <p/>
 * Note: 1.The class is implemented with a single instance
 */
public class R2SDK {
    /**
     * volatile is required by the double-checked locking in getInstance.
     */
    private static volatile R2SDK         instance = null;
    private              Context          mAppContext;


    /**
     * @param context: application context
     * @return R2SDK instance
     */
    public static R2SDK getInstance(Context context) {
        // A null context yields null, even when an instance was already built, so callers must
        // check the result.
        if(null == context) {
            return null;
        }

        // Double-checked locking. The outer test skips the lock once the instance exists. The
        // inner test stops two threads that both saw null from each building an instance. This
        // relies on instance being volatile, so that no thread sees a partly built object.
        if(instance == null) {
            synchronized (R2SDK.class) {
                if(instance == null) {
                    // Only the application context is kept, so the singleton never holds on to an
                    // Activity. Once the instance exists, contexts passed on later calls are
                    // ignored.
                    instance = new R2SDK(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Initialize the SDK.
     *
     * @param context application context
     */
    private R2SDK(Context context) {
        // Set once here and reused by every method that does not take its own context.
        mAppContext = context;
    }

    /**
     * Provides the API to initialize R2SDK
     */
    public void init() {
        // Runs against the application context captured by getInstance, whichever Activity calls
        // init.
        R2SDKAPI sdkAPI = R2SDKAPI.getInstance(mAppContext);
        sdkAPI.init();
    }


    /**
     * Provides the API to judge whether the logined token exists
     *
     * @param context The context required for some of the interface calls of the following ways
     * @return boolean return true the token exists ,false the token not exists
     */
    public boolean isTokenExists(Context context) {
        R2Logger.i("R2SDK.isTokenExists(...) called");
        String token = R2LoginTokenUtil.getLoginToken(context);
        // Only presence is checked. Any non-empty stored string counts, whether or not the server
        // still accepts it.
        if(TextUtils.isEmpty(token)) {
            return false;
        }
        else {
            return true;
        }

    }

    /**
     * Provides the API to login with  login token
     *
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithToken(Activity act,R2Callback<ResponseLoginData> callback) {
        R2Logger.e("R2SDK.loginWithToken(...) called in the thread = " + Thread.currentThread().getId());

        // No argument check here; act and callback go to R2LoginWithLocalToken as given, with the
        // stored token.
        R2LoginWithLocalToken r2LoginWithLocalToken = new R2LoginWithLocalToken(act, R2LoginTokenUtil.getLoginToken(act), callback);
        r2LoginWithLocalToken.doLogin();
    }

    /**
     * Provides the API of the login with Facebook account
     *
     * @param act      Activity
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithFacebookUid(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithFacebookUid(...) called in the thread = " + Thread.currentThread().getId());

        R2LoginWithFacebookId facebookId = new R2LoginWithFacebookId(act, callback);
        facebookId.doLogin();
    }

    /**
     * Provides the API of the login with Google account
     *
     * @param act      Activity
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithGoogleGamesUid(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithGoogleGamesUid(...) called in the thread = " + Thread.currentThread().getId());

        R2LoginWithGoogleGamesId googleGamesId = new R2LoginWithGoogleGamesId(act, callback);
        googleGamesId.doLogin();
    }

    /**
     * Provides the API of the login with GoogleAccount
     *
     * @param act      Activity
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithGoogleAccountUid(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithGoogleAccountUid(...) called in the thread = " + Thread.currentThread().getId());

        R2LoginWithGoogleAccountId googleAccountId = new R2LoginWithGoogleAccountId(act, callback);
        googleAccountId.doLogin();
    }

    /**
     * Provides the API of the login with GuestAccount
     *
     * @param act Activity
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithGuestUid(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithGuestUid(...) called in the thread = " + Thread.currentThread().getId());

        R2LoginWithGuestId guestId = new R2LoginWithGuestId(act, callback);
        guestId.doLogin();
    }

    /**
     * Provides the API of the logout: deletes the SDK's login token and logs out of Facebook,
     * Google Games and the Google account
     *
     * @param activity Current activity
     */
    public void logout(Activity activity) {
        R2Logger.i("R2SDK logout(...) called in the thread = " + Thread.currentThread().getId());

        // The SDK's own login token is removed first; then each provider session is signed out in
        // turn.
        R2NewLoginTokenUtil.deleteLoginToken(activity.getBaseContext());
        R2FacebookApi.logout();
        R2GoogleGamesApi.logout(activity);
        R2GoogleGamesApi.logoutGoogleAccount(activity);

    }

    /**
     * Unlike logout(Activity), this only deletes the login token; Facebook and Google sessions
     * stay signed in.
     */
    public void logOut(Context context) {
        R2Logger.e("R2SDK.logOut(...) called in the thread = " + Thread.currentThread().getId());
        R2NewLoginTokenUtil.deleteLoginToken(context);
    }


    /**
     * Game Server platform authentication to G account
     *
     * @param context
     * @param r2Uid
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param serverId
     * @param justLoginNewRole Whether the role login, if true means that is a new role login
     * @param callback         To handle the login success/cancel/error
     */
    public void gameRoleAccountLogin(Context context,
                                     String r2Uid,
                                     String roleId,
                                     String roleName,
                                     String roleLevel,
                                     String serverId,
                                     boolean justLoginNewRole,
                                     R2Callback<ResponseGameLoginData> callback) {
        R2Logger.i("R2SDK.gameRoleAccountLogin(...) called in the thread = " + Thread.currentThread().getId());

        // for a newly created role, the GAME_CREATE_ROLE interface is called as well
        if(justLoginNewRole) {
            R2Logger.i("the game role is just created...");
            R2GameAccountLogin newR2GameAccountLogin = new R2GameAccountLogin(context, callback);
            newR2GameAccountLogin.setR2Uid(r2Uid);
            newR2GameAccountLogin.initGameLoginData(roleId, roleName, roleLevel, serverId);
            // The game role has just been created
            newR2GameAccountLogin.setRequestUrl(R2RequestURL.GAME_CREATE_ROLE.getUrl(context));
            newR2GameAccountLogin.executeAsync();
        }

        // This GAME_LOGIN request is sent on every call, whether or not the role was just created.
        R2GameAccountLogin r2GameAccountLogin = new R2GameAccountLogin(context, callback);
        r2GameAccountLogin.setR2Uid(r2Uid);
        r2GameAccountLogin.initGameLoginData(roleId, roleName, roleLevel, serverId);
        // Game server account logon to the platform (Generic character landing)
        r2GameAccountLogin.setRequestUrl(R2RequestURL.GAME_LOGIN.getUrl(context));
        r2GameAccountLogin.executeAsync();
    }

    /**
     * Interface to create new role, role creation is successful, call the interface to inform the platform
     *
     * @param context
     * @param r2Uid
     * @param roleId
     * @param roleName
     * @param roleLevel
     * @param serverId
     * @param callback  To handle the login success/cancel/error
     */
    public void createGameRole(Context context,
                               String r2Uid,
                               String roleId,
                               String roleName,
                               String roleLevel,
                               String serverId,
                               R2Callback<ResponseGameLoginData> callback) {
        R2Logger.i("R2SDK.createGameRole(...) called...");

        R2GameAccountLogin newR2GameAccountLogin = new R2GameAccountLogin(context, callback);
        newR2GameAccountLogin.setR2Uid(r2Uid);
        newR2GameAccountLogin.initGameLoginData(roleId, roleName, roleLevel, serverId);
        // The game role has just been created
        newR2GameAccountLogin.setRequestUrl(R2RequestURL.GAME_CREATE_ROLE.getUrl(context));
        newR2GameAccountLogin.executeAsync();
    }

    /**
     * Get the list of game roles under the R2 account
     *
     * @param context
     * @param r2Uid
     * @param callback To handle the login success/cancel/error
     */
    public void getGameRoleList(Context context,
                                String r2Uid,
                                R2Callback<ResponseRoleListData> callback) {
        R2Logger.i("R2SDK.getGameRoleList(...) called...");

        // No check on r2Uid; it is sent as given.
        R2GameRoleListRequest roleListRequest = new R2GameRoleListRequest(context, callback);
        roleListRequest.setR2Uid(r2Uid);
        roleListRequest.executeAsync();
    }

    /**
     * Description: Provides the interface of receive the Gift Code.
     *
     * @param context   : The context required for some of the interface calls of the following ways
     * @param serverId  : server id
     * @param roleId    : role id
     * @param code      : gift code
     * @param callback  : a callback for get the response status and error
     */
    public void consumeGiftCode(Context context,
                                String serverId,
                                String roleId,
                                String code,
                                R2Callback<ResponseBaseData> callback) {
        R2Logger.e("R2SDK.consumeGiftCode(...) called in the thread = " + Thread.currentThread().getId());

        // Values go into the map unchecked; a null serverId, roleId or code is stored as null.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("serverId", serverId);
        parameters.put("roleId", roleId);
        parameters.put("code", code);
        RTApiRequest request = new RTApiRequest(context, "enplatCode", "sendPackageCode", parameters);
        request.executeAsyncWithCallback(callback);
    }

    /**
     * Description: Provide the interface to report a player.
     *
     * @param context      : The context required for some of the interface calls of the following ways
     * @param serverId     : server id
     * @param roleId       : role id
     * @param roleName     : role name
     * @param type         : report type
     * @param reportRid    : the player id that is being reported
     * @param reportRoleId : the player role id that is being reported
     * @param content      : the player content that is being reported
     * @param recordType   : record type
     * @param callback     : a callback for get the response status and error
     */
    public void reportPlayer(Context context,
                             String serverId,
                             String roleId,
                             String roleName,
                             String type,
                             String reportRid,
                             String reportRoleId,
                             String content,
                             String recordType,
                             R2Callback<ResponseBaseData> callback) {
        R2Logger.e("R2SDK.reportPlayer(...) called in the thread = " + Thread.currentThread().getId());

        // Fields are added one by one as post data instead of through a map; none are validated.
        RTApiRequest request = new RTApiRequest(context, "enplatReport", "report");
        request.addPostData("serverId", serverId);
        request.addPostData("roleId", roleId);
        request.addPostData("roleName", roleName);
        request.addPostData("type", type);
        request.addPostData("reportRid", reportRid);
        request.addPostData("reportRoleId", reportRoleId);
        request.addPostData("content", content);
        request.addPostData("recordType", recordType);
        request.executeAsyncWithCallback(callback);
    }

    /**
     * Description: Binds the third-party platform user id to the r2uid.
     *
     * @param r2Uid
     * @param thirdPartyUid
     * @param thirdPartyType
     * @param callback       To handle the login success/cancel/error
     */
    public void bindThirdPartyUid(String r2Uid,
                                  String thirdPartyUid,
                                  String thirdPartyType,
                                  R2Callback<ResponseBindThirdPartyUidData> callback) {
        R2Logger.i("R2SDK.bindThirdPartyUid(...) called in the thread = " + Thread.currentThread().getId());

        // A null callback or an empty argument ends the call after logging. The caller gets no
        // callback at all.
        if(null == callback
                || TextUtils.isEmpty(r2Uid)
                || TextUtils.isEmpty(thirdPartyUid)
                || TextUtils.isEmpty(thirdPartyType)) {
            R2Logger.e("error: the api is called with null arguments");
            return;
        }

        // Built with the application context held by the singleton, not a caller context.
        R2ThirdPartyUidBind thirdPartyUidBind = new R2ThirdPartyUidBind(mAppContext, r2Uid, thirdPartyUid, thirdPartyType,
                callback);
        thirdPartyUidBind.executeAsync();
    }

    /**
     * Description: Provides interface data is be unbind the third-party platform user name and r2uid the one to one relationship between,
     * To unbind thirdPartyUid.
     *
     * @param r2Uid
     * @param thirdPartyType
     * @param callback       To handle the login success/cancel/error
     */
    public void unbindThirdPartyUid(String r2Uid,
                                    String thirdPartyType,
                                    R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        R2Logger.i("R2SDK.unbindThirdPartyUid(...) called in the thread = " + Thread.currentThread().getId());

        // Same silent rejection as bindThirdPartyUid: missing arguments produce no callback.
        if(null == callback
                || TextUtils.isEmpty(r2Uid)
                || TextUtils.isEmpty(thirdPartyType)) {
            R2Logger.e("error: the api is called with null arguments");
            return;
        }

        R2ThirdPartyUidUnbind thirdPartyUidUnbind = new R2ThirdPartyUidUnbind(mAppContext, r2Uid, thirdPartyType,
                callback);
        thirdPartyUidUnbind.executeAsync();
    }

    /**
     * Description: Provides interface data is login with third-party platform user name
     *
     * @param thirdPartyUid
     * @param thirdPartyType
     * @param callback       To handle the login success/cancel/error
     */
    public void loginWithThirdPartyUid(String thirdPartyUid,
                                       String thirdPartyType,
                                       R2Callback<ResponseLoginData> callback) {
        R2Logger.i("R2SDK.loginWithThirdPartyUid(...) called in the thread = " + Thread.currentThread().getId());

        // Missing arguments end the call with only a log line; no error reaches the callback.
        if(null == callback || TextUtils.isEmpty(thirdPartyUid) || TextUtils.isEmpty(thirdPartyType)) {
            R2Logger.e("called with null arguments");
            return;
        }

        R2Login r2Login = new R2Login(mAppContext, callback);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        r2Login.executeAsync();
    }

    /**
     * Description: synchronous login with third-party platform user name
     *
     * @param thirdPartyUid
     * @param thirdPartyType
     * @return
     */
    public ResponseLoginData loginWithThirdPartyUidSync(String thirdPartyUid,
                                                        String thirdPartyType) {
        R2Logger.i("R2SDK.loginWithThirdPartyUidSync(...) called in the thread = " + Thread.currentThread().getId());

        if(TextUtils.isEmpty(thirdPartyUid) || TextUtils.isEmpty(thirdPartyType)) {
            R2Logger.e("called with null arguments");
            return null;
        }

        // Sync variants pass a null callback and return the response directly. An empty argument
        // makes this method return null before any request.
        R2Login r2Login = new R2Login(mAppContext, null);
        r2Login.initThirdPartyUidLoginData(thirdPartyUid, thirdPartyType);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        return r2Login.executeSync();
    }

    /**
     * Description: login with the given third-party type ("3" Google Games, "2" Facebook, "5" guest)
     *
     * @param act
     * @param thirdPartyType
     * @param callback       To handle the login success/cancel/error
     */
    public void loginWithNewThirdPartyUid(Activity act,
                                          String thirdPartyType,
                                          R2Callback<ResponseLoginData> callback) {
        R2Logger.e("R2SDK.loginWithNewThirdPartyUid() called, thread = " + Thread.currentThread().getId());
        R2Logger.e("thirdPartyType = " + thirdPartyType);

        // Known types are "3" for Google Games, "2" for Facebook and "5" for guest. Any other
        // value, including null, does nothing, and the callback is never called.
        if("3".equals(thirdPartyType)) {
            loginWithGoogleGamesUid(act, callback);
        }
        else if("2".equals(thirdPartyType)) {
            loginWithFacebookUid(act, callback);
        }
        else if("5".equals(thirdPartyType)) {
            // Same flow as loginWithGuestUid, without its log line.
            new R2LoginWithGuestId(act, callback).doLogin();
        }
    }

    /**
     * Description: get webloginToken
     *
     * @param context
     * @param r2uid
     * @param callback To handle the login success/cancel/error
     */
    public void getWebLoginToken(Context context,
                                 String r2uid,
                                 R2Callback<ResponseWebLoginData> callback) {
        R2Logger.e("R2SDK.getWebLoginToken() called in the thread = " + Thread.currentThread().getId());

        R2WebLogin r2WebLogin = new R2WebLogin(context, r2uid, callback);
        r2WebLogin.executeAsync();
    }

    /**
     * Description: get webloginToken synchronously
     *
     * @param context
     * @param r2uid
     * @return
     */
    public ResponseWebLoginData getWebLoginTokenSync(Context context, String r2uid) {
        R2Logger.e("R2SDK.getWebLoginTokenSync() called in the thread = " + Thread.currentThread().getId());

        // Null callback, so the result comes back as the return value.
        R2WebLogin r2WebLogin = new R2WebLogin(context, r2uid, null);
        return r2WebLogin.executeSync();
    }

    /**
     * 请求外部存储读写权限
     *
     * @param context  请求上下文
     * @param callback 权限处理回调
     */
    public void requestExternalStoragePermission(Context context, R2RequestPermissionCallback callback) {
        // WRITE_EXTERNAL_STORAGE is the only permission this class requests.
        requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    /**
     * 请求权限的通用方法
     *
     * @param context                 请求上下文
     * @param permission              需要请求的权限 name
     * @param r2RequestPermissionCallback
     *
     */
    private void requestPermission(Context context, String permission, R2RequestPermissionCallback r2RequestPermissionCallback) {
        Log.e(R2Constants.DEBUGGER.SDK_TAG,"requestPermission() -- permission = " + permission
                + ", called in the thread = " + Thread.currentThread().getId());

        // Runtime permission is requested only when the device runs Android 6.0 or later and the
        // target SDK check also passes. Otherwise the permission counts as granted and the
        // callback hears onGranted at once.
        if(DeviceUtil.isAndroidSixPointZeroOrHigher() && DeviceUtil.isTargetSDKVersionExceedM(context)) {
            R2Logger.e("sdk is or exceeds 23, so need to request permission = " + permission);
            if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){

                    // Only a permission not yet granted starts R2RequestPermissionActivity; the
                    // outcome reaches the callback from there.
                    R2RequestPermissionActivity.launchActivity(context, permission, r2RequestPermissionCallback);

            } else {
                R2Logger.e("the permission = " + permission + ", is already granted");
                // Here onGranted is called synchronously on the caller's thread, before
                // requestPermission returns.
                r2RequestPermissionCallback.onGranted(new String[]{permission});
            }

        } else {
            R2Logger.e("sdk no need to requset permission = " + permission + ",  at run time," +
                    " it is considered to be granted the permission");
            r2RequestPermissionCallback.onGranted(new String[]{permission});
        }
    }

    //--------------------------------------------R2SDK Public Interface(s)----------------------------------------------

    /**
     * Description: Register Account(An email corresponds to a R2uid)
     *
     * @param account
     * @param password
     * @param callback
     */
    public void register(String account,
                         String password,
                         R2Callback<ResponseLoginData> callback) {
        R2Logger.i("register() called in the thread = " + Thread.currentThread().getId());

        // A null callback, or an empty account or password, is rejected with only an info log; no
        // error is delivered.
        if(null == callback || R2Checker.isStringNullOrEmpty(account)
                || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("register() called with null arguments");
            return;
        }

        R2Register r2Register = new R2Register(mAppContext, account, password, callback);

        r2Register.executeAsync();
    }

    /**
     * Description: Register Account(An email corresponds to a R2uid)
     *
     * @param account
     * @param password
     * @return
     */
    public ResponseLoginData registerSync(String account, String password) {
        R2Logger.i("registerSync() called in the thread = " + Thread.currentThread().getId());

        if(R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("registerSync() called with null arguments");
            return null;
        }

        R2Register r2Register = new R2Register(mAppContext, account, password, null);

        return r2Register.executeSync();
    }

    /**
     * Description: Login with account and password
     *
     * @param account  : R2 account
     * @param password : user password
     * @param callback
     */
    public void loginWithAccountPassword(String account,
                                         String password,
                                         R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithAccountPassword() called in the thread = " + Thread.currentThread().getId());

        // Only the callback is checked. Account and password go to R2Login as given, unlike the
        // sync and in-game variants.
        if(null == callback) {
            R2Logger.e("loginWithAccountPassword() called with no callback");
            return;
        }

        R2Login r2Login = new R2Login(mAppContext, callback);
        r2Login.initR2AccountLoginData(account, password);
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));
        r2Login.executeAsync();
    }

    /**
     * 游戏内使用账号密码登录
     *
     * @param account
     * @param password
     * @param callback
     */
    public void loginWithAccountPasswordInGame(String account, String password, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithAccountPasswordInGame() called in the thread = "  + Thread.currentThread().getId());

        // Format errors are reported through the callback with codes 301 and 303, synchronously on
        // the calling thread, before any request is made. callback must be non-null, because it is
        // used before any null check.
        if(!RegexUtil.validEmail(account)) {
            callback.onError(new R2Error("301", "Email address format is not correct"));
            return;
        }

        if (!RegexUtil.validPassword(password)) {
            callback.onError(new R2Error("303", "Password format is not correct"));
            return;
        }

        // The wrapped method checks only the callback; account and password reach it already
        // format-checked.
        loginWithAccountPassword(account, password, new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData result) {
                // The token is saved before success is forwarded, so the stored login matches what
                // the caller receives.
                R2NewLoginTokenUtil.saveOrUpdateLoginToken(mAppContext, result.getToken());
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(R2Error error) {
                callback.onError(error);
            }
        });

    }

    /**
     * Provides the synchronous login request
     *
     * @param account
     * @param password
     * @return
     */
    public ResponseLoginData loginWithAccountPasswordSync(String account,
                                                          String password) {
        R2Logger.i("loginWithAccountPasswordSync() called in the thread = " + Thread.currentThread().getId());

        if(R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.i("loginWithAccountPasswordSync() called with null arguments");
            return null;
        }

        R2Login r2Login = new R2Login(mAppContext, null);
        // Unlike the async variant, empty account or password is rejected above, and null is
        // returned.
        r2Login.initR2AccountLoginData(account, password);

        /** Build Login request URL */
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(mAppContext));

        return r2Login.executeSync();
    }

    /**
     * Provide：Login with the temp account
     *
     * @param act  Activity
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithTemp(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithTemp() called in the thread = " + Thread.currentThread().getId());

        // Both the activity and the callback are required; a missing one is only logged.
        if(act == null || callback == null) {
            R2Logger.e("loginWithTemp() called with null arguments");
            return;
        }

        R2NewLoginWithThirdPartyUidBindedHelper r2LoginWithTemp = new R2LoginWithGuestId(act, callback);
        r2LoginWithTemp.doLogin();
    }

    /**
     * Google Games login, checking the temp login up to 3 times.
     *
     * @param act
     * @param checkFbToken boolean
     * @param callback
     */
    public void loginWithGoogleGames(Activity act, boolean checkFbToken, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken) called in the thread = " + Thread.currentThread().getId());

        // This overload fixes the temp-login check count at 3.
        int checkTempLoginCount = 3;
        R2NewLoginWithThirdPartyUidBindedHelper r2LoginWithGoogleGames = new R2LoginWithGoogleGames(act, checkFbToken, checkTempLoginCount, callback);
        r2LoginWithGoogleGames.doLogin();
    }

    /**
     * Provides the Google Games login.
     *
     * @param act Activity
     * @param callback
     */
    public void loginWithGoogleGames(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames() called in the thread = " + Thread.currentThread().getId());

        // Uses the R2LoginWithGoogleGames defaults for the Facebook token check and the temp-login
        // count.
        R2NewLoginWithThirdPartyUidBindedHelper r2LoginWithGoogleGames = new R2LoginWithGoogleGames(act, callback);
        r2LoginWithGoogleGames.doLogin();

    }

    /**
     * Provided：Google login, checking the temp login checkTempLoginCount times
     *
     * @param act Activity
     * @param checkFbToken
     * @param checkTempLoginCount
     * @param callback
     *
     */
    public void loginWithGoogleGames(Activity act,
                                     boolean checkFbToken,
                                     int checkTempLoginCount,
                                     R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGames(boolean checkFacebookToken, int checkTempLoginCount) called in the thread = "
                + Thread.currentThread().getId());

        R2NewLoginWithThirdPartyUidBindedHelper r2LoginWithGoogleGames = new R2LoginWithGoogleGames(act, checkFbToken,
                checkTempLoginCount, callback);
        r2LoginWithGoogleGames.doLogin();
    }

    /**
     * Provides the Google login without the Facebook token check, checking the temp login once.
     *
     * @param act  Activity
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithGoogleGamesAndCheckTemp(Activity act,
                                                 R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGamesAndCheckTemp() called in the thread = " + Thread.currentThread().getId());

        // No Facebook token check, and exactly one temp-login check.
        loginWithGoogleGames(act, false, 1, callback);
    }

    /**
     * Provides the Google Games login without Google Plus.
     *
     * @param act Activity
     * @param checkFbToken
     * @param checkTempLoginCount
     * @param callback
     *
     */
    public void loginWithGoogleGamesNoPlus(Activity act,
                                           boolean checkFbToken,
                                           int checkTempLoginCount,
                                           R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithGoogleGamesNoPlus() called in the thread = " + Thread.currentThread().getId());

        // The extra true argument is the only difference from the matching loginWithGoogleGames
        // call.
        R2NewLoginWithThirdPartyUidBindedHelper r2LoginWithGoogleGames = new R2LoginWithGoogleGames(act, checkFbToken,
                checkTempLoginCount, true, callback);
        r2LoginWithGoogleGames.doLogin();
    }

    /**
     * Provides the Google Games login without Google Plus.
     * @param act  Activity
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithGoogleGamesNoPlus(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.e("R2SDK.loginWithGoogleGamesNoPlus() called in the thread = " + Thread.currentThread().getId());

        // Passes false for the Facebook token check and 0 as checkTempLoginCount.
        loginWithGoogleGamesNoPlus(act, false, 0, callback);
    }

    /**
     * Provides the Google Games login without Google Plus, checking the temp login once.
     * @param act  Activity
     * @param callback To handle the login success/cancel/error
     */
    public void loginWithGoogleGamesNoPlusAndCheckTemp(Activity act, R2Callback<ResponseLoginData> callback) {
        // Same as the overload above, with checkTempLoginCount 1.
        loginWithGoogleGamesNoPlus(act, false, 1, callback);
    }

    /**
     * Provides R2 Account to reset the PWD
     *
     * @param account
     * @param callback
     */
    public void resetPassword(String account,
                              R2Callback<ResponseResetPasswordData> callback) {
        R2Logger.i("resetPassword() called in the thread = " + Thread.currentThread().getId());

        // No argument check here; account and callback go to R2PasswordReset as given.
        R2PasswordReset r2PasswordReset = new R2PasswordReset(mAppContext, account, callback);

        r2PasswordReset.executeAsync();
    }

    /**
     * Provides R2 Account to reset the PWD
     *
     * @param account
     * @return
     */
    public ResponseResetPasswordData resetPasswordSync(String account) {
        R2Logger.i("resetPasswordSync() called in the thread = " + Thread.currentThread().getId());

        R2PasswordReset r2PasswordReset = new R2PasswordReset(mAppContext, account, null);

        return r2PasswordReset.executeSync();
    }

    /**
     * Binds an R2 account to the r2uid.
     *
     * @param r2Uid
     * @param account
     * @param password
     * @param callback
     */
    public void bindR2Account(String r2Uid,
                              String account,
                              String password,
                              R2Callback<ResponseBindR2AccountData> callback) {
        R2Logger.i("bindR2Account() called in the thread = " + Thread.currentThread().getId());

        // No argument check here, unlike bindNewRegisteredAccount.
        R2AccountBind accountBind = new R2AccountBind(mAppContext, r2Uid, account, password, callback);
        accountBind.executeAsync();
    }

    /**
     * Binds an R2 account to the r2uid synchronously.
     *
     * @param r2Uid
     * @param account
     * @param password
     * @return
     */
    public ResponseBindR2AccountData bindR2AccountSync(String r2Uid, String account, String password) {
        R2Logger.i("bindR2AccountSync() called in the thread = " + Thread.currentThread().getId());

        R2AccountBind accountBind = new R2AccountBind(mAppContext, r2Uid, account, password, null);
        return accountBind.executeSync();
    }

    /**
     * Description: Registers a new account and binds it to the r2uid.
     *
     * @param r2Uid
     * @param account
     * @param password
     * @param callback
     */
    public void bindNewRegisteredAccount(String r2Uid,
                                         String account,
                                         String password,
                                         R2Callback<ResponseBindNewRegisteredAccountData> callback) {
        R2Logger.i("bindNewRegisteredAccount() called in the thread = " + Thread.currentThread().getId());

        // A null callback or empty r2Uid is dropped silently. A bad email or password format is
        // reported through the callback with 301 or 303.
        if(null == callback || R2Checker.isStringNullOrEmpty(r2Uid)) {
            R2Logger.e("bindNewRegisteredAccount() called with null arguments");
            return;
        }
        else if(!RegexUtil.validEmail(account)) {
            callback.onError(new R2Error("301", "Email address format is not correct"));
            return;
        }
        else if(!RegexUtil.validPassword(password)) {
            callback.onError(new R2Error("303", "Password format is not correct"));
            return;
        }

        R2NewRegisteredAccountBind accountBind = new R2NewRegisteredAccountBind(mAppContext, r2Uid, account, password,
                callback);
        accountBind.executeAsync();
    }

    /**
     * Description: Registers a new account and binds it to the r2uid synchronously.
     *
     * @param r2Uid
     * @param account
     * @param password
     * @return
     */
    public ResponseBindNewRegisteredAccountData bindNewRegisteredAccountSync(String r2Uid,
                                                                             String account,
                                                                             String password) {
        R2Logger.i("bindNewRegisteredAccountSync() called in the thread = " + Thread.currentThread().getId());

        ResponseBindNewRegisteredAccountData registeredAccountData;
        // Only emptiness is checked here; the email and password format checks of the async
        // variant are not applied.
        if(R2Checker.isStringNullOrEmpty(r2Uid)
                || R2Checker.isStringNullOrEmpty(account) || R2Checker.isStringNullOrEmpty(password)) {
            R2Logger.e("bindNewRegisteredAccountSync() called with null arguments");
            registeredAccountData = null;
        }
        else {
            R2NewRegisteredAccountBind accountBind = new R2NewRegisteredAccountBind(mAppContext, r2Uid, account, password,
                    null);
            registeredAccountData = accountBind.executeSync();
        }

        return registeredAccountData;
    }

    /**
     * Binds the third-party platform user id to the r2uid synchronously.
     *
     * @param r2Uid
     * @param thirdPartyUid
     * @param thirdPartyType
     * @return
     */
    public ResponseBindThirdPartyUidData bindThirdPartyUidSync(String r2Uid,
                                                               String thirdPartyUid,
                                                               String thirdPartyType) {
        R2Logger.i("bindThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());

        ResponseBindThirdPartyUidData bindThirdPartyUidData;
        if(R2Checker.isStringNullOrEmpty(r2Uid)
                || R2Checker.isStringNullOrEmpty(thirdPartyUid) || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("bindThirdPartyUidSync() called with null arguments");
            bindThirdPartyUidData = null;
        }
        else {
            R2ThirdPartyUidBind uidBind = new R2ThirdPartyUidBind(mAppContext, r2Uid, thirdPartyUid, thirdPartyType, null);
            bindThirdPartyUidData = uidBind.executeSync();
        }

        return bindThirdPartyUidData;
    }

    /**
     * Description: Queries the third-party user ids bound to the r2uid.
     *
     * @param r2Uid
     * @param callback
     */
    public void queryThirdPartyUIdByR2Uid(String r2Uid, R2Callback<ResponseQueryIdsRelationshipData> callback) {
        R2Logger.i("queryThirdPartyUIdByR2Uid() called in the thread = " + Thread.currentThread().getId());

        if(R2Checker.isStringNullOrEmpty(r2Uid) || null == callback) {
            R2Logger.e("queryThirdPartyUIdByR2Uid() called with null arguments");
            return;
        }

        R2IdsRelationshipQuery idsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, callback);
        idsRelationshipQuery.executeAsync();
    }

    /**
     * Queries the third-party user ids bound to the r2uid synchronously.
     *
     * @param r2Uid
     * @return
     */
    public ResponseQueryIdsRelationshipData queryThirdPartyUIdByR2UidSync(String r2Uid) {
        R2Logger.i("queryThirdPartyUIdByR2UidSync() called in the thread = " + Thread.currentThread().getId());

        if(R2Checker.isStringNullOrEmpty(r2Uid)) {
            R2Logger.e("queryThirdPartyUIdByR2UidSync() called with null arguments");
            return null;
        }

        R2IdsRelationshipQuery idsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, r2Uid, null);

        return idsRelationshipQuery.executeSync();
    }

    /**
     * Queries the r2uid bound to the third-party user id.
     *
     * @param thirdPartyUid
     * @param thirdPartyType
     * @param callback
     */
    public void queryR2UidByThirdPartyUid(String thirdPartyUid,
                                          String thirdPartyType,
                                          R2Callback<ResponseQueryIdsRelationshipData> callback) {
        R2Logger.i("queryR2UidByThirdPartyUid() called in the thread = " + Thread.currentThread().getId());

        if(R2Checker.isStringNullOrEmpty(thirdPartyUid)
                || R2Checker.isStringNullOrEmpty(thirdPartyType) || null == callback) {
            R2Logger.e("queryR2UidByThirdPartyUid() called with null arguments");
            return;
        }

        R2IdsRelationshipQuery idsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUid,
                thirdPartyType, callback);
        idsRelationshipQuery.executeAsync();
    }

    /**
     * Queries the r2uid bound to the third-party user id synchronously.
     *
     * @param thirdPartyUid
     * @param thirdPartyType
     * @return
     */
    public ResponseQueryIdsRelationshipData queryR2UidByThirdPartyUidSync(String thirdPartyUid, String thirdPartyType) {
        R2Logger.i("queryR2UidByThirdPartyUidSync() called in the thread = " + Thread.currentThread().getId());

        ResponseQueryIdsRelationshipData queryIdsRelationshipData;
        if(R2Checker.isStringNullOrEmpty(thirdPartyUid) || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("queryR2UidByThirdPartyUidSync() called with null arguments");
            queryIdsRelationshipData = null;
        }
        else {
            R2IdsRelationshipQuery idsRelationshipQuery = new R2IdsRelationshipQuery(mAppContext, thirdPartyUid,
                    thirdPartyType, null);
            queryIdsRelationshipData = idsRelationshipQuery.executeSync();
        }

        return queryIdsRelationshipData;
    }

    /**
     * Queries the r2uids bound to a set of third-party user ids.
     *
     * @param thirdPartyUids
     * @param thirdPartyType
     * @param callback
     */
    public void queryR2UidsByThirdPartyUids(HashSet<String> thirdPartyUids,
                                            String thirdPartyType,
                                            R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
        R2Logger.i("queryR2UidsByThirdPartyUids() called in the thread = " + Thread.currentThread().getId());

        // Only a null set is rejected; an empty set passes and is sent as it is.
        if(null == thirdPartyUids || R2Checker.isStringNullOrEmpty(thirdPartyType) || null == callback) {
            R2Logger.e("queryR2UidsByThirdPartyUids() called with null arguments");
            return;
        }

        R2UidsBatchQuery uidsBatchQuery = new R2UidsBatchQuery(mAppContext, thirdPartyUids, thirdPartyType, callback);
        uidsBatchQuery.executeAsync();
    }

    /**
     * Queries the r2uids bound to a set of third-party user ids synchronously.
     *
     * @param thirdPartyUids
     * @param thirdPartyType
     * @return
     */
    public ResponseQueryR2UidsByTPUidsData queryR2UidsByThirdPartyUidsSync(HashSet<String> thirdPartyUids,
                                                                           String thirdPartyType) {
        R2Logger.i("queryR2UidsByThirdPartyUidsSync() called in the thread = " + Thread.currentThread().getId());

        ResponseQueryR2UidsByTPUidsData uidsByTPUidsData;
        // Same rule as the async variant: an empty set is accepted.
        if(null == thirdPartyUids || R2Checker.isStringNullOrEmpty(thirdPartyType)) {
            R2Logger.e("queryR2UidsByThirdPartyUidsSync() called with null arguments");
            uidsByTPUidsData = null;
        }
        else {
            R2UidsBatchQuery uidsBatchQuery = new R2UidsBatchQuery(mAppContext, thirdPartyUids, thirdPartyType, null);
            uidsByTPUidsData = uidsBatchQuery.executeSync();
        }

        return uidsByTPUidsData;
    }

    /**
     * @param act
     * @param r2Uid
     * @param fbUid
     * @param callback
     */
    public void connectFacebook(Activity act,
                                String r2Uid,
                                String fbUid,
                                R2ConnectFbCallback callback) {
        R2Logger.i("connectFacebook() called in the thread = " + Thread.currentThread().getId());

        // All four arguments are required; a missing one ends the call with only a log line.
        if(null == act || TextUtils.isEmpty(r2Uid) || TextUtils.isEmpty(fbUid) || null == callback) {
            R2Logger.e("connectFacebook() called with null arguments");
            return;
        }

        R2ConnectFacebook connectFacebook = new R2ConnectFacebook(act, r2Uid, fbUid, callback);
        connectFacebook.doConnect();
    }

    /* Login with a new guest account */
    public void loginWithNewTemp(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithNewTemp() called in the thread = " + Thread.currentThread().getId());

        // The activity and the callback are both required; a missing one is only logged.
        if(null == act || null == callback) {
            R2Logger.e("loginWithNewTemp() called with null arguments");
            return;
        }

        new R2LoginWithNewTemp(act, callback).doLogin();
    }

    /** 提供新的游客登录游戏内 */
    public void loginWithNewTempInGame(final Activity act, final R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithNewTempInGame() called in the thread = " + Thread.currentThread().getId());

        if(null == act || null == callback) {
            R2Logger.e("loginWithNewTempInGame() called with null arguments");
            return;
        }
        R2Callback<ResponseLoginData> cb = new R2Callback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData result) {
                String token = result.getToken();
                // Login info and token are stored only when the server returned a non-empty token.
                // Success is forwarded to the caller either way.
                if(!TextUtils.isEmpty(token)) {
                    // Both are stored before callback.onSuccess, so the caller can read them from
                    // inside its own handler.
                    LoginInfoUpdateUtil.update(act.getApplicationContext(), result);
                    R2NewLoginTokenUtil.saveOrUpdateLoginToken(act.getApplicationContext(), token);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(R2Error error) {
                callback.onError(error);
            }
        };

        // A fresh UUID is made on every call, so each call logs in as a new guest identity instead
        // of reusing an earlier one.
        String thirdPartyUid = UUIDFactory.generateUUID();
        // "5" is the guest third-party type
        loginWithThirdPartyUid(thirdPartyUid, "5", cb);
    }

    /**
     * Provide the post-processing logic of the facebook account logon
     *
     * @param act
     * @param callback
     */
    public void loginWithFacebook(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginWithFacebook() called in the thread = " + Thread.currentThread().getId());

        // Same null rule as loginWithNewTemp: nothing reaches the callback on bad arguments.
        if(null == act || null == callback) {
            R2Logger.e("loginWithFacebook() called with null arguments");
            return;
        }

        R2NewLoginWithThirdPartyUidBindedHelper r2LoginWithFacebook = new R2LoginWithFacebookId(act, callback);
        r2LoginWithFacebook.doLogin();
    }

    /**
     * Facebook login without saving the login token
     *
     * @param act
     * @param callback
     */
    public void loginFacebook(Activity act, R2Callback<ResponseLoginData> callback) {
        R2Logger.i("loginFacebook() called in the thread = " + Thread.currentThread().getId());

        // Log out of the Facebook SDK first
        R2FacebookApi.logout();

        if(null == act || null == callback) {
            R2Logger.e("loginFacebook() called with null arguments");
            return;
        }

        R2LoginWithFacebookNoSaveToken r2LoginWithFacebookNoSaveToken = new R2LoginWithFacebookNoSaveToken(act, callback);
        r2LoginWithFacebookNoSaveToken.doLogin();
    }

    /**
     * Description: facebookuid nick
     *
     * @param context
     * @param uid
     */
    public String getFacebookName(Context context, String uid) {
        R2Logger.d("R2SDK getFacebookName called, fbUid = " + uid);
        return NickNameUtils.getFbNickname(context, uid);
    }

    /**
     * Description: googlegamesuid nick name
     *
     * @param context
     * @param uid
     */
    public String getGoogleGamesName(Context context, String uid) {
        R2Logger.d("R2SDK getGoogleGamesName called, googleGamesUid = " + uid);
        return NickNameUtils.getGoogleGamesNickname(context, uid);
    }

    /**
     * 谷歌市场应用评分
     * @param act
     * @param appPkg
     */
    public void rateAppInGooglePlay(Activity act, String appPkg) {
        // A null activity or an empty package name is only logged, and nothing is opened.
        if(null == act || TextUtils.isEmpty(appPkg)) {
            R2Logger.e("failed to rate,invalid arguments");
            return;
        }
        R2Logger.d("start to rate => " + appPkg);

        try {
            // 跳转到谷歌商店中该应用的详情界面
            String marketLink = "market://details?id=" + appPkg;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink));
            intent.setPackage("com.android.vending");

            // NO_HISTORY keeps the store page out of the back stack once the user leaves it.
            // MULTIPLE_TASK, together with the document flag below, opens it as its own task
            // instead of inside the game's task.
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21. Older versions use the deprecated
            // CLEAR_WHEN_TASK_RESET, which shares its numeric value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            } else {
                //noinspection deprecation
                flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
            }

            intent.addFlags(flags);
            act.startActivity(intent);
        } catch (Exception e) {
            // Reached when no activity can handle the market link, for example when the store app
            // is missing. The fallback uses the web page with no package set, so any browser can
            // open it.
            R2Logger.e("rating exception e1 => " + e.getLocalizedMessage());
            e.printStackTrace();

            try {
                act.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPkg)));
            } catch (Exception e2) {
                // If the web page cannot be opened either, the failure is only logged; the method
                // never throws.
                R2Logger.e("rating exception e2 => " + e2.getLocalizedMessage());
                e2.printStackTrace();
            }
        }
    }


}
