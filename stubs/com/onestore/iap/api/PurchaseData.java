// Stand-in for ONE store IAP's PurchaseData (plain, no network): a completed purchase of the paid
// stand-in store (see PurchaseClient), read from its JSON; the signature is the Base64 SHA-256 of it.
package com.onestore.iap.api;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PurchaseData {

    private static final AtomicInteger orders = new AtomicInteger();

    private final String purchaseData;
    private final String signature;
    private final JSONObject json;

    PurchaseData(String purchaseData, String signature) throws JSONException {
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.json = new JSONObject(purchaseData);
    }

    /** A new purchase of productId, made now, with its own order and purchase ids. */
    static PurchaseData make(String packageName, String productId, String developerPayload) {
        String orderId = "ONESTORE.STUB-" + String.format("%05d", orders.incrementAndGet());
        try {
            String json = new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseId", UUID.nameUUIDFromBytes((orderId + productId).getBytes(StandardCharsets.UTF_8)).toString())
                    .put("purchaseState", 0).put("developerPayload", developerPayload).toString();
            // In this stub the signature is just a Base64 SHA-256 digest of the JSON, unlike ONE
            // store, which signs the purchase data with its private key so that it can be checked
            // against the app's public key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new PurchaseData(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return purchaseData;
    }
}
