/*
 * A plain holder whose public fields the caller fills directly, with no checks; any field may be
 * null, and toString prints all six for logging.
 */
package com.evrania.sdk.store;

/**
 * A pay request handed to the store channel (R2StoreApi.pay).
 */
public class PayReqEntity {

    public String userId;
    public String productId;
    public String roleId;
    public String serverId;
    public String extraData;
    public String gameCno;

    @Override
    public String toString() {
        return "PayReqEntity [ userId = " + userId + ", productId = " + productId + ", roleId = " + roleId
                + ", serverId = " + serverId + ", extraData = " + extraData + ", gameCno = " + gameCno + " ]";
    }
}
