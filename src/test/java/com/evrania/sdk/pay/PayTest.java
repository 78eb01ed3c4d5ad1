package com.evrania.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrania.sdk.ServerTest;
import com.evrania.sdk.config.R2Constants;
import com.evrania.server.PayRoutes;
import com.evrania.server.PayRoutes.Order;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

/**
 * Base of the pay tests: the game's activity, the SDK's pay activities started from it, the
 * orders of the server stand-in, and the background resend threads.
 */
public abstract class PayTest extends ServerTest {

    /** The game's activity that calls the pay entries. */
    protected Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new account of the server stand-in; its muid. */
    protected String account() {
        return server.state().create().muid;
    }

    protected Map<String, PayRoutes.Order> orders() {
        return PayRoutes.of(server).orders();
    }

    /** The one order of the server stand-in. */
    protected Order order() {
        assertEquals(1, orders().size());
        return orders().values().iterator().next();
    }

    /** Runs the main Looper until the SDK starts an activity of the class; its Intent. */
    protected static Intent startedIntent(Class<? extends Activity> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity of the class that the SDK starts next, built and resumed. */
    protected static <A extends Activity> A startedActivity(Class<A> type) {
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    /** Points the pay host at a closed port until {@link #payHostUp()}. */
    protected static void payHostDown() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            R2Constants.PAY_DOMAIN = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    protected static void payHostUp() {
        R2Constants.PAY_DOMAIN = server.getBaseUrl();
    }

    /** Wakes the resend thread of the handler class from its wait between rounds and waits for it to end. */
    protected static void wakeResendThread(Class<?> handler) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement frame : thread.getStackTrace()) {
                    if (frame.getClassName().startsWith(handler.getName())) {
                        thread.interrupt();
                        thread.join(10000);
                        return;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        throw new AssertionError("no resend thread of " + handler.getSimpleName());
    }
}
