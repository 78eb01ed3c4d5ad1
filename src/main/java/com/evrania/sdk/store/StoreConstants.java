/*
 * Shared store result codes and store name tags; login and pay failures use the same code value.
 */
package com.evrania.sdk.store;

public class StoreConstants {

    //通用的——尽量保持统一复用——如存在歧义，则使用特定的
    public static final String SUCCESS_CODE = "200";
    public static final String ERR_CODE_LOGIN_FAILED = "400";
    public static final String ERR_CODE_PAY_FAILED = "400";

    //渠道名称标识
    public static final String STORE_NAME_OPPO = "oppo";
}
