// Stand-in for ONE store IAP's PurchaseClient (plain, no network). It answers UNPAID: connecting
// succeeds, billing is supported, every asked product is found and nothing is owned. A purchase (or
// login) flow starts its screen for a result on the given activity, the Intent carrying the order; the
// activity hands the RESULT_OK data to handlePurchaseData (handleLoginData), and the purchase then ends
// in onError(RESULT_USER_CANCELED). Only test code may set paid = true: the purchase then completes
// (order id, JSON, signature), stays in OWNED until consumed, and a second one gives
// RESULT_ITEM_ALREADY_OWNED before that. Listeners are called on the main thread.
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PurchaseClient {

    /** Test switch: false (unpaid) unless a test sets it; nothing else may set it. */
    public static volatile boolean paid = false;
    /** Purchases made and not yet consumed, as ONE store keeps them for the device's account. */
    public static final List<PurchaseData> OWNED = new CopyOnWriteArrayList<PurchaseData>();

    private static final String EXTRA_PRODUCT_ID = "onestore_stub_product_id";
    private static final String EXTRA_PAYLOAD = "onestore_stub_payload";

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    /** The failures every request listener hears of. */
    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryProductsListener extends ErrorListener {
        void onSuccess(List<ProductDetail> productDetails);
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String packageName;
    private PurchaseFlowListener purchaseFlowListener;
    private LoginFlowListener loginFlowListener;

    public PurchaseClient(Context context, String base64PublicKey) {
        packageName = context.getPackageName();
    }

    public void connect(final ServiceConnectionListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public void terminate() {
        purchaseFlowListener = null;
        loginFlowListener = null;
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType,
                                   final QueryProductsListener listener) {
        final List<ProductDetail> found = new ArrayList<ProductDetail>();
        for (String productId : productIds) {
            found.add(new ProductDetail(productId, productType));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(found);
            }
        });
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> owned = new ArrayList<PurchaseData>(OWNED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(owned, productType);
            }
        });
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                        String productName, String productType, String developerPayload,
                                        String gameUserId, boolean promotionApplicable,
                                        final PurchaseFlowListener listener) {
        for (PurchaseData purchase : OWNED) {
            if (purchase.getProductId().equals(productId)) {
                error(listener, IapResult.RESULT_ITEM_ALREADY_OWNED);
                return;
            }
        }
        purchaseFlowListener = listener;
        Intent intent = new Intent("com.onestore.iap.stub.PURCHASE")
                .putExtra(EXTRA_PRODUCT_ID, productId)
                .putExtra(EXTRA_PAYLOAD, developerPayload)
                .putExtra("product_name", productName)
                .putExtra("game_user_id", gameUserId);
        Log.i("onestore_stub", "purchase flow " + intent.getExtras());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Takes the purchase screen's result; false when the data is not a purchase flow's. */
    public boolean handlePurchaseData(Intent data) {
        final PurchaseFlowListener listener = purchaseFlowListener;
        if (listener == null || data == null || data.getStringExtra(EXTRA_PRODUCT_ID) == null) {
            return false;
        }
        purchaseFlowListener = null;
        if (!paid) {
            Log.i("onestore_stub", "purchase cancelled (unpaid)");
            error(listener, IapResult.RESULT_USER_CANCELED);
            return true;
        }
        final PurchaseData purchase = PurchaseData.make(packageName, data.getStringExtra(EXTRA_PRODUCT_ID),
                data.getStringExtra(EXTRA_PAYLOAD));
        OWNED.add(purchase);
        Log.i("onestore_stub", "purchased " + purchase);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(purchase);
            }
        });
        return true;
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        for (PurchaseData purchase : OWNED) {
            if (purchase.getPurchaseId().equals(purchaseData.getPurchaseId()) && OWNED.remove(purchase)) {
                Log.i("onestore_stub", "consumed " + purchase.getOrderId());
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(purchaseData);
                    }
                });
                return;
            }
        }
        error(listener, IapResult.RESULT_ITEM_NOT_OWNED);
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        loginFlowListener = listener;
        activity.startActivityForResult(new Intent("com.onestore.iap.stub.LOGIN"), requestCode);
    }

    /** Takes the login screen's result: the user is then logged in. */
    public boolean handleLoginData(Intent data) {
        final LoginFlowListener listener = loginFlowListener;
        if (listener == null || data == null) {
            return false;
        }
        loginFlowListener = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
        return true;
    }

    private void error(final ErrorListener listener, final IapResult result) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(result);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
