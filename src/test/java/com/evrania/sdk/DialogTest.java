package com.evrania.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.r2api.R2SDKAPI;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Base of the tests that go through the SDK's screens as a player would: the dialogs found as
 * Robolectric shows them, their views looked up by the names the SDK uses.
 */
public abstract class DialogTest extends SignInTest {

    protected R2SDKAPI api;

    @Before
    public void newApi() {
        api = R2SDKAPI.getInstance(context);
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
}
