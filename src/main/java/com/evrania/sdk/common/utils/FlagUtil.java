package com.evrania.sdk.common.utils;

/**
 * The "flag" sent beside the encrypted "data" of an account request: a digest of exactly the data
 * string that is sent, so the server can tell that it arrived whole.
 */
public class FlagUtil {

    private static final String FLAG_KEY = "FLAG_KEY_PLACEHOLDER";

    public static String generateFlag(String data) {
        return MessageDigestHelper.MD5_DIGEST_HEX((data == null ? "" : data) + FLAG_KEY);
    }
}
