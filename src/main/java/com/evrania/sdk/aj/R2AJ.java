/*
 * Drives the Adjust attribution library purely through reflection, reaching its configuration,
 * event and static entry-point classes by name through R2ReflectHelper. init builds a
 * configuration from the application context, app token and chosen environment, sets verbose
 * logging on it and hands it to the static onCreate. trackInAppPurchase assembles an event with
 * revenue, an optional order id and callback parameters, then passes it to trackEvent, which
 * invokes the static trackEvent. isAdjustUsed reports whether the library class can be loaded, and
 * the other methods catch exceptions and log them under the r2_aj tag.
 */
package com.evrania.sdk.aj;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class R2AJ {
    private static final String R2AJ_TAG = "r2_aj";
    /**
     * Library class names resolved only at run time, so no compile-time dependency on the library
     * exists.
     */
    private static final String LogLevel = "com.adjust.sdk.LogLevel";
    private static final String AdjustConfig = "com.adjust.sdk.AdjustConfig";
    private static final String Adjust = "com.adjust.sdk.Adjust";
    private static final String AdjustEvent = "com.adjust.sdk.AdjustEvent";
    private static final String AdjustReferrerReceiver = "com.adjust.sdk.AdjustReferrerReceiver";

    /**
     * volatile supports the unlocked first check in getInstance, which creates at most one
     * instance under the class lock.
     */
    private static volatile R2AJ instance = null;

    public static R2AJ getInstance() {
        if (null == instance) {
            synchronized (R2AJ.class) {
                if (null == instance) {
                    instance = new R2AJ();
                }
            }
        }

        return instance;
    }

    private R2AJ() {

    }

    /**
     * Reads a public static constant of the configuration class by field name, e.g.
     * "ENVIRONMENT_PRODUCTION", and converts it to the string the configuration constructor takes.
     */
    private static String getAdjustConfigEnvironment(String Environment) {
        Object EnvironmentObj = R2ReflectHelper.getStaticFieldObject(AdjustConfig, Environment);
        return R2ReflectHelper.objectToString(EnvironmentObj);
    }

    /**
     * Looks up a constant of the library's log-level enum by its name.
     */
    private static Object getAdjustLogLevel(String LogLevelName) {
        return R2ReflectHelper.getEnumValue(LogLevel, LogLevelName);
    }

    /**
     * Class.forName throws ClassNotFoundException when the library is absent, which the catch
     * turns into false; loading also initializes the class.
     */
    public static boolean isAdjustUsed() {
        boolean isused = false;
        try {
            Class<?> _class = Class.forName(Adjust);
            if (null != _class) {
                isused = true;
                Log.i(R2AJ_TAG, "adjust is used");
            }
        } catch (Exception e) {
            isused = false;
            Log.e(R2AJ_TAG, "adjust is NOT used");
        }

        return isused;
    }

    public void init(Application application, String app_token, String debug_mode) {
        // debug_mode "sandbox" selects the sandbox environment, anything else production
        try {
            Log.i(R2AJ_TAG, "init is calling");
            Class<?> AdjustConfigClass = Class.forName(AdjustConfig);
            Constructor<?> constructor = AdjustConfigClass.getConstructor(new Class<?>[]{Context.class,  String.class, String.class});
            // Production is fetched first and replaced only on a case-insensitive "sandbox" match,
            // so a null debug_mode also selects production.
            String debug_mode_str = getAdjustConfigEnvironment("ENVIRONMENT_PRODUCTION");
            if ("sandbox".equalsIgnoreCase(debug_mode)) {
                debug_mode_str = getAdjustConfigEnvironment("ENVIRONMENT_SANDBOX");
            }
            // getConstructor found only a public constructor taking Context, String, String; its
            // absence throws NoSuchMethodException and the whole init is skipped.
            Object AdjustConfigObject = constructor.newInstance(application.getApplicationContext(), app_token, debug_mode_str);
            List<Class<?>> ArgValueTypes = new ArrayList<Class<?>>();
            // The enum class itself is the declared parameter type, so the setLogLevel signature
            // matches the library method.
            ArgValueTypes.add(Class.forName(LogLevel));
            List<Object> ArgValues = new ArrayList<Object>();
            ArgValues.add(getAdjustLogLevel("VERBOSE"));
            R2ReflectHelper.invokeMethod(AdjustConfig, "setLogLevel", AdjustConfigObject, ArgValueTypes.toArray(new Class<?>[0]), ArgValues.toArray());
            // setLogLevel runs before onCreate so the configuration already carries the log level
            // when it is handed over.
            R2ReflectHelper.invokeStaticMethod(Adjust, "onCreate", new Class<?>[]{AdjustConfigClass}, new Object[]{AdjustConfigObject});
            Log.i(R2AJ_TAG, "init is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Takes a plain Object so callers need no compile-time reference to the event class; the
     * declared AdjustEvent type selects the library's static trackEvent overload.
     */
    public void trackEvent(Object adjustEventObj) {
        try {
            Log.i(R2AJ_TAG, "trackEvent is calling");
            Class<?> AdjustEventClass = Class.forName(AdjustEvent);
            R2ReflectHelper.invokeStaticMethod(Adjust, "trackEvent"
                , new Class<?>[]{AdjustEventClass}, new Object[]{adjustEventObj});
            Log.i(R2AJ_TAG, "trackEvent is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "trackEvent Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    public void trackInAppPurchase(String adjustToken, double adjustMoney, String adjustCurrency,
                                      String orderId, HashMap<String, String> callbackParameters) {
        try {
            Log.i(R2AJ_TAG, "trackInAppPurchase is calling");
            Class<?> AdjustEventClass = Class.forName(AdjustEvent);
            Constructor<?> constructor = AdjustEventClass.getConstructor(new Class<?>[]{String.class});
            Object AdjustEventObject = constructor.newInstance(adjustToken);

            List<Class<?>> ArgValueTypes = new ArrayList<Class<?>>();
            // double.class names the primitive parameter of setRevenue; reflection unboxes the
            // Double argument, so 0.99 with "EUR" becomes setRevenue(0.99, "EUR").
            ArgValueTypes.add(double.class);
            ArgValueTypes.add(String.class);
            List<Object> ArgValues = new ArrayList<Object>();
            ArgValues.add(Double.valueOf(adjustMoney));
            ArgValues.add(adjustCurrency);
            R2ReflectHelper.invokeMethod(AdjustEvent, "setRevenue", AdjustEventObject
                    , ArgValueTypes.toArray(new Class<?>[0]), ArgValues.toArray());

            // The order id is set only when it is non-null and non-empty.
            if (null != orderId && !"".equalsIgnoreCase(orderId)) {
                R2ReflectHelper.invokeMethod(AdjustEvent, "setOrderId", AdjustEventObject
                        , new Class<?>[]{String.class}, new Object[]{orderId});
            }

            // Each map entry becomes one addCallbackParameter call, e.g. {"uid": "42"} gives
            // addCallbackParameter("uid", "42"); iteration order follows the HashMap.
            if (null != callbackParameters && callbackParameters.size() > 0) {
                Set<String> keys = callbackParameters.keySet();
                Iterator<String> its = keys.iterator();
                while (null != its && its.hasNext()) {
                    String k = its.next();
                    String v = callbackParameters.get(k);
                    R2ReflectHelper.invokeMethod(AdjustEvent, "addCallbackParameter", AdjustEventObject
                            , new Class<?>[]{String.class, String.class}, new Object[]{k, v});
                }
            }

            // Sent only after every setter has run, so the tracked event carries revenue, order id
            // and callback parameters.
            this.trackEvent(AdjustEventObject);
            Log.i(R2AJ_TAG, "trackInAppPurchase is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "trackInAppPurchase Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the static getAdid call throws; otherwise the converted result, which is
     * logged only when non-empty.
     */
    public String getAdid(){
        String adid = null;
        try {
            Object rstObj = R2ReflectHelper.invokeStaticMethod(Adjust, "getAdid"
                    , new Class<?>[]{}, new Object[]{});
            adid = R2ReflectHelper.objectToString(rstObj);
            if (!TextUtils.isEmpty(adid)) {
                Log.e(R2AJ_TAG, "Adjust Adid = " + adid);
            }
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "getAdid Exception => " + e.toString());
            e.printStackTrace();
            adid = null;
        }

        return adid;
    }

    public void onReceive(Context context, Intent intent) {
        //Get Google Install Referrer
        try {
            Log.i(R2AJ_TAG, "R2AJ.onReceive is calling");
            Class<?> ReferrerReceiverClass = Class.forName(AdjustReferrerReceiver);
            // A fresh receiver is created through its public no-argument constructor for each
            // broadcast, and exceptions are logged without a stack trace.
            Object AdjustReferrerReceiverObject = ReferrerReceiverClass.newInstance();
            R2ReflectHelper.invokeMethod(AdjustReferrerReceiver, "onReceive", AdjustReferrerReceiverObject
                    , new Class<?>[]{Context.class, Intent.class}, new Object[]{context, intent});
            Log.i(R2AJ_TAG, "R2AJ.onReceive is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "R2AJ.onReceive Exception => " + e);
        }
    }
}
