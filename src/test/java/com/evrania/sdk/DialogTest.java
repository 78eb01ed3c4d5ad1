package com.evrania.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that go through the SDK's screens as a player would: a game activity, the
 * dialogs found as Robolectric shows them, their views looked up by the names the SDK uses.
 */
public abstract class DialogTest extends ServerTest {

    protected Activity activity;
    protected R2SDKAPI api;

    @Before
    public void newGame() throws Exception {
        // The singletons keep the first application context; each test has a new application.
        for (Class<?> type : new Class<?>[]{R2SDK.class, R2SDKAPI.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = R2SDKAPI.getInstance(context);
    }

    /** Runs the main Looper until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("not within 10 s", condition.getAsBoolean());
    }

    /** The newest dialog of this class on screen, waiting for it. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        waitFor(() -> latest(type, true) != null);
        return latest(type, true);
    }

    /** The newest dialog of this class that was shown, if still showing when asked so. */
    protected static <T extends Dialog> T latest(Class<T> type, boolean showing) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && (dialogs.get(i).isShowing() || !showing)) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Dialog dialog, String name) {
        V view = (V) dialog.findViewById(ResourceIdUtil.getId(context, name));
        assertNotNull(name, view);
        return view;
    }

    protected String text(Dialog dialog, String name) {
        return this.<TextView>view(dialog, name).getText().toString();
    }

    protected void type(Dialog dialog, String name, String text) {
        this.<TextView>view(dialog, name).setText(text);
    }

    /** Clicks the view; the SDK's 2 s guard against double taps is reset first, as if time had passed. */
    protected void click(Dialog dialog, String name) throws Exception {
        Field last = DeviceUtil.class.getDeclaredField("ts");
        last.setAccessible(true);
        last.setLong(null, 0);
        view(dialog, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the SDK's sign-in activity and answers its outside sign-in screen (Facebook, Google) with OK. */
    protected void signInOutside() throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(signIn).getNextStartedActivityForResult();
        if (screen != null) {
            shadowOf(signIn).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
        }
    }

    /** An R2APICallback that records its result. */
    public static class ApiResult<T> implements R2APICallback<T> {
        public volatile Integer code;
        public volatile T data;

        @Override
        public void onCompleted(int code, String msg, T data) {
            this.data = data;
            this.code = code;
        }

        public ApiResult<T> await() {
            waitFor(() -> code != null);
            return this;
        }
    }
}
