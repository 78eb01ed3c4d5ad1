/*
 * Runs Facebook login, link sharing, photo sharing and game requests inside a short-lived
 * activity. A static launcher registers the caller's callback with the shared FbCallbackRegister,
 * packs the arguments into a data bundle and starts this activity with an operation code. onCreate
 * checks the intent, creates a CallbackManager and dispatches on the code to an operation object
 * that is given this activity. Results returned through onActivityResult are forwarded to that
 * CallbackManager. The photo travels through a static field, not the bundle.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.operation.FbLogin;
import com.evrania.sdk.facebook.operation.FbSendGameRequest;
import com.evrania.sdk.facebook.operation.FbShareLinkContent;
import com.evrania.sdk.facebook.operation.FbSharePhoto;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;

/**
 * 
 * 使用 Facebook 系統（或第三方）元件與使用者溝通，如 Login 以及 Share
 * 
 */
public class FbUtilActivity extends Activity {
  /**
   * buildIntent writes these keys and parseIntent reads them; both the op and the data extras must
   * be present, or onCreate finishes at once.
   */
  private static final String OPERATION_KEY = "op";
  private static final String DATA_KEY = "data";
  private static final String LOGIN_PERMISSIONS_KEY = "login_permissions";
  private static final String LOGIN_WITH_PUBLISH_KEY = "with_publish";
  private static final String SHARE_LINK_CONTENT_URL_KEY = "link_content_url";
  private static final String GAME_REQUEST_CONTENT_KEY = "game_request_content";

  /**
   * Carries the bitmap from launchForSharePhoto to doFbSharePhoto outside the intent. A second
   * photo launch before the activity reads the field replaces the first bitmap.
   */
  private static Bitmap SHARE_PHOTO;

  private CallbackManager mCallbackManager;

  // 操作代碼：0 登入，1 分享連結，2 分享圖片，3 發送遊戲邀請
  private static void launchForLogin(Context context,
                                     ArrayList<String> permissions, boolean withPublishPermissions,
                                     FbICallback<FbUserInfo> callback) {
    // The callback is registered before startActivity, so it is stored before the operation can
    // report anything.
    FbCallbackRegister.getInstance().registerLoginCallback(callback);
    Bundle data = new Bundle();
    data.putStringArrayList(LOGIN_PERMISSIONS_KEY, permissions);
    data.putBoolean(LOGIN_WITH_PUBLISH_KEY, withPublishPermissions);
    // Code 0 selects doFbLogin in parseIntent.
    context.startActivity(buildIntent(context, 0, data));
  }

  /**
   * The read and publish variants share launchForLogin. They differ only in the boolean stored
   * under LOGIN_WITH_PUBLISH_KEY, which FbLogin receives.
   */
  public static void launchForLoginWithReadPermissions(Context context,
                                                       ArrayList<String> permissions, FbICallback<FbUserInfo> callback) {
    launchForLogin(context, permissions, false, callback);
  }

  public static void launchForLoginWithPublishPermissions(Context context,
                                                          ArrayList<String> permissions, FbICallback<FbUserInfo> callback) {
    launchForLogin(context, permissions, true, callback);
  }

  public static void launchForShareLinkContentUrl(Context context,
                                                  String linkContentUrl, FbICallback<String> callback) {
    FbCallbackRegister.getInstance().registerShareCallback(callback);
    Bundle data = new Bundle();
    data.putString(SHARE_LINK_CONTENT_URL_KEY, linkContentUrl);
    context.startActivity(buildIntent(context, 1, data));
  }

  public static void launchForSharePhoto(Context context, Bitmap sharedPhoto, FbICallback<String> callback) {
    FbCallbackRegister.getInstance().registerShareCallback(callback);
    SHARE_PHOTO = sharedPhoto;
    // The data bundle is null here, but putExtra still records the key. validIntent therefore
    // accepts the intent, and case 2 reads SHARE_PHOTO instead of the bundle.
    context.startActivity(buildIntent(context, 2, null));
  }

  public static void launchForSendGameRequest(Context context, FbGameRequestContent fbGameRequestContent,
                                              FbICallback<FbGameRequestResult> callback) {
    FbCallbackRegister.getInstance().registerSendGameRequestCallback(callback);
    Bundle data = new Bundle();
    // The content crosses the intent as a Parcelable and is read back with getParcelable in
    // doFbSendGameRequest.
    data.putParcelable(GAME_REQUEST_CONTENT_KEY, fbGameRequestContent);
    context.startActivity(buildIntent(context, 3, data));
  }

  private static Intent buildIntent(Context context, int operation,
                                    Bundle data) {
    Intent intent = new Intent(context, FbUtilActivity.class);
    intent.putExtra(OPERATION_KEY, operation);
    intent.putExtra(DATA_KEY, data);
    // NEW_TASK lets callers start the activity from a non-activity context such as the application
    // context, which Android otherwise rejects.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FbLogger.d("FbUtilActivity onCreate() called");

    Intent intent = getIntent();
    // An intent missing either extra ends the activity before the CallbackManager exists. That is
    // why onActivityResult null-checks it.
    if (!validIntent(intent)) {
      finish();
    } else {
      // The manager is created before parseIntent, so it exists before any operation starts.
      initCallbackManager();
      parseIntent(intent);
    }
  }

  private boolean validIntent(Intent intent) {
    return (intent != null && intent.hasExtra(OPERATION_KEY) && intent
            .hasExtra(DATA_KEY));
  }

  private void initCallbackManager() {
    mCallbackManager = CallbackManager.Factory.create();
  }

  public CallbackManager getCallbackManager() {
    return mCallbackManager;
  }

  private void parseIntent(Intent intent) {
    // A missing op extra yields -1, which falls to the default branch and starts no operation.
    int operation = intent.getIntExtra(OPERATION_KEY, -1);
    Bundle data = intent.getBundleExtra(DATA_KEY);

    switch (operation) {
      case 0:
        this.doFbLogin(data);
        break;

      case 1:
        this.doFbShareLinkContent(data);
        break;

      case 2:
        this.doFbSharePhoto();
        break;

      case 3:
        doFbSendGameRequest(data);
        break;

      default:
        break;
    }
  }

  private void doFbLogin(Bundle data) {
    FbLogger.d("FbUtilActivity doFbLogin() called");

    // getBoolean returns false when the flag is absent, which means a read-permission login.
    new FbLogin(this, data.getStringArrayList(LOGIN_PERMISSIONS_KEY),
            data.getBoolean(LOGIN_WITH_PUBLISH_KEY)).work();
  }

  private void doFbShareLinkContent(Bundle data) {
    FbLogger.d("FbUtilActivity doFbShareLinkContent() called");

    new FbShareLinkContent(this, data.getString(SHARE_LINK_CONTENT_URL_KEY))
            .work();
  }

  private void doFbSharePhoto() {
    FbLogger.d("FbUtilActivity doFbSharePhoto() called");

    new FbSharePhoto(this, SHARE_PHOTO).work();
  }

  private void doFbSendGameRequest(Bundle data) {
    FbLogger.d("FbUtilActivity doFbSendGameRequest() called");

    new FbSendGameRequest(this, data.<FbGameRequestContent>getParcelable(GAME_REQUEST_CONTENT_KEY)).work();
  }

  @Override
  protected void onStop() {
    super.onStop();

    FbLogger.d("FbUtilActivity onStop() called");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    FbLogger.d("FbUtilActivity onDestroy() called");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    FbLogger.d("FbUtilActivity onActivityResult() called, resultCode : "
            + resultCode);

    super.onActivityResult(requestCode, resultCode, data);

    // Forwarding lets the Facebook SDK deliver login and share outcomes to the callbacks
    // registered on this manager.
    if (mCallbackManager != null) {
      mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

}
