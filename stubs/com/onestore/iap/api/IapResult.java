// Stand-in for ONE store IAP's IapResult (plain, no network): why a request failed.
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED("User canceled (unpaid stand-in)"),
    RESULT_ITEM_ALREADY_OWNED("Item is already owned"),
    RESULT_ITEM_NOT_OWNED("Item is not owned"),
    RESULT_NEED_LOGIN("Login is needed");

    private final String description;

    IapResult(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return name() + " (" + description + ")";
    }
}
