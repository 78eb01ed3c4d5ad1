/*
 * Process-wide singleton that forwards each StoreApiInterface call to a store-specific delegate.
 * The delegate is built by reflection from the class named under "api_class" in an assets JSON
 * config and cached; it is rebuilt on the next call whenever it is missing or reports itself
 * unavailable. Each forwarding method logs, calls the delegate inside a try and drops any
 * exception, and does nothing, not even calling the callback, when no delegate can be created.
 */
package com.evrania.sdk.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.AssetsFileUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

public class R2StoreApi implements StoreApiInterface {

    private static final String R2_SDK_STORE_CONFIG_FILE_NAME = "r2sdkstoreconfig.json";//接入的渠道SDK相关的配置信息
    private static final String _API_PREFIX_ = "com.evrania.sdk";
    /**
     * Volatile so the double-checked locking in getInstance does not hand another thread a
     * reference before construction is visible.
     */
    private static volatile R2StoreApi instance = null;

    /**
     * Cached delegate shared by all calls; read and replaced without locking.
     */
    private StoreApiInterface api = null;

    public static R2StoreApi getInstance() {
        if (instance == null) {
            synchronized (R2StoreApi.class) {
                if (instance == null) {
                    instance = new R2StoreApi();
                }
            }
        }
        return instance;
    }

    private R2StoreApi() {

    }

    @Override
    public boolean isAvailable(Context context) {
        // The facade always reports itself usable; the delegate's own isAvailable is what
        // getApiInstance checks.
        return true;
    }

    //选择装载的渠道SDK代理实现
    private StoreApiInterface getApiInstance(Context context) {
        // While the cached delegate reports unavailable, the config file is reread and reflection
        // retried on every call; if that yields nothing, the old delegate is kept and still
        // returned.
        if (api == null || !api.isAvailable(context)) {//如果没有初始化过，或则当前的渠道SDK代理不可用，则重新加载一次(有及时切换渠道SDK代理)
            String store_config_data = AssetsFileUtil.readContent(context, R2_SDK_STORE_CONFIG_FILE_NAME);
            if (!TextUtils.isEmpty(store_config_data)) {
                R2Logger.i("store_config_data => " + store_config_data);
                try {
                    JSONObject storeConfigJsonObj = new JSONObject(store_config_data);
                    if (storeConfigJsonObj.length() > 0) {
                        String api_class_name = storeConfigJsonObj.optString("api_class", "");
                        if (!TextUtils.isEmpty(api_class_name)) {
                            // The class name is relative to the package prefix, so "x.Foo" loads
                            // com.evrania.sdk.x.Foo, built with a (Context, JSONObject)
                            // constructor that receives the whole config object.
                            Object obj = R2ReflectHelper.getInstance(_API_PREFIX_ + "." + api_class_name,
                                new Class<?>[]{Context.class, JSONObject.class}, new Object[]{context, storeConfigJsonObj});
                            if (obj != null) {
                                R2Logger.i("=> [ store api(" + api_class_name + ") is created ]");
                                // A class that does not implement StoreApiInterface throws here,
                                // and the catch below clears api.
                                api = (StoreApiInterface) obj;
                            }
                        }
                    }
                } catch (Exception e) {
                    R2Logger.e("getApiInstance exception: " + e);
                    e.printStackTrace();
                    api = null;
                }
            } else {
                R2Logger.e("store_config_data is null(empty)");
            }
        }
        if (api == null) {
            R2Logger.e("------ Failed To Create The Store Api Instance -----");
        }
        return api;
    }

    @Override
    public void init(Context context, JSONObject params) {
        // The caller's params go to the delegate's init; the config JSON already went to its
        // constructor.
        StoreApiInterface store_api = getApiInstance(context);
        if (store_api != null) {
            try {
                R2Logger.i("R2StoreApi.init(...) called, calling thread => " + Thread.currentThread().getId() + "");
                store_api.init(context, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The Activity's base context is used both to read the config and to test availability.
        StoreApiInterface store_api = getApiInstance(activity.getBaseContext());
        if (store_api != null) {
            try {
                R2Logger.i("R2StoreApi.onResume(...) called, calling thread => " + Thread.currentThread().getId() + "");
                store_api.onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        StoreApiInterface store_api = getApiInstance(activity.getBaseContext());
        if (store_api != null) {
            try {
                R2Logger.i("R2StoreApi.onPause(...) called, calling thread => " + Thread.currentThread().getId() + "");
                store_api.onPause(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void login(Activity activity, JSONObject params, R2Callback<ResponseLoginData> callback) {
        StoreApiInterface store_api = getApiInstance(activity.getBaseContext());
        if (store_api != null) {
            try {
                R2Logger.i("R2StoreApi.login(...) called, calling thread => " + Thread.currentThread().getId() + "");
                store_api.login(activity, params, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pay(Activity activity, PayReqEntity payReqEntity, R2Callback<PayRespEntity> callback) {
        StoreApiInterface store_api = getApiInstance(activity.getBaseContext());
        if (store_api != null) {
            try {
                R2Logger.i("R2StoreApi.pay(...) called, calling thread => " + Thread.currentThread().getId() + "");
                // A null payReqEntity throws here, so the pay call is skipped and the callback
                // never hears back.
                R2Logger.i("payReqEntity => " + payReqEntity.toString());
                store_api.pay(activity, payReqEntity, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void exit(Activity activity, JSONObject params, R2Callback<String> callback) {
        StoreApiInterface store_api = getApiInstance(activity.getBaseContext());
        if (store_api != null) {
            try {
                R2Logger.i("R2StoreApi.exit(...) called, calling thread => " + Thread.currentThread().getId() + "");
                store_api.exit(activity, params, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
