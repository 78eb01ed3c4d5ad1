package com.welbelix.common.utils.manager;

public class MkCommonUtilJob {

    /** When true, ComOkHttpUtil logs every reply it hands to a callback. */
    public static boolean isPrintNetRequestCallbackLog = true;
}
