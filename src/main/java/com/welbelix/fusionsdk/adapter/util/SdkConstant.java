/*
 * Holds the base server address that SdkApiManager builds its request URLs from.
 */
package com.welbelix.fusionsdk.adapter.util;

public class SdkConstant {

    /*
    * 调用FS的服务端地址
    * */
    public static String SDK_FS_URL = "https://sdk-api.example";
}
