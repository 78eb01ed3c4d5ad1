package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.callbacks.FbBindCallback;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.google.games.callback.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callback.GoogleGamesCallback;
import com.evrania.sdk.google.games.entity.GoogleGamesError;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.entity.R2GoogleGamesBindError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.server.ServerState;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the sign-in tests: a game activity, the Facebook user and Google account on the device
 * side of the stand-ins (none before each test), the SDK activity that an entry starts with the
 * screen it opens, the choice dialogs, and one recording callback for the SDK's sign-in callbacks.
 */
public abstract class SignInTest extends ServerTest {

    protected Activity game;

    @Before
    public void startGame() {
        noUsersOnDevice();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void noUsersOnDevice() {
        LoginManager.getInstance().logOut();
        LoginManager.deviceAccessToken = null;
        LoginManager.deviceProfile = null;
        GoogleSignIn.deviceAccount = null;
        GoogleSignIn.signedInAccount = null;
        GraphRequest.FRIENDS.clear();
        GraphRequest.APP_REQUESTS.clear();
    }

    protected static void facebookUserOnDevice(String id, String name) {
        LoginManager.deviceAccessToken = new AccessToken("token-" + id, "app", id, null, null);
        LoginManager.deviceProfile = new Profile(id, name);
    }

    protected static void googleAccountOnDevice(String id, String name) {
        GoogleSignIn.deviceAccount = new GoogleSignInAccount(id, name);
    }

    /** An account on the server with the given third-party ids (type, id, type, id ...). */
    protected static String account(String... openIds) throws Exception {
        ServerState.Account account = server.state().create();
        for (int i = 0; i < openIds.length; i += 2) {
            server.state().bind(account, openIds[i + 1], openIds[i]);
        }
        return account.muid;
    }

    /**
     * Builds the SDK activity that the entry started and answers the screen it opens (sign-in,
     * share, achievements) as the user would: done hands the screen's Intent back as RESULT_OK,
     * else the user backs out. Returns that screen's Intent, null when it opened none.
     */
    protected Intent answer(boolean done) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted();
        assertNotNull("no SDK activity started", started);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity act;
        try {
            act = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).clearNextStartedActivities();
        if (screen != null) {
            shadowOf(act).receiveResult(screen.intent, done ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    done ? screen.intent : null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen == null ? null : screen.intent;
    }

    /** The activity that the SDK started last, null when none. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the choice dialog, checks its message and presses confirm or cancel. */
    protected void choose(String hint, boolean confirm) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        while ((dialog == null || !dialog.isShowing()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertTrue("no choice dialog", dialog != null && dialog.isShowing());
        assertEquals(context.getString(ResourceIdUtil.getStringId(context, hint)),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the result of any of the SDK's sign-in callbacks: a success's value (the second
     * value of a pair in {@link #second}), a cancel, or an error as an R2Error with the code as text.
     * R2API codes other than 200 and bind-and-switch codes other than 1 to 3 are errors.
     */
    public static class Got<T> extends Result<T> implements FbICallback<T>, GoogleGamesCallback<T>,
            R2APICallback<T>, FbBindCallback<T, ResponseBindThirdPartyUidData>, GoogleGamesBindCallback,
            GGBindAndSwitchCallback, R2ConnectFbCallback {
        public volatile int code;
        public volatile Object second;

        private void fail(int code, String msg) {
            this.code = code;
            onError(new R2Error(String.valueOf(code), msg));
        }

        @Override
        public void onError(FbError error) {
            fail(error.getCode(), error.getDesc());
        }

        @Override
        public void onError(GoogleGamesError error) {
            fail(error.getCode(), error.getMsg());
        }

        @Override
        public void onError(R2GoogleGamesBindError error) {
            fail(error.getCode(), error.getDescription());
        }

        @Override
        public void onCompleted(int code, String msg, T data) {
            onCompleted(code, msg, data, code == 200);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onCompleted(int code, String msg, GoogleGamesUserInfo info, ResponseLoginData loginData) {
            second = loginData;
            onCompleted(code, msg, (T) info, code >= 1 && code <= 3);
        }

        private void onCompleted(int code, String msg, T data, boolean ok) {
            this.code = code;
            if (ok) {
                onSuccess(data);
            } else {
                fail(code, msg);
            }
        }

        @Override
        public void onSuccess(T loginResult, ResponseBindThirdPartyUidData bindResult) {
            second = bindResult;
            onSuccess(loginResult);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(R2GoogleGamesLoginResult loginResult, ResponseBindThirdPartyUidData bindResult) {
            onSuccess((T) loginResult, bindResult);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindSuccess(ResponseBindThirdPartyUidData data) {
            onSuccess((T) data);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSwitchSuccess(ResponseLoginData data) {
            onSuccess((T) data);
        }
    }
}
