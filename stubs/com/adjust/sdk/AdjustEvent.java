// Stand-in for the Adjust SDK's AdjustEvent (plain, no network): an event's token, revenue, order id
// and callback parameters, as given.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the event token unchecked, whereas the Adjust SDK validates it and rejects a malformed
 * one.
 */
public class AdjustEvent {

    public final String eventToken;
    public Double revenue;
    public String currency;
    public String orderId;
    public final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "AdjustEvent{" + eventToken + ", revenue=" + revenue + " " + currency + ", orderId=" + orderId
                + ", callbackParameters=" + callbackParameters + "}";
    }
}
