/*
 * Provides static entry points for the host game's Facebook features. Many methods log the calling
 * thread and hand off to the R2FacebookDelegate singleton. doFbLogin, doFbShareLinkContent,
 * doFbSharePhoto and getMyFbPlayFriends wrap the caller's callback in an adapter that converts the
 * delegate's result (FbUserInfo, String, or a FbFriendInGame list) into FbLoginResult,
 * FbShareResult or FbFriend, passing cancel and error through unchanged. The like dialog is shown
 * directly through the Facebook SDK, and bindFacebook goes through R2SDKAPI rather than the
 * delegate. Names for Facebook user ids come from a mapping kept in shared preferences.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;
import com.facebook.share.widget.LikeView;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.facebook.callbacks.FbBindCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.util.FbLogger;
import com.evrania.sdk.facebook.util.ThreadUtil;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Facebook API
 */
public class R2FacebookApi {

    /**
     * <p>
     * 連接 Facebook
     * </p>
     */
    public static void doFbInit(Context context) {
        FbLogger.d("R2FacebookApi.doFbInit(...) called, TID = " + ThreadUtil.getId());
        // Every delegate-backed call in this class reaches the same singleton that receives this
        // context.
        R2FacebookDelegate.getInstance().init(context);
    }

    /**
     * <p>
     * Login
     * </p>
     *
     * @param context
     * @param callback
     */
    public static void login(Context context, FbICallback<FbUserInfo> callback) {
        FbLogger.d("R2FacebookApi.login(...) called, TID = " + ThreadUtil.getId());
        // No permission list is passed here, so the delegate decides what this plain login
        // requests.
        R2FacebookDelegate.getInstance().login(context, callback);
    }

    /**
     * <p>
     * 以指定的讀取權限來登入 Facebook。
     * </p>
     *
     * @param context
     * @param permissions 讀取權限清單。
     * @param callback    Login 成功後的回傳通知。
     */
    public static void loginWithReadPermission(Context context, ArrayList<String> permissions,
                                               FbICallback<FbUserInfo> callback) {
        FbLogger.d("R2FacebookApi loginWithReadPermission() called, TID = " + ThreadUtil.getId());
        FbLogger.d("permissions : " + permissions);
        // The permission list goes to the delegate unchanged; an empty or null list is not checked
        // at this layer.
        R2FacebookDelegate.getInstance().loginWithReadPermissions(context, permissions, callback);
    }

    /**
     * <p>
     * 以指定的「發布」權限來登入 Facebook。
     * </p>
     *
     * @param context
     * @param permissions 「發布」權限清單。
     * @param callback    Login 成功後的回傳通知。
     */
    public static void loginWithPublishPermission(Context context, ArrayList<String> permissions,
                                                  FbICallback<FbUserInfo> callback) {
        FbLogger.d("R2FacebookApi loginWithPublishPermission() called, TID = " + ThreadUtil.getId());
        FbLogger.d("permissions : " + permissions);
        // The publish variant differs from loginWithReadPermission only in the delegate method it
        // calls.
        R2FacebookDelegate.getInstance().loginWithPublishPermissions(context, permissions, callback);
    }

    /**
     * Gives a fixed-permission login for callers that want FbLoginResult instead of FbUserInfo.
     */
    public static void doFbLogin(Context context, final FbICallback<FbLoginResult> callback) {
        FbLogger.e("R2FacebookApi.doFbLogin(...) called," + "TID = " + ThreadUtil.getId());
        ArrayList<String> permissions = new ArrayList<String>();
        // Requests public_profile and user_friends through loginWithReadPermission, so the same
        // logging and delegate path applies.
        permissions.add("public_profile");
        permissions.add("user_friends");
        loginWithReadPermission(context, permissions, new FbICallback<FbUserInfo>() {
            @Override
            public void onSuccess(FbUserInfo fbUserInfo) {
                FbLoginResult fbLoginResult = new FbLoginResult();
                fbLoginResult.setFB_UID(fbUserInfo.getUserId());
                fbLoginResult.setFB_Name(fbUserInfo.getName());
                // The token is not part of FbUserInfo. It is read from the SDK's current
                // AccessToken at the moment the success callback runs.
                fbLoginResult.setAccessToken(AccessToken.getCurrentAccessToken());
                // A null caller callback is allowed: every branch checks before forwarding, so the
                // login still runs with no one notified.
                if (callback != null)
                    callback.onSuccess(fbLoginResult);
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onError(FbError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    public static boolean isLogin() {
        FbLogger.d("R2FacebookApi.hasLoggedIn() called, TID = " + ThreadUtil.getId());
        // The delegate decides the login state; the result is logged before being returned.
        boolean result = R2FacebookDelegate.getInstance().isLogin();
        FbLogger.d("R2FacebookApi hasLoggedIn() result : " + result);
        return result;
    }

    /**
     * Gives the same answer as isLogin whatever context is passed.
     */
    public static boolean isFbLoggedIn(Context context) {
        FbLogger.e("R2FacebookApi.isFbLoggedIn(...) called");
        return isLogin();
    }

    public static String getName(Context context, String fbUserId) {
        FbLogger.e("R2FacebookApi.getName(...) called, TID = " + ThreadUtil.getId());
        // The lookup is local only. It reads the id-to-name mapping from shared preferences and
        // makes no Facebook request, so it can only name ids stored there earlier.
        String fbName = SharedPreferenceUtil.getFacebookIdNameMapping(context, fbUserId);
        FbLogger.d("fbName = " + fbName);
        return fbName;
    }

    public static void logout() {
        FbLogger.d("R2FacebookApi.logout() called, TID = " + ThreadUtil.getId());
        R2FacebookDelegate.getInstance().logout();
    }

    public static void doFacebookLogout(Context context) {
        FbLogger.e("R2FacebookApi.doFacebookLogout(...) called");
        // Behaves exactly like logout; the context plays no part.
        logout();
    }

    /**
     * <p>
     * Share
     * </p>
     *
     * @param context
     * @param linkContentUrl 網址
     * @param callback       分享成功後的回傳通知。
     */
    public static void shareLinkContent(Context context, String linkContentUrl, FbICallback<String> callback) {
        FbLogger.d("R2FacebookApi shareLinkContent() called, TID = " + ThreadUtil.getId());
        FbLogger.d("linkContentUrl = " + linkContentUrl);

        // The link URL is passed to the delegate unchanged, and the delegate chooses how sharing
        // is launched.
        R2FacebookDelegate.getInstance().shareLinkContent(context, linkContentUrl, callback);
    }

    /*
     *<p>
     * 分享到FB
     *</p>
     * */
    public static void doFbShareLinkContent(Context context, String contentTitle, String contentDescription,
                                            String contentImageUrl, String contentLinkUrl, final FbICallback<FbShareResult> callback) {
        FbLogger.e("R2FacebookApi.doFbShareLinkContent(...) called, " + "TID = " + ThreadUtil.getId());

        // Forwards contentLinkUrl to shareLinkContent and wraps the success string unchanged in an
        // FbShareResult. Cancel and error pass straight through, and a null callback is tolerated
        // in each branch.
        shareLinkContent(context, contentLinkUrl, new FbICallback<String>() {
            @Override
            public void onSuccess(String s) {
                FbShareResult result = new FbShareResult(s);
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onError(FbError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * <p>
     * 分享圖片到 Facebook
     * </p>
     *
     * @param context
     * @param sharedPhoto 欲分享的圖片
     * @param callback    分享成功後的回傳通知。
     */
    public static void sharePhoto(Context context, Bitmap sharedPhoto, FbICallback<String> callback) {
        FbLogger.d("R2FacebookApi sharePhoto() called, TID = " + ThreadUtil.getId());
        // The bitmap is handed to the delegate as given, with no size or null check at this layer.
        R2FacebookDelegate.getInstance().sharePhoto(context, sharedPhoto, callback);
    }

    public static void doFbSharePhoto(Context context, Bitmap photo, final FbICallback<FbShareResult> callback) {
        FbLogger.e("R2FacebookApi.doFbSharePhoto(...) called, " + "TID = " + ThreadUtil.getId());

        // Works like doFbShareLinkContent's adapter: the string from sharePhoto becomes an
        // FbShareResult, while cancel and error reach the caller as they arrive.
        sharePhoto(context, photo, new FbICallback<String>() {
            @Override
            public void onSuccess(String s) {
                FbShareResult result = new FbShareResult(s);
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onError(FbError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * <p>
     * 分享 Like
     * </p>
     *
     * @param activity
     * @param objectId   對象編號 (FB APP ID 或者 FB PAGESID)
     * @param objectType 類型
     */
    public static void doFbLike(Activity activity, String objectId, String objectType) {
        // Invalid input returns silently. The method has no callback, so the caller gets no sign
        // that no dialog appeared.
        if (activity == null || TextUtils.isEmpty(objectId) || TextUtils.isEmpty(objectType)) {
            return;
        }

        // The SDK is initialized with the application context on every call, so the dialog is
        // built against an initialized SDK whichever path led here.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        // The object id and type go straight into LikeContent, and the dialog is shown over the
        // given activity.
        LikeContent likeContent = new LikeContent.Builder().setObjectId(objectId).setObjectType(objectType).build();
        LikeDialog likeDialog = new LikeDialog(activity);
        likeDialog.show(likeContent);
    }

    public static void doFbLikePage(Activity activity, String objectId) {
        FbLogger.e("R2FacebookApi.doFbLikePage(...) called, " + "TID = " + ThreadUtil.getId());

        // Fixes the type to the string form of the PAGE constant; doFbLike's empty-id check still
        // applies to objectId.
        doFbLike(activity, objectId, LikeView.ObjectType.PAGE.toString());
    }

    /**
     * <p>透过 Facebook 登录，将 Facebook 账号绑定到指定的 R2 用户。</p>
     * <p>成功后回调 {@link FbLoginResult} 与 {@link ResponseBindThirdPartyUidData}；失败时登出 Facebook 并回调错误。</p>
     *
     * @param activity
     * @param r2Uid           要绑定的 R2 用户 id
     * @param readPermissions
     * @param callback
     */
    public static void bindFacebook(final Activity activity, String r2Uid, String[] readPermissions,
                                    final FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> callback) {
        //add logs in case of debug
        FbLogger.e("R2FacebookApi.bindFacebook(...) called in the thread = " + Thread.currentThread().getId());
        // A null activity or empty r2Uid returns without calling the callback, so the caller
        // receives nothing.
        if (null == activity || TextUtils.isEmpty(r2Uid)) {
            FbLogger.e("called with invalid arguments");
            return;
        }

        // Binding is handed to R2SDKAPI.bindFacebook with the activity and the R2 user id, and the
        // outcome arrives in onCompleted. The readPermissions argument is not passed along at this
        // point.
        R2SDKAPI.getInstance(activity.getApplicationContext()).bindFacebook(activity, r2Uid, new R2APICallback<ResponseBindThirdPartyUidData>() {
            @Override
            public void onCompleted(int code, String msg, ResponseBindThirdPartyUidData responseBindThirdPartyUidData) {
                // Success needs both RESPONSE_OK and non-null data. An OK code with null data
                // takes the error branch and reports an FbError carrying the OK code.
                if (code == R2SDKAPI.RESPONSE_OK && responseBindThirdPartyUidData != null) {
                    String tp_uid = responseBindThirdPartyUidData.getInputTPUid();
                    // The server response supplies only the third-party uid. The display name
                    // comes from the locally stored id-to-name mapping for that uid.
                    String tp_name = SharedPreferenceUtil.getFacebookIdNameMapping(activity.getApplicationContext(), tp_uid);
                    FbLoginResult fbLoginResult = new FbLoginResult();
                    fbLoginResult.setFB_UID(tp_uid);
                    fbLoginResult.setFB_Name(tp_name);
                    // As in doFbLogin, the token comes from the SDK's current AccessToken when
                    // this result is built.
                    fbLoginResult.setAccessToken(AccessToken.getCurrentAccessToken());
                    FbLogger.e("R2FacebookApi.bindFacebook, fb user = " + fbLoginResult.toString());
                    if (callback != null) {
                        callback.onSuccess(fbLoginResult, responseBindThirdPartyUidData);
                    }
                } else {
                    // On failure, logout runs through the delegate before the error is reported.
                    // The FbError carries the server's code and message unchanged.
                    R2FacebookApi.logout();
                    if (callback != null) {
                        callback.onError(new FbError(code, msg));
                    }
                }
            }
        });
    }

    // 以下 GameRequest 相關介面尚未實作，直接回傳取消
    public static void doGameRequest(Context context, String message, String to, String objectId, int actionType, String title,
                                     String extraData, ArrayList<String> suggestionIDs, int filters, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called, " + "to be implemented");
        if (callback != null)
            callback.onCancel();
    }

    public static void doGameRequest(Context context, String message, String to, String objectId, int actionType, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called, " + "to be implemented");
        if (callback != null)
            callback.onCancel();
    }

    public static void doGameRequest(Context context, String message, ArrayList<String> recipients, String objectId, int actionType, String title,
                                     String extraData, ArrayList<String> suggestionIDs, int filters, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called," + " to be implemented");
        if (callback != null)
            callback.onCancel();
    }

    public static void doGameRequest(Context context, String message, ArrayList<String> recipients, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called," + " to be implemented");
        if (callback != null)
            callback.onCancel();
    }

    public static void doGameRequest(Context context, String message, String to, String objectId, int actionType, String title,
                                     String extraData, ArrayList<String> suggestionIDs, int filters, boolean requestInvitableFriends, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called," + " to be implemented");
        if (callback != null)
            callback.onCancel();
    }

    private static void doGameRequestInviableFriends(Context context, String message, String to, String objectId, int actionType, String title,
                                                     String extraData, ArrayList<String> suggestionIDs, int filters, FbICallback<FbGameRequestResult> callback) {
        FbLogger.e("R2FacebookApi.doGameRequest(...) called," + " to be implemented");
        if (callback != null)
            callback.onCancel();
    }

    public static void getInvitableFriends(Context context, FbICallback<ArrayList<FbInvitableFriend>> callback) {
        FbLogger.e("R2FacebookApi.getInvitableFriends(...) called," + " to be implemented");
        if (callback != null)
            callback.onCancel();
    }

    public static void getAllFriendsInGame(FbICallback<List<FbFriendInGame>> callback) {
        FbLogger.d("R2FacebookApi.getAllFriendsInGame(...) called, TID = " + ThreadUtil.getId());
        // The delegate fetches the friends who play the game and reports them as a List of
        // FbFriendInGame.
        R2FacebookDelegate.getInstance().getAllFriendsInGame(callback);
    }

    /**
     * The context is ignored; this adapts getAllFriendsInGame's result into an ArrayList of
     * FbFriend.
     */
    public static void getMyFbPlayFriends(Context context, final FbICallback<ArrayList<FbFriend>> callback) {
        FbLogger.e("R2FacebookApi.getMyFbPlayFriends(...) called," + " TID = " + ThreadUtil.getId());
        getAllFriendsInGame(new FbICallback<List<FbFriendInGame>>() {
            @Override
            public void onSuccess(List<FbFriendInGame> fbFriendInGames) {
                ArrayList<FbFriend> fbFriends = new ArrayList<FbFriend>();
                // A null or empty list still gives the caller an empty, non-null ArrayList, and
                // null entries are dropped. For example, three entries with one null yield two
                // FbFriend objects, each copying id, name and image.
                if (fbFriendInGames != null && fbFriendInGames.size() > 0) {
                    for (FbFriendInGame friend : fbFriendInGames) {
                        if (null != friend) {
                            FbFriend fbTempFriend = new FbFriend(friend.getUserId(), friend.getName(), friend.getImage());
                            fbFriends.add(fbTempFriend);
                        }
                    }
                }

                if (callback != null)
                    callback.onSuccess(fbFriends);
            }

            @Override
            public void onCancel() {
                // Cancel and error from the friend query reach the caller unchanged, with the same
                // null check as success.
                if (callback != null)
                    callback.onCancel();
            }

            @Override
            public void onError(FbError error) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * <p>
     * 透過發送瓦片向 FACEBOOK 好友發送遊戲邀請。
     * </p>
     *
     * @param context
     * @param fbGameRequestContent
     * @param callback             邀請成功後的回傳通知。
     */
    public static void sendGameRequest(Context context, FbGameRequestContent fbGameRequestContent,
                                       FbICallback<FbGameRequestResult> callback) {
        FbLogger.d("R2FacebookApi sendGameRequest() called, TID = " + ThreadUtil.getId());
        FbLogger.d("FbGameRequestContent : " + fbGameRequestContent);

        // The content object is passed to the delegate as given; the logged toString is its only
        // use here.
        R2FacebookDelegate.getInstance().sendGameRequest(context, fbGameRequestContent, callback);
    }

    /**
     * <p>
     * 獲取收到的所有 Game Request。
     * </p>
     *
     * @param callback
     */
    public static void getAllReceivedGameRequests(FbICallback<List<FbGameRequestInfo>> callback) {
        FbLogger.d("R2FacebookApi getAllReceivedGameRequests() called, TID = " + ThreadUtil.getId());
        // The delegate reports every received request as a List of FbGameRequestInfo.
        R2FacebookDelegate.getInstance().getAllReceivedGameRequests(callback);
    }

    /**
     * <p>
     * 刪除 Game Request。
     * </p>
     *
     * @param uniqueRequestId
     * @param callback
     */
    public static void deleteGameRequest(String uniqueRequestId, FbICallback<Void> callback) {
        FbLogger.d("R2FacebookApi deleteGameRequest() called, TID = " + ThreadUtil.getId());
        // The request is identified only by its unique id, and success carries no value, hence the
        // Void callback type.
        R2FacebookDelegate.getInstance().deleteGameRequest(uniqueRequestId, callback);

    }

}
