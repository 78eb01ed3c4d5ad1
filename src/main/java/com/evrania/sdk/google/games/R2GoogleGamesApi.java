/*
 * Static entry points for Google Games and Google account features. Most methods log the calling
 * thread id, return early on a null activity or context, and forward to the R2GoogleGamesDelegate
 * singleton. bindGoogleGamesNoPlus first logs out of Google Games, then asks R2SDKAPI to bind the
 * given R2 uid. On success it reports the bound third-party uid along with a display name looked
 * up from shared preferences; on failure it logs out again and reports the server status. The
 * achievement methods return false without calling the delegate when the activity is null or the
 * achievement id is null or empty.
 */
package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.facebook.util.FbLogger;
import com.evrania.sdk.google.games.callback.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.util.GoogleGamesLogger;
import com.evrania.sdk.google.games.util.ThreadUtil;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

public class R2GoogleGamesApi {

    /**
     * 登录 Google Games
     *
     * @param act
     * @param callback
     */
    public static void login(Activity act, GoogleGamesCallback<GoogleGamesUserInfo> callback) {
        GoogleGamesLogger.d("R2GoogleGamesApi.login(...) called, TID = " + ThreadUtil.getId());

        // A null activity drops the call silently, so the callback is never invoked.
        if (act != null) {
            R2GoogleGamesDelegate.getInstance().login(act, callback);
        }
    }

    /**
     * 是否已经登录 Google Games
     *
     * @param ctx
     */
    public static boolean isLogin(Context ctx) {
        GoogleGamesLogger.d("R2GoogleGamesApi.isLogin(...) called, TID = " + ThreadUtil.getId());

        // A null context returns false without asking the delegate.
        if (null == ctx) {
            return false;
        }

        return R2GoogleGamesDelegate.getInstance().hasLoggedIn(ctx);
    }

    /**
     * 是否已经登录 Google Games
     *
     * @param ctx
     */
    public static boolean hasLoggedIn(Context ctx) {
        // Same behaviour as isLogin; both ask the delegate's hasLoggedIn, and only the log text
        // differs.
        GoogleGamesLogger.d("R2GoogleGamesApi.hasLoggedIn(...) called, TID = " + ThreadUtil.getId());

        if (null == ctx) {
            return false;
        }

        return R2GoogleGamesDelegate.getInstance().hasLoggedIn(ctx);
    }

    /**
     * 注销 Google Games
     *
     * @param act
     */
    public static void logout(Activity act) {
        GoogleGamesLogger.d("R2GoogleGamesApi.logout(...) called, TID = " + ThreadUtil.getId());

        if (act != null) {
            // null is passed as the delegate's second argument, so the caller gets no completion
            // notice.
            R2GoogleGamesDelegate.getInstance().logout(act, null);
        }
    }

    /**
     * 注销 Google Account
     *
     * @param act
     */
    public static void logoutGoogleAccount(Activity act) {
        GoogleGamesLogger.d("R2GoogleGamesApi.logoutGoogleAccount(...) called, TID = " + ThreadUtil.getId());

        if (act != null) {
            R2GoogleGamesDelegate.getInstance().logoutGoogleAccount(act, null);
        }
    }

    /**
     * Returns true whatever the logout does, even when act is null and logout does nothing.
     */
    public static boolean doGoogleGamesSignOut(Activity act) {
        GoogleGamesLogger.e("R2GoogleGamesApi.doGoogleGamesSignOut(...) called, TID = " + ThreadUtil.getId());
        logout(act);

        return true;
    }

    /**
     * 将 Google Games UID 绑定到 R2 中心，不使用 R2 GooglePlus Login
     *
     * @param act
     * @param callback
     */
    public static void bindGoogleGamesNoPlus(
            final Activity act,
            String r2Uid,
            final GoogleGamesBindCallback callback) {
        GoogleGamesLogger.e("R2GoogleGamesApi.bindGoogleGamesNoPlus(...) called, TID = " + ThreadUtil.getId());
        // With a null activity or an empty r2Uid, the call only logs and the callback is never
        // invoked. Otherwise it logs out of Google Games before the bind request is sent.
        if (act != null && !TextUtils.isEmpty(r2Uid)) {
            // 先注销 Google Games 的登录
            logout(act);

            // The API instance comes from the application context, and the result arrives in
            // onCompleted below.
            R2SDKAPI.getInstance(act.getApplicationContext()).bindGoogleGames(act, r2Uid, new R2APICallback<ResponseBindThirdPartyUidData>() {
                @Override
                public void onCompleted(
                        int status,
                        String msg,
                        ResponseBindThirdPartyUidData responseBindThirdPartyUidData) {
                    // Success needs both RESPONSE_OK and non-null data; anything else goes to the
                    // error branch, which carries the server's status and message.
                    if (status == R2SDKAPI.RESPONSE_OK && responseBindThirdPartyUidData != null) {
                        String tp_uid = responseBindThirdPartyUidData.getInputTPUid();
                        // The display name is read only from the local mapping, keyed by the bound
                        // third-party uid returned by the server.
                        String tp_name = SharedPreferenceUtil.getGoogleGamesIdNameMapping(act.getApplicationContext(), tp_uid);
                        // The constructor takes the name first and the uid second.
                        R2GoogleGamesLoginResult loginResult = new R2GoogleGamesLoginResult(tp_name, tp_uid);

                        GoogleGamesLogger.e("R2GoogleGamesApi.bindGoogleGamesNoPlus, google games user = " + loginResult.toString());
                        if (callback != null) {
                            callback.onSuccess(loginResult, responseBindThirdPartyUidData);
                        }
                    } else {
                        // Logs out again on failure, matching the logout done before the bind
                        // request.
                        R2GoogleGamesApi.logout(act);

                        if (callback != null) {
                            callback.onError(new R2GoogleGamesBindError(status, msg));
                        }
                    }
                }
            });
        } else {
            GoogleGamesLogger.e("called with invalid arguments");
        }
    }

    /**
     * 获取 Google Account UID 对应的 Name.
     *
     * @param ctx
     * @param googleUid
     * @return
     */
    public static String getName(Context ctx, String googleUid) {
        GoogleGamesLogger.e("R2GoogleGamesApi.getName(...) called");

        // A local lookup only; no network request is made.
        String googleDisplayName = SharedPreferenceUtil.getGoogleGamesIdNameMapping(ctx, googleUid);
        FbLogger.d("Google Display Name = " + googleDisplayName);

        return googleDisplayName;
    }

    /**
     * 使用 Google Account 登录
     *
     * @param act
     * @param callback
     */
    public static void loginWithGoogleAccount(Activity act, GoogleGamesCallback<GoogleAccountInfo> callback) {
        GoogleGamesLogger.d("R2GoogleGamesApi.loginWithGoogleAccount(...) called, TID = " + ThreadUtil.getId());

        if (act != null) {
            R2GoogleGamesDelegate.getInstance().loginWithGoogleAccount(act, callback);
        }
    }

    /**
     * 显示成就界面
     *
     * @param act
     */
    public static void showAchievements(Activity act) {
        GoogleGamesLogger.d("R2GoogleGamesApi.showAchievements(...) called, TID = " + ThreadUtil.getId());

        if (act != null) {
            R2GoogleGamesDelegate.getInstance().showAchievements(act);
        }
    }

    /**
     * 解锁成就（一次性）
     *
     * @param act
     * @param achievementId
     * @return true/false
     */
    public static boolean unlockAchievement(Activity act, String achievementId) {
        GoogleGamesLogger.d("R2GoogleGamesApi.unlockAchievement(...) called, TID = " + ThreadUtil.getId());

        boolean result = false;
        // Returns false both for rejected arguments and for a delegate failure, so callers cannot
        // tell the two apart.
        if (act != null && achievementId != null && !achievementId.isEmpty()) {
            result = R2GoogleGamesDelegate.getInstance().unlockAchievement(act, achievementId);
            GoogleGamesLogger.d("unlock the achievement => [ achievementId = " + achievementId + ", result = " + result + " ]");
        }

        return result;
    }

    /**
     * 累计成就(循序型 )
     *
     * @param act
     * @param achievementId
     * @param step
     * @return true/false
     */
    public static boolean incrementAchievement(Activity act, String achievementId, int step) {
        GoogleGamesLogger.d("R2GoogleGamesApi.incrementAchievement(...) called, TID = " + ThreadUtil.getId());

        boolean result = false;
        if (act != null && achievementId != null && !achievementId.isEmpty()) {
            // step is passed to the delegate as given, with no range check here.
            result = R2GoogleGamesDelegate.getInstance().incrementAchievement(act, achievementId, step);
            GoogleGamesLogger.d("increment the achievement => [ achievementId = " + achievementId + ", step = " + step + ", result = " + result + " ]");
        }

        return result;
    }

}
