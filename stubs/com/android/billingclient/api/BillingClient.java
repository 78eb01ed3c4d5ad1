// Stand-in for Google Play Billing's BillingClient (plain, no network). It answers UNPAID: connecting
// succeeds, every requested product is found, nothing is owned, and a purchase flow ends USER_CANCELED.
// Only test code may set paid = true: a purchase of the asked product then completes (order id, token,
// original JSON, signature), stays in OWNED until it is consumed, and a second purchase of it before
// that gives ITEM_ALREADY_OWNED. Listeners are called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All clients share the static paid and OWNED, and every listener answer is posted to the main
 * looper, so it arrives only after the calling method has returned.
 */
public class BillingClient {

    /** Test switch: false (unpaid) unless a test sets it; nothing else may set it. */
    public static volatile boolean paid = false;
    /** Purchases made and not yet consumed, as Google Play keeps them for the device's account. */
    public static final List<Purchase> OWNED = new CopyOnWriteArrayList<Purchase>();

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored, while Play Billing uses it to bind to the Play Store's billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Never fails and never calls onBillingServiceDisconnected, which Play Billing calls when the
     * service connection drops.
     */
    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<SkuDetails>();
        try {
            for (String sku : params.getSkusList()) {
                found.add(SkuDetails.of(sku, params.getType()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final BillingResult result = connected ? result(BillingResponseCode.OK, "") : disconnected();
        final List<SkuDetails> answer = connected ? found : null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, answer);
            }
        });
    }

    /**
     * Shows no purchase screen: the activity only supplies the package name, and the outcome
     * depends on paid and OWNED alone.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        String sku = params.getSkuDetails().getSku();
        final BillingResult result;
        final List<Purchase> purchases;
        if (owned(sku) != null) {
            result = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            purchases = null;
        } else if (paid) {
            Purchase purchase = Purchase.make(activity.getPackageName(), sku, params.getSkuDetails().getType());
            OWNED.add(purchase);
            result = result(BillingResponseCode.OK, "");
            purchases = new ArrayList<Purchase>();
            purchases.add(purchase);
        } else {
            result = result(BillingResponseCode.USER_CANCELED, "User canceled (unpaid stand-in)");
            purchases = null;
        }
        Log.i("billing_stub", "billing flow for " + sku + " => " + result.getResponseCode() + " " + purchases);
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult result;
        if (!connected) {
            result = disconnected();
        } else if (removeOwned(token)) {
            result = result(BillingResponseCode.OK, "");
        } else {
            result = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
        }
        Log.i("billing_stub", "consume " + token + " => " + result.getResponseCode());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, token);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Purchase purchase : OWNED) {
            if (skuType.equals(purchase.getType())) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(connected ? purchases : null);
    }

    private static Purchase owned(String sku) {
        for (Purchase purchase : OWNED) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    private static boolean removeOwned(String token) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(token)) {
                return OWNED.remove(purchase);
            }
        }
        return false;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and no purchase here ever becomes PENDING.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener, which Play Billing's build rejects with
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
