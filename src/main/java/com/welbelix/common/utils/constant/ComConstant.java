package com.welbelix.common.utils.constant;

public class ComConstant {

    /** Key under which ComOkHttpUtil hands the reply's raw body to the callback, beside its JSON fields. */
    public static final String COM_ORIGINAL_DATA_KEY = "comOriginalData";
}
