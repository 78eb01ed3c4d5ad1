/*
 * Queries Google Play Billing for in-app product details of a list of product IDs and reports them
 * through a callback. The constructor copies the IDs and keeps the application context. execute()
 * builds a BillingClient and connects; after a successful setup it requests INAPP details, and the
 * response listener maps each requested ID to a GoogleIabProduct. Each reported outcome goes
 * through quitOnSuccess or quitOnError, which end the connection and then clear the callback, so
 * only the first result reaches the caller.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetIabProductsHelper {

    private GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback = null;
    private ArrayList<String> skus = null;
    private BillingClient mBillingClient;
    private volatile HashMap<String, GoogleIabProduct> products;

    private Context mAppContext = null;

    public GetIabProductsHelper(Context context, ArrayList<String> googleProductIDs, GoogleIabCallback<HashMap<String, GoogleIabProduct>> cb) {
        // A null callback or context leaves both fields null, which turns execute() into a no-op.
        if (cb == null || context == null) {
            return;
        }
        this.mAppContext = context.getApplicationContext();
        this.callback = cb;

        // The IDs are copied, so later changes to the caller's list do not alter the query; a null
        // or empty list leaves skus null.
        if (googleProductIDs != null && googleProductIDs.size() > 0) {
            this.skus = new ArrayList<String>();
            this.skus.addAll(googleProductIDs);
        }
    }

    public void execute() {
        if (callback == null || mAppContext == null) {
            return;
        }

        // With no IDs the method returns without invoking the callback, so the caller gets neither
        // success nor error.
        if (skus == null || skus.size() <= 0) {
            return;
        }

        mBillingClient = BillingClient.newBuilder(mAppContext)
                .setListener(emptyPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // Any non-OK setup code is passed to the callback together with the billing
                // library's debug message.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    GoogleIabLogger.i("google iab set up successfully");

                    querySkuDetails();
                } else {
                    quitOnError(new GoogleIabError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // -505 is this helper's code for a dropped connection. It can arrive after setup
                // succeeded and end the query with an error; the callback is called only once.
                quitOnError(new GoogleIabError(-505, "onBillingServiceDisconnected"));
            }
        });
    }

    /**
     * Purchase updates are ignored because this helper only reads product details.
     */
    private PurchasesUpdatedListener emptyPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        }
    };

    private void querySkuDetails() {
        GoogleIabLogger.i("---google iab starts to query the sku details---");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Only INAPP products are queried, so IDs that the billing service returns no INAPP
        // details for are left out of the result.
        params.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
    }

    private SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            // An OK response with a null or empty list is still reported as an error, carrying the
            // OK code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                GoogleIabLogger.i("query the sku details successfully");
                handleQueryResult(skuDetailsList);
            } else {
                quitOnError(new GoogleIabError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
            }
        }
    };

    private void handleQueryResult(List<SkuDetails> skuDetailsList) {
        products = new HashMap<String, GoogleIabProduct>();

        String sku = null;
        int len = skus.size();
        // Matching is case-insensitive, but keys keep the caller's spelling: requesting ["coin_a",
        // "COIN_B"] with details for coin_a and coin_b yields the keys coin_a and COIN_B. IDs with
        // no returned details are absent from the map, and a duplicate ID overwrites its own
        // entry.
        for (int i = 0; i < len; ++i) {
            sku = skus.get(i);
            for (SkuDetails details : skuDetailsList) {
                if (sku.equalsIgnoreCase(details.getSku())) {
                    GoogleIabLogger.i(sku + " => " + details.toString());
                    products.put(sku, new GoogleIabProduct(details));
                }
            }
        }

        quitOnSuccess();
    }

    private void quitOnSuccess() {
        GoogleIabLogger.e("GetIabProductsHelper quitOnSuccess() called in thread " + Thread.currentThread().getId());
        if (callback != null) {
            // The connection is ended before the callback runs. Nulling the callback afterwards
            // turns any later event, such as a disconnect, into a no-op.
            mBillingClient.endConnection();
            callback.onSuccess(products);
            callback = null;
        }
    }

    private void quitOnError(GoogleIabError error) {
        GoogleIabLogger.e("GetIabProductsHelper quitOnError() called in thread " + Thread.currentThread().getId());
        if (callback != null) {
            mBillingClient.endConnection();
            callback.onError(error);
            callback = null;
        }
    }
}
