package com.evrania.sdk.google.iab.entity;

import android.text.TextUtils;

/**
 * The Adjust event (token and amount) to track when the purchase of a product is confirmed.
 */
public class R2AdjustData {

    private String productId;
    private String trackToken;
    private double trackAmount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTrackToken() {
        return trackToken;
    }

    public void setTrackToken(String trackToken) {
        this.trackToken = trackToken;
    }

    public double getTrackAmount() {
        return trackAmount;
    }

    public void setTrackAmount(double trackAmount) {
        this.trackAmount = trackAmount;
    }

    /** Nothing to track without a product, a token or a positive amount. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(productId) || TextUtils.isEmpty(trackToken) || trackAmount <= 0;
    }

    @Override
    public String toString() {
        return "R2AdjustData [ productId = " + productId + ", trackToken = " + trackToken
                + ", trackAmount = " + trackAmount + " ]";
    }
}
