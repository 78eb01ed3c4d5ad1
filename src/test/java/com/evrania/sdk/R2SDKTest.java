/*
 * Exercises R2SDK's login, storage, permission and store-link calls against the test server. Each
 * test uses a fresh singleton and a plain Robolectric activity built in newSdk. Results arrive in
 * the shared Result callback: success waits for a value and fails on an error, await only waits,
 * and errorCode expects an error and returns its code. Server effects are read from server.state()
 * and its records. Local effects are read through isTokenExists and the files the SDK writes.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.AppFileHelper;
import com.evrania.sdk.common.utils.FileHelper;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.login.R2TempLogin;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

/**
 * The account jobs as a game calls them through R2SDK (and R2SDKAPI.login), against the server
 * stand-in.
 */
public class R2SDKTest extends ServerTest {

    private R2SDK sdk;
    private Activity activity;

    @Before
    public void newSdk() {
        // ServerTest has already cleared the singleton, so this instance belongs to this test's
        // application.
        sdk = R2SDK.getInstance(context);
        // setup() brings the activity up to resumed, so it can host the dialogs that the login
        // calls show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initSendsTheDeviceActivationOnce() throws Exception {
        sdk.init();
        // The activation is sent off the main thread, so the test polls until exactly one "active"
        // record exists.
        waitFor(() -> records("active").size() == 1);
        // The sleeps give each init time to send a request. A count of still one after the second
        // init shows the activation is sent only once.
        Thread.sleep(500);
        sdk.init();
        Thread.sleep(500);
        assertEquals(1, records("active").size());
    }

    @Test
    public void logsInWithTheStoredToken() {
        // No token is stored at the start, so the token login below can only use the one that the
        // guest login saves.
        assertFalse(sdk.isTokenExists(context));
        Result<ResponseLoginData> guest = new Result<>();
        sdk.loginWithNewTempInGame(activity, guest);
        String r2Uid = success(guest).getR2Uid();
        assertTrue(sdk.isTokenExists(context));

        Result<ResponseLoginData> byToken = new Result<>();
        sdk.loginWithToken(activity, byToken);
        assertEquals(r2Uid, success(byToken).getR2Uid());

        // The player backs out of the loading dialog: the caller hears of the cancel.
        Result<ResponseLoginData> backedOut = new Result<>();
        sdk.loginWithToken(activity, backedOut);
        // getLatestDialog returns the loading dialog that the third call has just shown.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(await(backedOut).cancelled);
    }

    @Test
    public void sharedStorageKeepsTheTokenAndGuestIdEncrypted() {
        // Storage access is granted and external storage mounted, so the login can write the
        // shared copies read below.
        shadowOf(application()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Result<ResponseLoginData> guest = new Result<>();
        R2SDKAPI.getInstance(context).login(activity, guest);
        // R2SDKAPI answers through onCompleted, where Result counts only code 200 as success.
        assertEquals(200, await(guest).code);
        String token = FileHelper.getStringFromFile(context, R2Constants.getNewTokenSavePath(context));
        // The shared token file must not contain the plain token anywhere. contains is stricter
        // here than a check for equality.
        assertFalse(token.contains(guest.value.getToken()));
        // The app-private copy of the guest id is read as plain text. It is used to check that the
        // shared copy does not hold it.
        String guestId = AppFileHelper.getContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName());
        String savedId = FileHelper.getStringFromFile(context, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context));
        assertFalse(savedId.contains(guestId));

        // As after a reinstall, only the shared copies are left: they log in to the same account.
        AppFileHelper.deleteContent(context, R2Constants.getNewTokenSaveName());
        AppFileHelper.deleteContent(context, R2Constants.getUnEncryptedNewTempLoginIdSaveName());
        Result<ResponseLoginData> byToken = new Result<>();
        sdk.loginWithToken(activity, byToken);
        assertEquals(guest.value.getR2Uid(), success(byToken).getR2Uid());
        // Dropping the token as well forces R2SDKAPI.login onto the saved guest id, which still
        // leads to the same r2Uid.
        R2NewLoginTokenUtil.deleteLoginToken(context);
        Result<ResponseLoginData> byGuestId = new Result<>();
        R2SDKAPI.getInstance(context).login(activity, byGuestId);
        assertEquals(guest.value.getR2Uid(), await(byGuestId).value.getR2Uid());
    }

    @Test
    public void aSecondLoginOfTheSameHelperIsNotCancelledByTheFirstDialog() {
        Result<ResponseLoginData> result = new Result<>();
        // One helper with one callback: calling doLogin twice must still end in a 200 result, not
        // a cancel.
        R2TempLogin login = new R2TempLogin(activity, result);
        login.doLogin();
        login.doLogin();
        assertEquals(200, await(result).code);
    }

    @Test
    public void guestLoginsKeepOneGuestAccountPerDevice() {
        Result<ResponseLoginData> guest = new Result<>();
        // loginWithGuestUid creates the device's guest and stores its token.
        sdk.loginWithGuestUid(activity, guest);
        String r2Uid = success(guest).getR2Uid();
        assertTrue(sdk.isTokenExists(context));

        Result<ResponseLoginData> temp = new Result<>();
        // loginWithTemp, loginWithNewTemp and R2SDKAPI.login each return that same guest instead
        // of creating another.
        sdk.loginWithTemp(activity, temp);
        assertEquals(r2Uid, success(temp).getR2Uid());
        Result<ResponseLoginData> newTemp = new Result<>();
        sdk.loginWithNewTemp(activity, newTemp);
        assertEquals(r2Uid, success(newTemp).getR2Uid());
        Result<ResponseLoginData> api = new Result<>();
        R2SDKAPI.getInstance(context).login(activity, api);
        // R2SDKAPI reports through onCompleted, so the code is checked before the value is read.
        assertEquals(200, await(api).code);
        assertEquals(r2Uid, api.value.getR2Uid());

        // In game, every call makes a new guest.
        Result<ResponseLoginData> inGame = new Result<>();
        sdk.loginWithNewTempInGame(activity, inGame);
        assertNotEquals(r2Uid, success(inGame).getR2Uid());
    }

    @Test
    public void logsInWithAccountPasswordInGame() {
        Result<ResponseLoginData> registered = new Result<>();
        // register creates the member account, and the password login must return its r2Uid.
        sdk.register("ann@example.com", "secret1", registered);
        String r2Uid = success(registered).getR2Uid();

        Result<ResponseLoginData> login = new Result<>();
        sdk.loginWithAccountPasswordInGame("ann@example.com", "secret1", login);
        assertEquals(r2Uid, success(login).getR2Uid());
        // A password login stores a token, just as the guest logins do.
        assertTrue(sdk.isTokenExists(context));
    }

    @Test
    public void accountPasswordFormatErrorsComeBeforeAnyRequest() {
        Result<ResponseLoginData> badMail = new Result<>();
        // Three inputs fail the format checks: a mail without "@", a null mail, and a
        // five-character password. The two mail cases give "301" and the short password gives
        // "303".
        sdk.loginWithAccountPasswordInGame("ann.example.com", "secret1", badMail);
        assertEquals("301", errorCode(badMail));
        Result<ResponseLoginData> noMail = new Result<>();
        sdk.loginWithAccountPasswordInGame(null, "secret1", noMail);
        assertEquals("301", errorCode(noMail));
        Result<ResponseLoginData> badPassword = new Result<>();
        sdk.loginWithAccountPasswordInGame("ann@example.com", "12345", badPassword);
        assertEquals("303", errorCode(badPassword));
        // The server holds no accounts after the three calls.
        assertTrue(server.state().accounts.isEmpty());
    }

    @Test
    public void logoutForgetsTheToken() {
        Result<ResponseLoginData> guest = new Result<>();
        sdk.loginWithGuestUid(activity, guest);
        success(guest);
        // A Facebook token is set by hand, so logout can be seen clearing it too.
        AccessToken.setCurrentAccessToken(new AccessToken("t", "app", "fb-1", Collections.<String>emptySet(), null));

        // logout clears both the SDK's stored token and the Facebook SDK's current token.
        sdk.logout(activity);
        assertFalse(sdk.isTokenExists(context));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void requestsTheStoragePermission() {
        // A one-element array for the anonymous callback to write into. onDenied stores an empty
        // array, so a denial would fail at granted[0][0] instead of passing.
        final String[][] granted = {null};
        R2RequestPermissionCallback callback = new R2RequestPermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                granted[0] = permissions;
            }

            @Override
            public void onDenied(String[] permissions) {
                granted[0] = new String[0];
            }
        };
        // Without the permission, the SDK starts R2RequestPermissionActivity. Robolectric does not
        // run it by itself, so the test builds it from the started Intent.
        sdk.requestExternalStoragePermission(context, callback);

        Intent intent = shadowOf(application()).getNextStartedActivity();
        ActivityController<R2RequestPermissionActivity> controller =
                Robolectric.buildActivity(R2RequestPermissionActivity.class, intent).setup();
        // The activity asks for WRITE_EXTERNAL_STORAGE first. Answering with PERMISSION_GRANTED
        // triggers onGranted and finishes the activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, granted[0][0]);
        assertTrue(controller.get().isFinishing());

        // Once held, the permission is granted at once.
        shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The reset makes the assert below see only the second call's answer, which arrives
        // without any activity being driven.
        granted[0] = null;
        sdk.requestExternalStoragePermission(context, callback);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, granted[0][0]);
    }

    @Test
    public void ratesTheAppInGooglePlay() {
        sdk.rateAppInGooglePlay(activity, "com.example.game");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    /**
     * context is the Robolectric application, and shadowOf needs the Application type to grant
     * permissions and read started activities.
     */
    private android.app.Application application() {
        return (android.app.Application) context;
    }
}
