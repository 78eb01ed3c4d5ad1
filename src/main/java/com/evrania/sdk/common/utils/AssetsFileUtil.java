/*
 * Reads a whole file packaged in the app's assets and returns it as a UTF-8 string. Unlike
 * AppFileHelper.getContent, every failure or empty case gives "" rather than null, so callers can
 * use the result without a null check. The finally block closes both streams whether or not the
 * read succeeded.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrania.sdk.config.R2Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsFileUtil {
    public static String readContent(Context context, String assetsFilePath) {
        String result = "";

        InputStream fis = null;
        ByteArrayOutputStream baos = null;

        if (context != null && !TextUtils.isEmpty(assetsFilePath)) {
            try {
                fis = context.getAssets().open(assetsFilePath);

                // An asset whose available() reports 0 is never read, and the method returns "".
                if (fis != null && fis.available() > 0) {
                    baos = new ByteArrayOutputStream();

                    byte[] buf = new byte[2048];

                    int length = -1;

                    // Copies in 2048-byte chunks until read returns -1 at end of stream.
                    while ((length = fis.read(buf)) != -1) {
                        baos.write(buf, 0, length);
                    }

                    baos.flush();

                    byte[] contents = baos.toByteArray();

                    if (contents != null && contents.length > 0) {
                        result = new String(contents, "utf-8");
                    }
                }
            } catch (Exception e) {
                Log.e(R2Constants.DEBUGGER.SDK_TAG, "exception:" + e);
                e.printStackTrace();

                // Resets to "" so any failure, including a decode error after the bytes were read,
                // keeps the empty-string contract.
                result = "";
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }
}
