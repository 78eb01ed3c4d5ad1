/*
 * Wraps the AppsFlyer attribution library entirely through reflection, so this class loads without
 * that library and each call to it can fail only at run time. One shared R2AF object caches the
 * library's own singleton, which most methods fetch through getAppsFlyerLibInstance before
 * invoking a method on it by name through R2ReflectHelper. init builds a dynamic proxy for the
 * library's conversion listener interface, passes it with the dev key to the library's init, and
 * then calls startTracking itself. The purchase and level helpers build an event map from the
 * library's own key constants and route it through trackEvent, whose exceptions are caught and
 * logged under the r2_af tag.
 */
package com.evrania.sdk.af;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class R2AF {

    private static final String R2AF_TAG = "r2_af";

    /**
     * Fully qualified library class names resolved only at run time; a name that no longer matches
     * the library makes the reflective calls that use it fail inside their try blocks.
     */
    private static final String AppsFlyerLib = "com.appsflyer.AppsFlyerLib";
    private static final String AFInAppEventType = "com.appsflyer.AFInAppEventType";
    private static final String AFInAppEventParameterName = "com.appsflyer.AFInAppEventParameterName";
    private static final String AppsFlyerConversionListener = "com.appsflyer.AppsFlyerConversionListener";
    private static final String AppsFlyerSingleInstallBroadcastReceiver = "com.appsflyer.SingleInstallBroadcastReceiver";

    /**
     * volatile makes a thread that reads a non-null reference also see the finished constructor's
     * writes, which the unlocked first check in getInstance relies on.
     */
    private static volatile R2AF instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static R2AF getInstance() {
        if (null == instance) {
            synchronized (R2AF.class) {
                if (null == instance) {
                    instance = new R2AF();
                }
            }
        }

        return instance;
    }

    private R2AF() {

    }

    /**
     * Reads a public static constant of the in-app event type class by field name and turns it
     * into a string, so "PURCHASE" yields whatever event name the library itself defines.
     */
    public static String getInAppEventType(String EventName) {
        Object EventObj = R2ReflectHelper.getStaticFieldObject(AFInAppEventType, EventName);
        return R2ReflectHelper.objectToString(EventObj);
    }


    /**
     * Same lookup as getInAppEventType but on the parameter-name class, giving the map keys used
     * by trackInAppPurchase and trackLevelAchieved.
     */
    public static String getInAppEventParameterName(String ParameterName) {
        Object ParameterNameObj = R2ReflectHelper.getStaticFieldObject(AFInAppEventParameterName, ParameterName);
        return R2ReflectHelper.objectToString(ParameterNameObj);
    }

    /**
     * Filled on first use by the library's static getInstance and reused afterwards; if that call
     * yields null the field stays null and the next call tries again.
     */
    private Object AppsFlyerLibInstance = null;
    private Object getAppsFlyerLibInstance() {
        if (null ==  AppsFlyerLibInstance) {
            AppsFlyerLibInstance = R2ReflectHelper.invokeStaticMethod(AppsFlyerLib, "getInstance", new Class[]{}, new Object[]{});
        }
        return AppsFlyerLibInstance;
    }

    /**
     * Created in init and kept in a field so the same listener object stays referenced after it is
     * handed to the library.
     */
    private Object ConversionListenerProxy = null;
    /**
     * Every call on the proxy, including equals, hashCode and toString, arrives here and is
     * dispatched by method name, because the listener interface is known only at run time.
     */
    private InvocationHandler ConversionListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String MethodName = method.getName();
            Log.e(R2AF_TAG, "ConversionListenerProxy:" + MethodName + " called");
            Object argsObj = null;
            // args is null for methods without parameters, so argsObj is read only when at least
            // one argument exists.
            if (null != args && args.length > 0) {
                argsObj = args[0];
            }

            if ("equals".equalsIgnoreCase(MethodName)) {
                // Identity comparison, so the proxy equals only itself.
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(MethodName)) {
                // hashCode must return a non-null Integer, since returning null for a primitive
                // int result throws when unboxed; a constant hash stays consistent with the
                // identity equals above.
                return Integer.valueOf("19870708");
            } else if ("toString".equalsIgnoreCase(MethodName)) {
                return "ConversionListenerProxyInvocationHandler";
            } else if ("onInstallConversionDataLoaded".equalsIgnoreCase(MethodName)) {
                // Conversion data is only logged; a non-Map argument throws ClassCastException,
                // which the catch below prints.
                if (null != argsObj) {
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, String> paramMap = (Map<String, String>) argsObj;
                        Log.i(R2AF_TAG, "onInstallConversionDataLoaded,paramMap => " + paramMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("onInstallConversionFailure".equalsIgnoreCase(MethodName)) {
                if (null != argsObj) {
                    String paramString = R2ReflectHelper.objectToString(argsObj);
                    Log.e(R2AF_TAG, "onInstallConversionFailure => " + paramString);
                }
            } else if ("onAppOpenAttribution".equalsIgnoreCase(MethodName)) {
                if (null != argsObj) {
                    try {
                        @SuppressWarnings("unchecked")
                        Map<String, String> paramMap = (Map<String, String>) argsObj;
                        Log.i(R2AF_TAG, "onAppOpenAttribution,paramMap => " + paramMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("onAttributionFailure".equalsIgnoreCase(MethodName)) {
                if (null != argsObj) {
                    String paramString = R2ReflectHelper.objectToString(argsObj);
                    Log.e(R2AF_TAG, "onAttributionFailure => " + paramString);
                }
            }
            // Returned for every callback and for any unrecognized method name.
            return null;
        }
    };

    /**
     * Any failure here, including the listener interface or library class not being found, skips
     * startTracking, because that call sits inside the same try block.
     */
    public void init(Application application, String AF_DEV_KEY) {
        try {
            Log.i(R2AF_TAG, "init is calling");
            Class<?> ConversionListenerClass = Class.forName(AppsFlyerConversionListener);
            Class<?>[] ArgValueTypes = new Class<?>[]{ConversionListenerClass};
            // The proxy is defined with this class's loader, so the listener interface must be
            // visible from it.
            ConversionListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), ArgValueTypes, ConversionListenerProxyInvocationHandler);
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "init", getAppsFlyerLibInstance()
                , new Class<?>[]{String.class, ConversionListenerClass, Context.class}
                , new Object[]{AF_DEV_KEY, ConversionListenerProxy, application.getApplicationContext()});
            Log.i(R2AF_TAG, "init is called successfully");
            startTracking(application);
        } catch (Exception e) {
            Log.e(R2AF_TAG, "init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void startTracking(Application application) {
        try {
            Log.i(R2AF_TAG, "startTracking is calling");
            // The Class array names the exact parameter types that identify the library's
            // startTracking overload.
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "startTracking", getAppsFlyerLibInstance()
                    , new Class<?>[]{Application.class}, new Object[]{application});
            Log.i(R2AF_TAG, "startTracking is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG, "startTracking Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The declared parameter types, not the runtime classes of the arguments, describe the
     * signature, so a HashMap argument is passed under Map.class.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        try {
            Log.i(R2AF_TAG, "trackEvent is calling, [ eventName = " + eventName + ", eventValues = " + eventValues + " ]");
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "trackEvent", getAppsFlyerLibInstance()
                , new Class<?>[] {Context.class, String.class, Map.class}
                , new Object[] { context, eventName, eventValues });
            Log.i(R2AF_TAG, "trackEvent is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG, "trackEvent exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * extraData is copied first, so the content id, revenue and currency entries overwrite any
     * extra entry with the same key; for example productId "gem_pack", money 4.99 and currency ""
     * produce CONTENT_ID "gem_pack", REVENUE 4.99 (boxed Double) and CURRENCY "USD".
     */
    public void trackInAppPurchase(Context context, String productId, double money, String currency, Map<String, Object> extraData) {
        Log.i(R2AF_TAG, "trackInAppPurchase is calling...");
        Map<String, Object> eventValues = new HashMap<String, Object>();
        if (null != extraData && extraData.size() > 0) {
            eventValues.putAll(extraData);
        }

        eventValues.put(R2AF.getInAppEventParameterName("CONTENT_ID"), productId);
        eventValues.put(R2AF.getInAppEventParameterName("REVENUE"), money);
        // A null or empty currency falls back to "USD"; any other value is passed unchanged.
        if (null != currency && !"".equalsIgnoreCase(currency)) {
            eventValues.put(R2AF.getInAppEventParameterName("CURRENCY"), currency);
        } else {
            eventValues.put(R2AF.getInAppEventParameterName("CURRENCY"), "USD");
        }

        this.trackEvent(context, R2AF.getInAppEventType("PURCHASE"), eventValues);
    }

    /**
     * level is boxed to Integer and score to Double; as in trackInAppPurchase these fixed keys
     * override same-named entries from extraData.
     */
    public void trackLevelAchieved(Context context, int level, double score, Map<String, Object> extraData) {
        Log.i(R2AF_TAG, "trackLevelAchieved is calling...");
        Map<String, Object> eventValues = new HashMap<String, Object>();
        if (null != extraData && extraData.size() > 0) {
            eventValues.putAll(extraData);
        }

        eventValues.put(R2AF.getInAppEventParameterName("LEVEL"), level);
        eventValues.put(R2AF.getInAppEventParameterName("SCORE"), score);

        this.trackEvent(context, R2AF.getInAppEventType("LEVEL_ACHIEVED"), eventValues);
    }

    /**
     * Returns "" when the reflective call throws; otherwise the library result converted by
     * R2ReflectHelper.objectToString.
     */
    public String getAppsFlyerUID(Context context) {
        String AppsFlyerUIDString = "";
        try {
            Log.i(R2AF_TAG, "getAppsFlyerUID is calling");
            Object AppsFlyerUIDObject = R2ReflectHelper.invokeMethod(AppsFlyerLib, "getAppsFlyerUID", getAppsFlyerLibInstance()
                    , new Class<?>[] {Context.class}, new Object[] { context });
            AppsFlyerUIDString = R2ReflectHelper.objectToString(AppsFlyerUIDObject);
            Log.i(R2AF_TAG, "getAppsFlyerUID is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG, "getAppsFlyerUID exception => " + e.toString());
        }

        return AppsFlyerUIDString;
    }

    public void setCustomerUserId(String customerUserId) {
        try {
            Log.i(R2AF_TAG, "setCustomerUserId is calling");
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "setCustomerUserId", getAppsFlyerLibInstance()
                    , new Class<?>[]{String.class}, new Object[]{customerUserId});
            Log.i(R2AF_TAG, "setCustomerUserId is called successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the broadcast to a fresh instance of the library's install receiver, created
     * through its public no-argument constructor on every call; exceptions are logged without a
     * stack trace.
     */
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i(R2AF_TAG, "R2AF.onReceive is calling");
            Class<?> ReferrerReceiverClass = Class.forName(AppsFlyerSingleInstallBroadcastReceiver);
            Object ReferrerReceiverObject = ReferrerReceiverClass.newInstance();
            R2ReflectHelper.invokeMethod(AppsFlyerSingleInstallBroadcastReceiver, "onReceive", ReferrerReceiverObject
                    , new Class[]{Context.class, Intent.class}, new Object[]{context, intent});
            Log.i(R2AF_TAG, "R2AF.onReceive is called successfully");
        } catch (Exception e) {
            Log.e(R2AF_TAG, "R2AF.onReceive Exception => " + e);
        }
    }
}
