/*
 * Drives ONE store purchases under Robolectric. Each test calls an R2OneStoreApi pay entry from
 * the game's activity and builds the OneStoreAct that the SDK starts. It then runs the main Looper
 * until that activity starts the store's purchase screen, feeds back a result for that screen, and
 * checks the callback's Result and the order the server recorded. PurchaseClient.paid and
 * PurchaseClient.OWNED are static and shared by all tests, so unpaid() resets them after each one,
 * together with the pay host. The last two tests leave a pay result stored by taking the pay host
 * down during the report. They then wake the handler's resend thread and check whether the stored
 * row was delivered or kept.
 */
package com.evrania.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.onestore.OneStoreAct;
import com.evrania.sdk.onestore.OneStoreIabPayResultsHandler;
import com.evrania.sdk.onestore.OneStoreIabResult;
import com.evrania.sdk.onestore.OneStorePayResultDbHelper;
import com.evrania.sdk.onestore.R2OneStoreApi;
import com.onestore.iap.api.PurchaseClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;

/**
 * ONE store purchases through R2OneStoreApi, OneStoreAct, the ONE store stand-in and the pay API
 * of the server stand-in; the resend of stored results.
 */
public class OneStorePayTest extends PayTest {

    /**
     * Runs after every test, so a paid flag, an owned item or a downed pay host set by one test
     * does not carry into the next.
     */
    @After
    public void unpaid() {
        PurchaseClient.paid = false;
        PurchaseClient.OWNED.clear();
        payHostUp();
    }

    /** Runs the main Looper until OneStoreAct opens the store's purchase screen. */
    private static IntentForResult storeScreen(Activity act) {
        // The wait is capped at 10 s of wall time, and entries whose requestCode is negative are
        // skipped so that polling goes on until a screen started for a result appears.
        long end = System.currentTimeMillis() + 10000;
        IntentForResult screen = null;
        while ((screen == null || screen.requestCode < 0) && System.currentTimeMillis() < end) {
            // Each idle runs the work posted to the main thread, letting OneStoreAct get as far as
            // starting the screen.
            shadowOf(Looper.getMainLooper()).idle();
            screen = shadowOf(act).getNextStartedActivityForResult();
        }
        // Fails the test when nothing was started before the deadline.
        assertNotNull("no purchase screen", screen);
        return screen;
    }

    /** The user goes through the store's purchase screen. */
    private static void purchase(Activity act, IntentForResult screen) {
        // The request Intent is reused as the result data, so onActivityResult gets back whatever
        // extras the request carried.
        shadowOf(act).receiveResult(screen.intent, Activity.RESULT_OK, screen.intent);
    }

    @Test
    public void unpaidPurchaseIsRefusedByTheStore() {
        Result<OneStoreIabResult> result = new Result<>();
        // PurchaseClient.paid is still false here, so the store refuses the purchase, yet the
        // extra data must still reach the order as mobile_transid.
        R2OneStoreApi.pay(game(), account(), "gold_10", "s1", "r1", "extra-1", result);
        OneStoreAct act = startedActivity(OneStoreAct.class);
        purchase(act, storeScreen(act));
        assertEquals("-600", errorCode(result));
        assertEquals("extra-1", order().fields.get("mobile_transid"));
    }

    @Test
    public void paidPayV2IsConsumedAndReported() {
        PurchaseClient.paid = true;
        Result<OneStoreIabResult> result = new Result<>();
        // payV2 also takes the game's order number, which must arrive at the server as game_cno.
        R2OneStoreApi.payV2(game(), account(), "gold_10", "s1", "r1", "", "game-9", result);
        OneStoreAct act = startedActivity(OneStoreAct.class);
        purchase(act, storeScreen(act));
        OneStoreIabResult paid = success(result);
        assertEquals(order().cno, paid.getCno());
        assertEquals("game-9", order().fields.get("game_cno"));
        assertEquals(paid.getIabOrderId(), order().storeOrderId);
        assertTrue(order().firstCharge);
        // An empty OWNED set shows the purchase was consumed after the report rather than left
        // owned.
        assertTrue(PurchaseClient.OWNED.isEmpty());
    }

    @Test
    public void newGamePurchaseGoesThroughTheGateway() {
        setMetaData("R2_NEW_GAME_FLAG", 200);
        PurchaseClient.paid = true;
        // The pay below passes an empty account, so the player comes from this token, stored as a
        // login would store it.
        R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, server.state().newToken(server.state().create()));
        Result<OneStoreIabResult> result = new Result<>();
        R2OneStoreApi.pay(game(), "", "gold_10", "s1", "r1", "extra-2", result);
        OneStoreAct act = startedActivity(OneStoreAct.class);
        purchase(act, storeScreen(act));
        String storeOrderId = success(result).getIabOrderId();
        assertEquals(storeOrderId, order().storeOrderId);
        assertEquals("onestore", order().channel);
        assertEquals("extra-2", order().fields.get("extraData"));
    }

    @Test
    public void leavingTheStoreScreenCancels() {
        Result<OneStoreIabResult> result = new Result<>();
        R2OneStoreApi.pay(game(), account(), "gold_10", "s1", "r1", "", result);
        OneStoreAct act = startedActivity(OneStoreAct.class);
        // The cancel arrives as RESULT_CANCELED with no data, and the callback's Result must end
        // up marked cancelled.
        shadowOf(act).receiveResult(storeScreen(act).intent, Activity.RESULT_CANCELED, null);
        assertTrue(await(result).cancelled);
    }

    @Test
    public void failedOrderEndsInError() {
        Result<OneStoreIabResult> result = new Result<>();
        // No store screen is awaited: with this muid the pay must end in error -5 once OneStoreAct
        // has started.
        R2OneStoreApi.pay(game(), "404404", "gold_10", "s1", "r1", "", result);
        startedActivity(OneStoreAct.class);
        assertEquals("-5", errorCode(result));
    }

    /**
     * A paid purchase whose report missed the pay host, so its result stays stored; the resend
     * thread that the store activity started waits for its first round.
     */
    private void storedResult() throws Exception {
        // setAccessible lets the test write the static field whatever its access; null forces a
        // new handler on the next use.
        Field handler = OneStoreIabPayResultsHandler.class.getDeclaredField("instance");
        handler.setAccessible(true);
        handler.set(null, null); // it keeps the first context it was given, an earlier test's
        PurchaseClient.paid = true;
        Result<OneStoreIabResult> result = new Result<>();
        R2OneStoreApi.pay(game(), account(), "gold_10", "s1", "r1", "", result);
        OneStoreAct act = startedActivity(OneStoreAct.class);
        IntentForResult screen = storeScreen(act);
        // The host goes down only after the store screen is open, so the order itself succeeded
        // and only the report of the result fails.
        payHostDown();
        purchase(act, screen);
        assertEquals("-1", errorCode(result));
        // The host is back before any resend round runs, so a round can deliver the stored result.
        payHostUp();
    }

    @Test
    public void initResendsTheStoredResult() throws Exception {
        storedResult();
        // init after a stored result starts a resend thread, and waking it makes the round run now
        // instead of after its wait.
        R2OneStoreApi.init(context);
        wakeResendThread(OneStoreIabPayResultsHandler.class);
        assertTrue(order().storeOrderId.startsWith("ONESTORE."));
        assertEquals("n", order().fields.get("missed"));
    }

    @Test
    public void resendStartsAgainAfterARoundFailed() throws Exception {
        storedResult();
        // a write transaction holds the database while the resend round runs, so the round's delete fails
        SQLiteDatabase db = new OneStorePayResultDbHelper(context).getWritableDatabase();
        // The transaction must still be open while the woken round runs, so that the round finds
        // the database held.
        db.beginTransaction();
        wakeResendThread(OneStoreIabPayResultsHandler.class);
        // Ending without setTransactionSuccessful rolls the transaction back, so the stored row is
        // left as it was.
        db.endTransaction();
        db.close();
        // One row remains because the failed round kept the result for a later round.
        assertEquals(1, new OneStorePayResultDbHelper(context).getAllPayResults().size());

        // A fresh init starts another resend thread, whose round now has the database free and
        // deletes the row.
        R2OneStoreApi.init(context);
        wakeResendThread(OneStoreIabPayResultsHandler.class);
        assertTrue(new OneStorePayResultDbHelper(context).getAllPayResults().isEmpty());
    }
}
