/*
 * Runs Google Play purchases end to end: pay calls R2GoogleIabApi.doIabPay, startedActivity runs
 * the GoogleIabAct it launched, and the Result is then checked against the orders the server
 * keeps. BillingClient's static paid flag decides whether a purchase completes or is cancelled.
 * Its OWNED list holds purchases that are owned but not yet consumed. PayResultDbHelper holds
 * results that could not be sent, and wakeResendThread makes the resend thread of
 * GoogleIabOrdersHandler process them. After each test, unpaid resets the billing state and brings
 * the pay host back up.
 */
package com.evrania.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.google.iab.GoogleIabAct;
import com.evrania.sdk.google.iab.GoogleIabOrdersHandler;
import com.evrania.sdk.google.iab.PayResultDbHelper;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.server.PayRoutes.Order;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Google Play purchases through R2GoogleIabApi, GoogleIabAct, the billing stand-in and the pay
 * API of the server stand-in; recovery of unsent and owned purchases.
 */
public class GoogleIabPayTest extends PayTest {

    @After
    public void unpaid() {
        BillingClient.paid = false;
        BillingClient.OWNED.clear();
        payHostUp();
    }

    /**
     * Server s1, role r1, extra data tx-1 and game order number game-7 are fixed; only the user id
     * and SKU vary. The Result is filled asynchronously and read through await, success or
     * errorCode.
     */
    private Result<GoogleIabResult> pay(String userId, String sku) {
        Result<GoogleIabResult> result = new Result<>();
        R2GoogleIabApi.doIabPay(game(), sku, "s1", userId, "r1", "tx-1", "game-7", result);
        return result;
    }

    private int storedResults() {
        // Counts results still waiting in the local database to be resent; 0 means every result
        // has reached the server.
        return new PayResultDbHelper(context).getAllPayResults().size();
    }

    /** A purchase of gem_100 that completed outside the flow (e.g. a pending one approved), owned and unconsumed. */
    private static void ownedLatePurchase() throws Exception {
        // An inapp purchase in state 0 with its own order id and token. The tests expect recovery
        // to empty OWNED and to record GPA.LATE-1 as the order's store order id.
        String json = new JSONObject().put("orderId", "GPA.LATE-1").put("productId", "gem_100").put("type", "inapp")
                .put("purchaseState", 0).put("purchaseToken", "late-token").toString();
        BillingClient.OWNED.add(new Purchase(json, "sig"));
    }

    /** How often the game's tracking (Firebase here) got the event. */
    private static long tracked(String name) {
        // Counts matching events in the whole Firebase list, so a test that checks counts clears
        // the list first.
        return FirebaseAnalytics.EVENTS.stream().filter(event -> event.first.equals(name)).count();
    }

    /**
     * paid is false by default, so the billing flow cancels. The server order is still created
     * with productId and game_cno, but it has no store order id.
     */
    @Test
    public void unpaidPurchaseIsCancelled() {
        Result<GoogleIabResult> result = pay(account(), "gem_100");
        startedActivity(GoogleIabAct.class);
        assertTrue(await(result).cancelled);
        assertEquals("gem_100", order().fields.get("productId"));
        assertEquals("game-7", order().fields.get("game_cno"));
        assertNull(order().storeOrderId);
    }

    @Test
    public void paidPurchaseIsConsumedSentAndReturned() {
        FirebaseAnalytics.EVENTS.clear();
        BillingClient.paid = true;
        String uid = account();
        Result<GoogleIabResult> result = pay(uid, "gem_100");
        startedActivity(GoogleIabAct.class);
        GoogleIabResult paid = success(result);
        assertEquals("gem_100", paid.getSku());
        assertEquals(order().storeOrderId, paid.getOrderId());
        assertTrue(order().firstCharge);
        assertEquals(1, tracked("first_charge"));
        assertEquals(1, tracked("gem_100_pack"));
        assertTrue(BillingClient.OWNED.isEmpty());
        assertEquals(0, storedResults());

        result = pay(uid, "gem_100");
        startedActivity(GoogleIabAct.class);
        String second = success(result).getOrderId();
        for (Order order : orders().values()) {
            assertEquals("only the first charge is reported as such", !second.equals(order.storeOrderId), order.firstCharge);
        }
        assertEquals(1, tracked("first_charge"));
        assertEquals(2, tracked("gem_100_pack"));
    }

    @Test
    public void newGamePurchaseGoesThroughTheGateway() {
        // Meta-data R2_NEW_GAME_FLAG set to 200 sends the order through the gateway, and a new
        // login token is saved while pay gets an empty user id. The order must record channel
        // android and pass tx-1 as extraData.
        setMetaData("R2_NEW_GAME_FLAG", 200);
        BillingClient.paid = true;
        R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, server.state().newToken(server.state().create()));
        Result<GoogleIabResult> result = pay("", "gem_100");
        startedActivity(GoogleIabAct.class);
        String storeOrderId = success(result).getOrderId();
        assertEquals(storeOrderId, order().storeOrderId);
        assertEquals("android", order().channel);
        assertEquals("tx-1", order().fields.get("extraData"));
    }

    @Test
    public void failedOrderEndsInError() {
        // The server rejects the user id 404404, so the result carries error code 1001 and no
        // order is kept.
        assertEquals("1001", errorCode(pay("404404", "gem_100")));
        assertTrue(orders().isEmpty());
    }

    @Test
    public void externalTrackKeepsAndTracksAdjustData() {
        Adjust.EVENTS.clear();
        BillingClient.paid = true;
        Result<GoogleIabResult> result = new Result<>();
        // Passes Adjust token adj9 and price 4.99. After success there must be exactly one
        // AdjustEvent, with that token and revenue and with a uid callback parameter equal to the
        // order's muid.
        R2GoogleIabApi.doIabPayExternalTrack(game(), "gem_500", "s1", account(), "r1", "tx-2", "adj9", 4.99,
                result);
        startedActivity(GoogleIabAct.class);
        success(result);
        assertEquals(1, Adjust.EVENTS.size());
        AdjustEvent event = Adjust.EVENTS.get(0);
        assertEquals("adj9", event.eventToken);
        assertEquals(4.99, event.revenue, 0.001);
        assertEquals(order().muid, event.callbackParameters.get("uid"));
    }

    @Test
    public void productsAreListedByTheirIds() {
        Result<HashMap<String, GoogleIabProduct>> result = new Result<>();
        R2GoogleIabApi.getIabProducts(context, new ArrayList<>(Arrays.asList("gem_100", "gem_500")), result);
        HashMap<String, GoogleIabProduct> products = success(result);
        assertEquals(2, products.size());
        assertEquals("gem_500", products.get("gem_500").getSku());
    }

    @Test
    public void alreadyOwnedPurchaseIsRecoveredAndTheFlowCancelled() throws Exception {
        // An owned, unconsumed gem_100 makes the new flow end cancelled. The resend pass then
        // sends that purchase with missed=y and consumes it.
        ownedLatePurchase();
        Result<GoogleIabResult> result = pay(account(), "gem_100");
        startedActivity(GoogleIabAct.class);
        assertTrue(await(result).cancelled);
        wakeResendThread(GoogleIabOrdersHandler.class);
        assertTrue(BillingClient.OWNED.isEmpty());
        assertEquals("GPA.LATE-1", order().storeOrderId);
        assertEquals("y", order().fields.get("missed"));
    }

    @Test
    public void initResendsTheStoredResult() throws Exception {
        BillingClient.paid = true;
        Result<GoogleIabResult> result = pay(account(), "gem_100");
        // The launch intent is captured so that GoogleIabAct can be built after the pay host goes
        // down. The send then fails with -12 and leaves one stored row, and the resend woken while
        // the host is still down keeps that row.
        android.content.Intent intent = startedIntent(GoogleIabAct.class);
        payHostDown();
        Robolectric.buildActivity(GoogleIabAct.class, intent).setup();
        assertEquals("-12", errorCode(result));
        assertEquals(1, storedResults());
        wakeResendThread(GoogleIabOrdersHandler.class);
        payHostUp();

        // Once the host is up, init followed by a resend pass sends the stored result. It arrives
        // with missed=n, because it came from the normal flow rather than from an owned purchase.
        R2GoogleIabApi.init(context);
        wakeResendThread(GoogleIabOrdersHandler.class);
        assertEquals(0, storedResults());
        assertTrue(order().storeOrderId.startsWith("GPA."));
        assertEquals("n", order().fields.get("missed"));
    }

    @Test
    public void lookingUpAStoredResultLeavesNoCursorOpen() {
        PayResultDbHelper db = new PayResultDbHelper(context);
        // Looks up a number on an empty table, which must return false.
        assertFalse(db.exists("cno-1"));
        db.close();
        for (int i = 0; i < 5; i++) { // a cursor left open is reported when it is collected
            System.gc();
            System.runFinalization();
        }
        // ShadowCloseGuard collects errors for resources that were collected without being closed.
        // Any such error with a PayResultDbHelper.exists frame in its stack fails the test.
        for (Throwable leak : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement frame : leak.getStackTrace()) {
                assertFalse(leak.getMessage(), frame.getClassName().equals(PayResultDbHelper.class.getName())
                        && frame.getMethodName().equals("exists"));
            }
        }
    }

    @Test
    public void onCreateRecoversAnOwnedPurchase() throws Exception {
        String uid = account();
        // First a purchase is cancelled, then an owned purchase appears. onCreate starts recovery,
        // the resend thread sends the purchase, and idling the main looper after onDestroy lets
        // posted work finish before the checks.
        Result<GoogleIabResult> result = pay(uid, "gem_100");
        startedActivity(GoogleIabAct.class);
        assertTrue(await(result).cancelled);
        ownedLatePurchase();

        R2GoogleIabApi.onCreate(game());
        wakeResendThread(GoogleIabOrdersHandler.class);
        R2GoogleIabApi.onDestroy(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingClient.OWNED.isEmpty());
        assertEquals("GPA.LATE-1", order().storeOrderId);
        assertEquals("y", order().fields.get("missed"));
        assertEquals(0, storedResults());
    }
}
