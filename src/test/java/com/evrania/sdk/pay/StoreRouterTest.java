/*
 * Checks that R2StoreApi forwards init, onResume, onPause, login, pay and exit to the channel
 * class named in r2sdkstoreconfig.json, and that it drops all of them when the game's assets lack
 * that file. GameStore records each call it gets in the static CALLS list and answers through the
 * callbacks. GameWithoutStore hides the file by giving its base context the system AssetManager.
 * The single test runs both games through callEach, the game without the file first, so an empty
 * CALLS list after that run shows nothing reached GameStore.
 */
package com.evrania.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.evrania.sdk.ServerTest;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.store.PayReqEntity;
import com.evrania.sdk.store.PayRespEntity;
import com.evrania.sdk.store.R2StoreApi;
import com.evrania.sdk.store.StoreApiInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * R2StoreApi hands each call to the channel class that the game's r2sdkstoreconfig.json names
 * (here GameStore, with the file among the test assets); a game without the file has its calls
 * dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRouterTest {

    /** A game's store channel: keeps the calls it gets and answers a pay with the game's order number. */
    public static class GameStore implements StoreApiInterface {
        /**
         * Static and never cleared, so it collects calls from every instance for the whole run;
         * the test reads it as one sequence.
         */
        static final List<String> CALLS = new ArrayList<>();

        public GameStore(Context context, JSONObject config) {
            // The constructor receives the config's JSON, and logging its store value shows which
            // config built the channel, as in "new game-store".
            CALLS.add("new " + config.optString("store"));
        }

        @Override
        public void init(Context context, JSONObject params) {
            // Records the appId passed to R2StoreApi.init, which shows the params reach the
            // channel.
            CALLS.add("init " + params.optString("appId"));
        }

        @Override
        public boolean isAvailable(Context context) {
            return true;
        }

        @Override
        public void onResume(Activity activity) {
            CALLS.add("onResume");
        }

        @Override
        public void onPause(Activity activity) {
            CALLS.add("onPause");
        }

        @Override
        public void login(Activity activity, JSONObject params, R2Callback<ResponseLoginData> callback) {
            CALLS.add("login");
            // Answers login by cancelling, which sets the Result's cancelled flag that the test
            // checks.
            callback.onCancel();
        }

        @Override
        public void pay(Activity activity, PayReqEntity payReqEntity, R2Callback<PayRespEntity> callback) {
            CALLS.add("pay " + payReqEntity.productId);
            PayRespEntity resp = new PayRespEntity();
            // Echoes the game's order number back as cno, so the test can match the response to
            // the request that produced it.
            resp.cno = payReqEntity.gameCno;
            callback.onSuccess(resp);
        }

        @Override
        public void exit(Activity activity, JSONObject params, R2Callback<String> callback) {
            CALLS.add("exit");
            callback.onSuccess("bye");
        }
    }

    /** A game whose package has no r2sdkstoreconfig.json. */
    public static class GameWithoutStore extends Activity {
        @Override
        public Context getBaseContext() {
            // Wraps the real base context but swaps in the system AssetManager, which holds no app
            // assets, so r2sdkstoreconfig.json cannot be found through it.
            return new ContextWrapper(super.getBaseContext()) {
                @Override
                public AssetManager getAssets() {
                    return Resources.getSystem().getAssets();
                }
            };
        }
    }

    private void callEach(Activity game, ServerTest.Result<ResponseLoginData> login,
                          ServerTest.Result<PayRespEntity> pay, ServerTest.Result<String> exit) throws Exception {
        R2StoreApi store = R2StoreApi.getInstance();
        // init gets the base context rather than the activity, so GameWithoutStore's asset
        // override is what R2StoreApi reads the config through.
        store.init(game.getBaseContext(), new JSONObject().put("appId", "a1"));
        store.onResume(game);
        store.onPause(game);
        store.login(game, new JSONObject(), login);
        PayReqEntity req = new PayReqEntity();
        req.productId = "pack_1";
        req.gameCno = "game-5";
        store.pay(game, req, pay);
        store.exit(game, new JSONObject(), exit);
        // Runs any callbacks posted to the main Looper before the test reads the Results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsGoToTheConfiguredChannelAndAreDroppedWithoutOne() throws Exception {
        ServerTest.Result<ResponseLoginData> login = new ServerTest.Result<>();
        ServerTest.Result<PayRespEntity> pay = new ServerTest.Result<>();
        ServerTest.Result<String> exit = new ServerTest.Result<>();
        // The game without the file must run first, since CALLS is shared and the configured run
        // would already have filled it.
        callEach(Robolectric.buildActivity(GameWithoutStore.class).setup().get(), login, pay, exit);
        assertTrue(GameStore.CALLS.isEmpty());
        // None of the three callbacks may fire while calls are being dropped.
        assertFalse(login.cancelled || pay.value != null || exit.value != null);

        callEach(Robolectric.buildActivity(Activity.class).setup().get(), login, pay, exit);
        // One "new" before "init" shows the channel is built when init is called, and the rest
        // shows each call is passed through in the order it was made.
        assertEquals("[new game-store, init a1, onResume, onPause, login, pay pack_1, exit]", GameStore.CALLS.toString());
        assertTrue(login.cancelled);
        assertEquals("game-5", pay.value.cno);
        assertEquals("bye", exit.value);
    }
}
