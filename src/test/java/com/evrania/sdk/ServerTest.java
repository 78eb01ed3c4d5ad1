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
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.config.R2Constants;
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
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.network.NewNetworkService;
import com.evrania.sdk.onestore.OneStoreIabCallback;
import com.evrania.sdk.onestore.OneStoreIabError;
import com.evrania.sdk.onestore.OneStoreIabResult;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.GGBindAndSwitchCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.server.SdkServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the server stand-in: starts it once per Robolectric sandbox,
 * points the SDK's hosts at it (before R2RequestURL loads) and empties its state before each test.
 * The R2SDK and R2SDKAPI singletons are dropped too: they keep the first application context, and
 * each test has a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static SdkServer server;
    protected Context context;

    @Before
    public void pointSdkAtServer() throws Exception {
        if (server == null) {
            server = SdkServer.start();
            R2Constants.SDK_DOMAIN = server.getBaseUrl();
            R2Constants.PAY_DOMAIN = server.getBaseUrl();
            NewNetworkService.R2_SDK_GATEWAY_SERVER_ADDRESS = server.getBaseUrl() + "/";
        }
        server.reset();
        context = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{R2SDK.class, R2SDKAPI.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The records of that kind that the server keeps (e.g. "active"), oldest first. */
    protected static List<Map<String, String>> records(String what) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : server.state().records) {
            if (what.equals(record.get("record"))) {
                found.add(record);
            }
        }
        return found;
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

    /**
     * Records the result of any of the SDK's callbacks (sign-in, R2API, store): a success's value (the second value of a
     * pair in {@link #second}), a cancel, or an error as an R2Error with the code as text.
     * R2API codes other than 200 and bind-and-switch codes other than 1 to 3 are errors; the code
     * of those callbacks is kept in {@link #code}.
     */
    public static class Result<T> implements R2Callback<T>, FbICallback<T>, GoogleGamesCallback<T>,
            R2APICallback<T>, FbBindCallback<T, ResponseBindThirdPartyUidData>, GoogleGamesBindCallback,
            GGBindAndSwitchCallback, R2ConnectFbCallback, GoogleIabCallback<T>, OneStoreIabCallback {
        public volatile T value;
        public volatile R2Error error;
        public volatile boolean cancelled;
        public volatile int code;
        public volatile Object second;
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
        public void onError(GoogleIabError error) {
            fail(error.getCode(), error.getDescription());
        }

        @Override
        public void onError(OneStoreIabError error) {
            fail(error.getCode(), error.getMsg());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(OneStoreIabResult result) {
            onSuccess((T) result);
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

    /** Runs the main Looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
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

    /** Runs the main Looper until the callback has its result (at most 10 s). */
    public static <T> Result<T> await(Result<T> result) {
        waitFor(() -> result.done);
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
