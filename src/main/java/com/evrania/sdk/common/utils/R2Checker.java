package com.evrania.sdk.common.utils;

import android.text.TextUtils;

public class R2Checker {

    public static boolean isStringNullOrEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True when the string is neither null nor empty.
     */
    public static boolean isStringNotNullAndEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }
}
