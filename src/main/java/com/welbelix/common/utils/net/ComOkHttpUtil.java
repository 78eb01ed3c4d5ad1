/*
 * One lazily created instance holds a single OkHttpClient with 15-second connect and read
 * timeouts. postRequest and getRequest build an OkHttp request and pass it to send(), which
 * enqueues it and returns at once. OkHttp's callback thread reads the body and turns it into a
 * result, and deliver() posts that result to the callback's activity on the UI thread. A result is
 * CODE_SUCCESS only for a 2xx reply whose body parses as a JSON object; every other outcome is
 * CODE_NET_ERROR with an empty map.
 */
package com.welbelix.common.utils.net;

import android.app.Activity;
import android.util.Log;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.inf.ComApiRequestCallback;
import com.welbelix.common.utils.manager.MkCommonUtilJob;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the fusion layer's HTTP requests on OkHttp and hands each reply to its callback on the
 * activity's UI thread (see ComApiRequestCallback#onApiRequestCallback).
 */
public class ComOkHttpUtil {

    /** Code of a request the server answered. */
    public static final int CODE_SUCCESS = 10000;
    /** Code of a request that got no usable reply. */
    public static final int CODE_NET_ERROR = 10001;

    private static final String TAG = "ComOkHttpUtil";
    /**
     * The body is sent as given under this type, so callers must pass it already url-encoded.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static ComOkHttpUtil instance;

    /**
     * All requests share this client and its timeouts.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static synchronized ComOkHttpUtil getInstance() {
        if (instance == null) {
            instance = new ComOkHttpUtil();
        }
        return instance;
    }

    /** Posts the url-encoded body to url; requestType only tags the request in the log. */
    public void postRequest(String url, int requestType, String body, ComApiRequestCallback callback) {
        // The charset comes from FORM, so the body is encoded as UTF-8.
        send(new Request.Builder().url(url).post(RequestBody.create(FORM, body)).build(), requestType, callback);
    }

    public void getRequest(String url, int requestType, ComApiRequestCallback callback) {
        send(new Request.Builder().url(url).get().build(), requestType, callback);
    }

    private void send(final Request request, final int requestType, final ComApiRequestCallback callback) {
        Log.d(TAG, "request " + requestType + " " + request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a missing exception message into "null" rather than passing
                // null.
                deliver(callback, requestType, CODE_NET_ERROR, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; a missing body counts as "".
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // A non-2xx reply, such as a 404, becomes CODE_NET_ERROR with "HTTP 404" and
                    // the body is dropped.
                    deliver(callback, requestType, CODE_NET_ERROR, "HTTP " + response.code(), null);
                    return;
                }
                try {
                    // A body that isn't a JSON object, such as an HTML error page or an array,
                    // throws here and is reported as a bad reply.
                    JSONObject json = new JSONObject(body);
                    Map<String, Object> map = toMap(json);
                    // Replaces the raw "code" field with an int: 200 or "200" give 200, and a
                    // missing or non-numeric code gives -1.
                    map.put("code", json.optInt("code", -1));
                    // The raw body is added last, so it overrides any reply field with the same
                    // name.
                    map.put(ComConstant.COM_ORIGINAL_DATA_KEY, body);
                    // A missing "msg" field gives an empty message.
                    deliver(callback, requestType, CODE_SUCCESS, json.optString("msg"), map);
                } catch (Exception e) {
                    deliver(callback, requestType, CODE_NET_ERROR, "bad reply: " + body, null);
                }
            }
        });
    }

    /** The object's fields as a map, nested objects and arrays kept as they are. */
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Nested objects and arrays stay as JSONObject or JSONArray, and a JSON null is stored
            // as JSONObject.NULL, not as a Java null.
            map.put(key, json.opt(key));
        }
        return map;
    }

    private void deliver(final ComApiRequestCallback callback, final int requestType, final int code,
                         final String msg, Map<String, Object> map) {
        // A failure passes a null map, so the callback always receives a non-null, possibly empty
        // map.
        final Map<String, Object> result = map != null ? map : new HashMap<String, Object>();
        final Activity activity = callback.getActivityContext();
        // Replies arrive on OkHttp's thread, so this posts the callback to the activity's UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the result is delivered, not when the request was sent.
                if (MkCommonUtilJob.isPrintNetRequestCallbackLog) {
                    Log.d(TAG, "reply " + requestType + " " + code + " " + msg + " " + result);
                }
                callback.onApiRequestCallback(code, msg, result);
            }
        });
    }
}
