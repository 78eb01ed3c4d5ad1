// Stand-in for Google Play Billing's SkuDetails (plain, no network): a product of the stand-in store,
// which lists every asked product id, titled with its id; it keeps no price list, so the price is empty.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String originalJson;
    private final JSONObject json;

    private SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    static SkuDetails of(String sku, String type) throws JSONException {
        return new SkuDetails(new JSONObject().put("productId", sku).put("type", type)
                .put("title", sku).put("description", sku).toString());
    }

    public String getSku() {
        return json.optString("productId");
    }

    String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    @Override
    public String toString() {
        return "{SkuDetails " + originalJson + "}";
    }
}
