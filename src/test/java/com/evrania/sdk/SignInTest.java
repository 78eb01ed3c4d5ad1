package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evrania.sdk.common.utils.ResourceIdUtil;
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
 * Base of the sign-in tests (and, through DialogTest, of the screens tests): a game activity, the
 * Facebook user and Google account on the device side of the stand-ins (none before each test),
 * the SDK activity that an entry starts with the screen it opens, and the choice dialogs.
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
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = nextStarted();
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
    protected void choose(String hint, boolean confirm) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(ResourceIdUtil.getStringId(context, hint)),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
