package com.welbelix.fusionsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.concurrent.TimeUnit;

import com.evrania.sdk.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start from the proxy application and the launcher to onSplashFinish. The packaged
 * resources hold one portrait splash image (the example's), and no landscape one. The adapter's init
 * sends requests, so the hosts point at the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionStartTest extends ServerTest {
    public static class Launcher extends FusionSDKLaunchActivity {
        boolean splashFinished;
        boolean backPressed;

        @Override
        public void onSplashFinish() {
            splashFinished = true;
        }

        @Override
        public void onBackPressed() {
            backPressed = true;
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void withoutSplashImageTheGameStartsAtOnce() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FusionProxyApplication);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(launcher.splashFinished);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theSplashImageShowsThenTheGameStarts() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).create();
        Launcher launcher = controller.get();
        ImageView splash = launcher.getWindow().getDecorView().findViewWithTag("image_view_splash");
        assertNotNull(splash.getDrawable());
        assertFalse(launcher.splashFinished);
        controller.start().resume().visible(); // the frames run the fade in and out
        assertTrue(launcher.splashFinished);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void backIsSwallowedOnTheSplash() {
        ShadowChoreographer.setPaused(true); // frames follow the clock
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // one frame lays the window out
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(launcher.backPressed);
        assertFalse(launcher.splashFinished);
    }
}
