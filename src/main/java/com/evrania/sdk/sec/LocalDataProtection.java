/*
 * Encrypts and decrypts bytes and strings with AES under a 16-character ASCII key, using one
 * encrypt Cipher and one decrypt Cipher built at construction and reused by every call. The string
 * methods turn UTF-8 text into ciphertext carried as Base64 and back. The encrypt and decrypt
 * methods return null on empty input or on any failure instead of throwing.
 */
package com.evrania.sdk.sec;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LocalDataProtection {
    private final String key;
    private SecretKeySpec skeySpec;
    private Cipher encrypt;
    private Cipher decrypt;

    public LocalDataProtection() {
        this("AES_KEY_16_BYTES");
    }

    /** The same cipher under another 16-byte key (NetworkDataProtection). */
    protected LocalDataProtection(String key) {
        this.key = key;
        init();
    }

    private void init() {
        try {
            // Sixteen ASCII characters give a 16-byte key, which AES takes as a 128-bit key; a
            // length other than 16, 24 or 32 bytes makes the cipher init below throw.
            byte[] keyBytes = this.key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(keyBytes, "AES");
            // Plain "AES" leaves mode and padding to the provider default; both instances use the
            // same string, so ciphertext from one is readable by the other.
            encrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (Exception e) {
            // If this fails the ciphers stay null, so later calls throw inside their own try
            // blocks and return null.
            e.printStackTrace();
        }
    }

    public byte[] encrypt(byte[] plain_bytes) {
        byte[] encrypted = null;
        if (plain_bytes != null && plain_bytes.length > 0) {
            try {
                encrypted = encrypt.doFinal(plain_bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encrypted;
    }

    public byte[] decrypt(byte[] encrypted_bytes, int offset, int len) {
        byte[] decrypted = null;
        try {
            // Only len is checked; a wrong key, bad padding, or an offset and len outside the
            // array throw here and give null.
            if (encrypted_bytes != null && len > 0) {
                decrypted = decrypt.doFinal(encrypted_bytes, offset, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    public String encrypt_base64(String content) {
        String result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                byte[] plain_bytes = content.getBytes("utf-8");
                byte[] encrypted_bytes = encrypt(plain_bytes);
                if (encrypted_bytes != null && encrypted_bytes.length > 0) {
                    result = Base64.encodeToString(encrypted_bytes, Base64.DEFAULT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public String decrypt_base64(String content) {
        String plain = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                byte[] encrypted_bytes = Base64.decode(content, Base64.DEFAULT);
                byte[] plain_bytes = decrypt(encrypted_bytes, 0, encrypted_bytes.length);
                if (plain_bytes != null && plain_bytes.length > 0) {
                    plain = new String(plain_bytes, "utf-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return plain;
    }

    /**
     * Content saved by encrypt_base64 is decrypted; content saved in plain text before it was
     * encrypted is returned as it is.
     */
    public String decrypt_base64_or_plain(String content) {
        String plain = decrypt_base64(content);
        // Text that is not Base64, text that does not decrypt, and null or empty content all make
        // decrypt_base64 return null, so content comes back unchanged.
        return TextUtils.isEmpty(plain) ? content : plain;
    }

}
