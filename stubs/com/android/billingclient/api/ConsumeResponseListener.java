// Stand-in for Google Play Billing's ConsumeResponseListener (plain, no network).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
