/*
 * Builds a form-encoded request body from a field map.
 */
package com.welbelix.fusionsdk.adapter.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamsUtils {

    /** The fields as "key=value&key=value", each url-encoded in the charset; a null value is sent empty. */
    public static StringBuffer getRequestDataUrlEncoder(Map<String, Object> dataMap, String charset) {
        StringBuffer buffer = new StringBuffer();
        try {
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                // A '&' goes before every pair but the first, so {a=1, b=x y} in UTF-8 gives
                // a=1&b=x+y, in the map's iteration order, and an empty map gives an empty buffer.
                if (buffer.length() > 0) {
                    buffer.append('&');
                }
                Object value = entry.getValue();
                buffer.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name comes out as an unchecked IllegalArgumentException that
            // wraps the original exception.
            throw new IllegalArgumentException(e);
        }
        return buffer;
    }
}
