package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.network.NewNetworkService;
import com.evrania.server.SdkServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that talk to the server stand-in: starts it once per Robolectric sandbox,
 * points the SDK's hosts at it (before R2RequestURL loads) and empties its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static SdkServer server;
    protected Context context;

    @Before
    public void pointSdkAtServer() {
        if (server == null) {
            server = SdkServer.start();
            R2Constants.SDK_DOMAIN = server.getBaseUrl();
            R2Constants.PAY_DOMAIN = server.getBaseUrl();
            NewNetworkService.R2_SDK_GATEWAY_SERVER_ADDRESS = server.getBaseUrl() + "/";
        }
        server.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /** Sets a manifest meta-data value of the app, e.g. R2_NEW_GAME_FLAG. */
    protected void setMetaData(String name, int value) {
        ApplicationInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putInt(name, value);
    }

    /** A callback that records its one result. */
    public static class Result<T> implements R2Callback<T> {
        public volatile T value;
        public volatile R2Error error;
        public volatile boolean cancelled;
        volatile boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onCancel() {
            cancelled = true;
            done = true;
        }

        @Override
        public void onError(R2Error r2Error) {
            error = r2Error;
            done = true;
        }
    }

    /** Runs the main Looper until the callback has its result (at most 10 s). */
    public static <T> Result<T> await(Result<T> result) {
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no result within 10 s", result.done);
        return result;
    }

    /** Awaits a success and returns its value. */
    public static <T> T success(Result<T> result) {
        await(result);
        assertEquals("error " + result.error, null, result.error);
        assertNotNull(result.value);
        return result.value;
    }

    /** Awaits an error and returns its code. */
    public static String errorCode(Result<?> result) {
        await(result);
        assertNotNull("expected an error", result.error);
        return result.error.getCode();
    }
}
