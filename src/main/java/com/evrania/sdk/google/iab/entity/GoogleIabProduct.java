/*
 * Copies the store listing fields out of a Play Billing SkuDetails once, at construction, into a
 * read-only object with only getters.
 */
package com.evrania.sdk.google.iab.entity;

import com.android.billingclient.api.SkuDetails;

/**
 * A Google Play product as the store lists it, for the game's shop.
 */
public class GoogleIabProduct {

    private String sku;
    private String title;
    private String description;
    /**
     * The store's formatted price for display, currency sign included.
     */
    private String price;
    /**
     * Price in millionths of the currency unit, as Play Billing gives it: 1990000 is 1.99.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;

    public GoogleIabProduct(SkuDetails details) {
        sku = details.getSku();
        title = details.getTitle();
        description = details.getDescription();
        price = details.getPrice();
        priceAmountMicros = details.getPriceAmountMicros();
        priceCurrencyCode = details.getPriceCurrencyCode();
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        // Only sku and price are printed, enough to identify the product in a log.
        return "GoogleIabProduct [ sku = " + sku + ", price = " + price + " ]";
    }
}
