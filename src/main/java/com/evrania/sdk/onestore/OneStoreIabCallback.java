package com.evrania.sdk.onestore;

/**
 * Result of a ONE store purchase (R2OneStoreApi.pay/payV2): exactly one of the methods is called.
 */
public interface OneStoreIabCallback {

    void onSuccess(OneStoreIabResult result);

    void onCancel();

    void onError(OneStoreIabError error);
}
