package com.evrania.sdk.sec;

/**
 * The encryption of account request payloads ("data" field): the same AES with Base64 as
 * LocalDataProtection, under the network key, one shared instance.
 */
public class NetworkDataProtection extends LocalDataProtection {

    private static volatile NetworkDataProtection instance;

    private NetworkDataProtection() {
        super("NET_AES_KEY_16BY");
    }

    public static NetworkDataProtection getInstance() {
        if (instance == null) {
            synchronized (NetworkDataProtection.class) {
                if (instance == null) {
                    instance = new NetworkDataProtection();
                }
            }
        }
        return instance;
    }

    /** One cipher pair serves every thread, so calls take turns. */
    @Override
    public synchronized String encrypt_base64(String content) {
        return super.encrypt_base64(content);
    }

    @Override
    public synchronized String decrypt_base64(String content) {
        return super.decrypt_base64(content);
    }
}
