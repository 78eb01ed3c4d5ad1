package com.evrania.sdk.common.utils;

import java.util.UUID;

public class UUIDFactory {

    /**
     * A new random id on every call.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
