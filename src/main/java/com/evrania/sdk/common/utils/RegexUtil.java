package com.evrania.sdk.common.utils;

import java.util.regex.Pattern;

/**
 * Format checks of the mail account and its password; null is never valid.
 */
public class RegexUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 6 to 20 characters, no white space. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean validEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean validPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
