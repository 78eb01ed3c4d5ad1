package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.network.NetworkImpl;

/**
 * Base of the account API requests: a subclass names its request data, URL and attempt count and
 * parses the reply. executeSync blocks the caller; executeAsync runs the request on a new thread
 * and reports on the calling thread, as RTApiRequest does: code "0" is success, any other code is
 * the server's error, no reply is "-404", a caller without a Looper gets "-1001" at once.
 */
public abstract class R2ApiRequest<Q extends RequestData, R extends ResponseData> {

    protected Context appContext;
    private final R2Callback<R> callback;

    public R2ApiRequest(Context context, R2Callback<R> callback) {
        this.appContext = context;
        this.callback = callback;
    }

    public Context getContext() {
        return appContext;
    }

    public abstract R handleResponse(String response);

    public abstract Q requestData();

    public abstract String requestUrl();

    public abstract int requestTime();

    /**
     * The parsed reply; null (or, for some subclasses, a reply with no text) when none came.
     */
    public R executeSync() {
        return handleResponse(NetworkImpl.request_with_times(requestData(), requestUrl(), requestTime()));
    }

    public void executeAsync() {
        final Handler handler;
        try {
            handler = new Handler();
        } catch (Exception e) {
            R2Logger.e("executeAsync() must be called on a thread with a Looper: " + e);
            if (callback != null) {
                callback.onError(new R2Error("-1001", "failed to create the handler"));
            }
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final R rst = executeSync();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(rst);
                    }
                });
            }
        }.start();
    }

    private void deliver(R rst) {
        if (callback == null) {
            return;
        }
        if (rst == null || rst.getOriginalServerResponseString() == null) {
            callback.onError(new R2Error("-404", "network errors,please try again"));
        } else if (R2Constants.RESPONSE_OK.equals(rst.getCode())) {
            callback.onSuccess(rst);
        } else {
            callback.onError(new R2Error(rst.getCode(), rst.getMsg()));
        }
    }
}
