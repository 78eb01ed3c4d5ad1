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

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The account jobs as a game calls them through R2SDK (and R2SDKAPI.login), against the server
 * stand-in.
 */
public class R2SDKTest extends ServerTest {

    private R2SDK sdk;
    private Activity activity;

    @Before
    public void newSdk() throws Exception {
        // The singletons keep the first application context; each test has a new application.
        for (Class<?> type : new Class<?>[]{R2SDK.class, R2SDKAPI.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        sdk = R2SDK.getInstance(context);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private long records(String what) {
        synchronized (server.state().records) {
            return server.state().records.stream().filter(r -> what.equals(r.get("record"))).count();
        }
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void initSendsTheDeviceActivationOnce() throws Exception {
        sdk.init();
        waitUntil(() -> records("active") == 1);
        Thread.sleep(500);
        sdk.init();
        Thread.sleep(500);
        assertEquals(1, records("active"));
    }

    @Test
    public void logsInWithTheStoredToken() {
        assertFalse(sdk.isTokenExists(context));
        Result<ResponseLoginData> guest = new Result<>();
        sdk.loginWithNewTempInGame(activity, guest);
        String r2Uid = success(guest).getR2Uid();
        assertTrue(sdk.isTokenExists(context));

        Result<ResponseLoginData> byToken = new Result<>();
        sdk.loginWithToken(activity, byToken);
        assertEquals(r2Uid, success(byToken).getR2Uid());
    }

    @Test
    public void guestLoginsKeepOneGuestAccountPerDevice() {
        Result<ResponseLoginData> guest = new Result<>();
        sdk.loginWithGuestUid(activity, guest);
        String r2Uid = success(guest).getR2Uid();
        assertTrue(sdk.isTokenExists(context));

        Result<ResponseLoginData> temp = new Result<>();
        sdk.loginWithTemp(activity, temp);
        assertEquals(r2Uid, success(temp).getR2Uid());
        Result<ResponseLoginData> newTemp = new Result<>();
        sdk.loginWithNewTemp(activity, newTemp);
        assertEquals(r2Uid, success(newTemp).getR2Uid());
        ApiResult<ResponseLoginData> api = new ApiResult<>();
        R2SDKAPI.getInstance(context).login(activity, api);
        assertEquals(200, (int) api.await().code);
        assertEquals(r2Uid, api.data.getR2Uid());

        // In game, every call makes a new guest.
        Result<ResponseLoginData> inGame = new Result<>();
        sdk.loginWithNewTempInGame(activity, inGame);
        assertNotEquals(r2Uid, success(inGame).getR2Uid());
    }

    @Test
    public void logsInWithAccountPasswordInGame() {
        Result<ResponseLoginData> registered = new Result<>();
        sdk.register("ann@example.com", "secret1", registered);
        String r2Uid = success(registered).getR2Uid();

        Result<ResponseLoginData> login = new Result<>();
        sdk.loginWithAccountPasswordInGame("ann@example.com", "secret1", login);
        assertEquals(r2Uid, success(login).getR2Uid());
        assertTrue(sdk.isTokenExists(context));
    }

    @Test
    public void accountPasswordFormatErrorsComeBeforeAnyRequest() {
        Result<ResponseLoginData> badMail = new Result<>();
        sdk.loginWithAccountPasswordInGame("ann.example.com", "secret1", badMail);
        assertEquals("301", errorCode(badMail));
        Result<ResponseLoginData> noMail = new Result<>();
        sdk.loginWithAccountPasswordInGame(null, "secret1", noMail);
        assertEquals("301", errorCode(noMail));
        Result<ResponseLoginData> badPassword = new Result<>();
        sdk.loginWithAccountPasswordInGame("ann@example.com", "12345", badPassword);
        assertEquals("303", errorCode(badPassword));
        assertTrue(server.state().accounts.isEmpty());
    }

    @Test
    public void logoutForgetsTheToken() {
        Result<ResponseLoginData> guest = new Result<>();
        sdk.loginWithGuestUid(activity, guest);
        success(guest);
        AccessToken.setCurrentAccessToken(new AccessToken("t", "app", "fb-1", Collections.<String>emptySet(), null));

        sdk.logout(activity);
        assertFalse(sdk.isTokenExists(context));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void requestsTheStoragePermission() {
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
        sdk.requestExternalStoragePermission(context, callback);

        Intent intent = shadowOf(application()).getNextStartedActivity();
        ActivityController<R2RequestPermissionActivity> controller =
                Robolectric.buildActivity(R2RequestPermissionActivity.class, intent).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, granted[0][0]);
        assertTrue(controller.get().isFinishing());

        // Once held, the permission is granted at once.
        shadowOf(application()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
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

    private android.app.Application application() {
        return (android.app.Application) context;
    }

    /** An R2SDKAPI callback that records its result. */
    static class ApiResult<T> implements R2APICallback<T> {
        volatile Integer code;
        volatile T data;

        @Override
        public void onCompleted(int code, String msg, T data) {
            this.data = data;
            this.code = code;
        }

        ApiResult<T> await() {
            for (int i = 0; i < 2000 && code == null; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no result", code != null);
            return this;
        }
    }
}
