package com.evrania.sdk.onestore;

/**
 * Error of a ONE store purchase: the step's code (see OneStoreAct) and a message.
 */
public class OneStoreIabError {
    private final int code;
    private final String msg;

    private OneStoreIabError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static OneStoreIabError create(int code, String msg) {
        return new OneStoreIabError(code, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String toString() {
        return "OneStoreIabError [ code = " + code + ", msg = " + msg + " ]";
    }
}
