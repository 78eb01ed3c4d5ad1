/*
 * Checks which events reach the static EVENTS lists of AppsFlyerLib, FirebaseAnalytics and Adjust
 * when calls go through R2TrackApi, whose plugins are built from the r2sdk_tracking_config_data
 * and r2sdk_event_config_data assets. It also checks the R2AF, R2AJ and R2CafePlug wrappers,
 * install referrer broadcasts and the device activation records kept by the server. Before each
 * test, forgetTracking clears the R2TrackApi singleton and every recorder, so the next getInstance
 * call builds plugins again from the assets of the context it is given. withAssets builds a
 * temporary APK so that a test can swap those config files. awaitRecord polls the server for
 * requests that are sent asynchronously.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.adjust.sdk.LogLevel;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.SingleInstallBroadcastReceiver;
import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.cafeplug.R2CafePlug;
import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseDeviceActivationData;
import com.evrania.sdk.track.R2TrackApi;
import com.evrania.sdk.track.TrackEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naver.glink.android.sdk.Glink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Tracking: R2TrackApi and its plugins as configured by the shipped assets, the AppsFlyer,
 * Adjust and Naver Cafe wrappers, the install referrer and the Adjust activation.
 */
public class TrackingTest extends ServerTest {

    /**
     * Runs before each test and is also called mid-test to switch contexts. R2TrackApi keeps its
     * singleton in a private static field named instance, so nulling it by reflection makes the
     * next getInstance create new plugins. The static recorders and AppsFlyer flags live for the
     * whole JVM, so without clearing them, events from earlier tests would shift the expected
     * indexes.
     */
    @Before
    public void forgetTracking() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, which would fail
        // every test in this class at setup.
        Field instance = R2TrackApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppsFlyerLib.EVENTS.clear();
        FirebaseAnalytics.EVENTS.clear();
        AppsFlyerLib.devKey = null;
        AppsFlyerLib.tracking = false;
        Adjust.EVENTS.clear();
        Adjust.config = null;
    }

    @After
    public void forgetAdjust() {
        // a device activation left polling by another test must not find an adid later
        Adjust.config = null;
    }

    /**
     * Keeps the names in the order they were recorded, so a list comparison checks both which
     * events were sent and in what order.
     */
    private static List<String> afNames() {
        List<String> names = new ArrayList<>();
        for (Pair<String, Map<String, Object>> event : AppsFlyerLib.EVENTS) {
            names.add(event.first);
        }
        return names;
    }

    private static List<String> firebaseNames() {
        List<String> names = new ArrayList<>();
        for (Pair<String, Bundle> event : FirebaseAnalytics.EVENTS) {
            names.add(event.first);
        }
        return names;
    }

    /**
     * Uses name for both TrackEvent constructor arguments and reads params as alternating key and
     * value pairs; for example, event("buy_sword", "sword", "1") sets sword=1. An odd number of
     * params throws ArrayIndexOutOfBoundsException at params[i + 1].
     */
    private static TrackEvent event(String name, String... params) {
        TrackEvent event = new TrackEvent(name, name);
        for (int i = 0; i < params.length; i += 2) {
            event.setParam(params[i], params[i + 1]);
        }
        return event;
    }

    /**
     * Uses the default assets: init takes the AppsFlyer dev key from them and starts tracking.
     * Each track call yields one event per plugin: registration becomes af_complete_registration
     * or sign_up, login becomes af_login or login, and level up becomes af_level_achieved or
     * level_up, while purchase and custom events keep their TrackEvent name.
     */
    @Test
    public void trackApiTurnsEventsIntoEachPluginsEvents() {
        R2TrackApi track = R2TrackApi.getInstance();
        track.init(context, null);
        assertEquals("YOUR_AF_DEV_KEY", AppsFlyerLib.devKey);
        assertTrue(AppsFlyerLib.tracking);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        track.onResume(activity, new TrackEvent());
        track.trackRegister(context, event("", "reg_type", "facebook"));
        track.trackLogin(context, event("", "login_type", "google"));
        track.trackPurchase(context, event("buy_sword", "sword", "1"));
        track.trackLevelUp(context, event("", "level", "7"));
        track.trackRoleCreated(context, event("", "role_name", "hero"));
        track.trackCustomEvent(context, event("tutorial_done", "step", "3"));
        track.logout(context, new TrackEvent());
        track.onPause(activity, new TrackEvent());
        track.exit(activity, new TrackEvent(), null);

        // the plugins send nothing for the lifecycle, logout and exit calls
        assertEquals(Arrays.asList("af_complete_registration", "af_login", "buy_sword", "af_level_achieved",
                "create_role", "tutorial_done"), afNames());
        assertEquals("facebook", AppsFlyerLib.EVENTS.get(0).second.get("af_registration_method"));
        // A login that carries only login_type reaches AppsFlyer with a null value map, yet
        // Firebase still receives google as its method.
        assertEquals(null, AppsFlyerLib.EVENTS.get(1).second);
        assertEquals(Collections.singletonMap("sword", "1"), AppsFlyerLib.EVENTS.get(2).second);
        // The same level string "7" reaches AppsFlyer as the Integer 7, while Firebase keeps it as
        // the string "7".
        assertEquals(7, AppsFlyerLib.EVENTS.get(3).second.get("af_level"));
        assertEquals("hero", AppsFlyerLib.EVENTS.get(4).second.get("role_name"));

        assertEquals(Arrays.asList("sign_up", "login", "buy_sword", "level_up", "create_role", "tutorial_done"),
                firebaseNames());
        assertEquals("facebook", FirebaseAnalytics.EVENTS.get(0).second.getString("method"));
        assertEquals("google", FirebaseAnalytics.EVENTS.get(1).second.getString("method"));
        assertEquals("7", FirebaseAnalytics.EVENTS.get(3).second.getString("level"));
        assertEquals("3", FirebaseAnalytics.EVENTS.get(5).second.getString("step"));
    }

    /**
     * init is never called here; the plugins come from the default assets on the first getInstance
     * call. The event config maps product gem_100 to 0.99 USD and the content name gem_100_pack,
     * so one trackPay emits a revenue event (af_purchase or earn_virtual_currency) followed by an
     * event named after that content.
     */
    @Test
    public void trackApiTracksChargesByTheEventConfig() {
        R2TrackApi track = R2TrackApi.getInstance();
        track.trackFirstCharge(context, new TrackEvent());
        track.trackPay(context, event("", "product_id", "gem_100", "order_id", "o-1"));

        assertEquals(Arrays.asList("first_charge", "af_purchase", "gem_100_pack"), afNames());
        Map<String, Object> revenue = AppsFlyerLib.EVENTS.get(1).second;
        // AppsFlyer gets the revenue as a Float (0.99f), while the Firebase bundle holds it as a
        // double and is compared with zero tolerance.
        assertEquals(0.99f, revenue.get("af_revenue"));
        assertEquals("USD", revenue.get("af_currency"));
        assertEquals(1, revenue.get("af_quantity"));
        assertEquals("gem_100", revenue.get("af_content_id"));
        assertEquals("gem_100_pack", revenue.get("af_content"));
        assertEquals("o-1", revenue.get("af_receipt_id"));

        assertEquals(Arrays.asList("first_charge", "earn_virtual_currency", "gem_100_pack"), firebaseNames());
        Bundle earned = FirebaseAnalytics.EVENTS.get(1).second;
        assertEquals("gem_100", earned.getString("item_id"));
        assertEquals(0.99, earned.getDouble("value"), 0);
        assertEquals("USD", earned.getString("virtual_currency_name"));

        // a product with no pay config, or no product, is not tracked
        track.trackPay(context, event("", "product_id", "gem_999"));
        track.trackPay(context, new TrackEvent());
        // Both lists still hold 3 events, so neither the unknown gem_999 nor the TrackEvent with
        // no product_id produced anything.
        assertEquals(3, AppsFlyerLib.EVENTS.size());
        assertEquals(3, FirebaseAnalytics.EVENTS.size());
    }

    /** A context whose assets hold the given config files (null: no such file). */
    private Context withAssets(String trackingConfig, String eventConfig) throws Exception {
        // The temporary file is a zip laid out like an APK, because AssetManager serves entries
        // found under its assets/ folder.
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            String[][] files = { { "r2sdk_tracking_config_data", trackingConfig }, { "r2sdk_event_config_data", eventConfig } };
            for (String[] file : files) {
                // A null content skips the entry entirely, so the plugin loader sees that config
                // file as absent rather than empty.
                if (file[1] != null) {
                    out.putNextEntry(new ZipEntry("assets/" + file[0]));
                    out.write(file[1].getBytes("utf-8"));
                    out.closeEntry();
                }
            }
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden; every other call delegates to the test context, including
        // the server setup that ServerTest gives it.
        return new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /**
     * Tries three asset setups, calling forgetTracking between them so the singleton reloads. With
     * firebase set to activated:false, only AppsFlyer sends. With an empty appsflyer entry, only
     * Firebase sends. With no tracking config file at all, nothing is sent. The api_class values
     * are given relative to some package and are used as written.
     */
    @Test
    public void pluginsMissingOrNotActivatedAreNotCreated() throws Exception {
        Context firebaseOff = withAssets("{\"appsflyer\":{\"activated\":true,\"api_class\":\"appsflyer.AppsflyerTrackingApi\"},"
                + "\"firebase\":{\"activated\":false,\"api_class\":\"firebase.FirebaseTrackingApi\"}}", null);
        R2TrackApi.getInstance().trackLogin(firebaseOff, new TrackEvent());
        // without an event config the first charge is not tracked
        R2TrackApi.getInstance().trackFirstCharge(firebaseOff, new TrackEvent());
        assertEquals(Arrays.asList("af_login"), afNames());
        assertTrue(FirebaseAnalytics.EVENTS.isEmpty());

        forgetTracking();
        Context appsflyerMissing = withAssets("{\"appsflyer\":{},\"firebase\":{\"activated\":true,"
                + "\"api_class\":\"firebase.FirebaseTrackingApi\"}}", "{}");
        R2TrackApi.getInstance().trackLogin(appsflyerMissing, new TrackEvent());
        assertTrue(AppsFlyerLib.EVENTS.isEmpty());
        assertEquals(Arrays.asList("login"), firebaseNames());

        forgetTracking();
        R2TrackApi.getInstance().trackLogin(withAssets(null, null), new TrackEvent());
        assertTrue(AppsFlyerLib.EVENTS.isEmpty());
        assertTrue(FirebaseAnalytics.EVENTS.isEmpty());
    }

    @Test
    public void aPluginWhoseCheckThrowsIsCreatedAgain() throws Exception {
        // The tracking config names only the unsteady entry, yet both logins must show up in the
        // Firebase list. So each trackLogin on this context has to yield a login from the plugin
        // that entry configures.
        Context game = withAssets("{\"unsteady\":{\"activated\":true,\"api_class\":\"UnsteadyTrackingApi\"}}", "{}");
        R2TrackApi.getInstance().trackLogin(game, new TrackEvent());
        R2TrackApi.getInstance().trackLogin(game, new TrackEvent());
        assertEquals(Arrays.asList("login", "login"), firebaseNames());
    }

    /**
     * R2AF.init stores the dev key, registers a conversion listener and starts tracking.
     * trackInAppPurchase fills af_content_id, af_revenue and af_currency. trackLevelAchieved
     * merges its extra map with af_level and af_score.
     */
    @Test
    public void appsFlyerWrapperReachesAppsFlyer() {
        R2AF af = R2AF.getInstance();
        af.init(RuntimeEnvironment.getApplication(), "af-key");
        assertEquals("af-key", AppsFlyerLib.devKey);
        assertNotNull(AppsFlyerLib.conversionListener);
        assertTrue(AppsFlyerLib.tracking);
        af.setCustomerUserId("u-1");
        assertEquals("u-1", AppsFlyerLib.customerUserId);

        af.trackEvent(context, "opened", Collections.<String, Object>singletonMap("from", "push"));
        // An empty currency and null extras still produce af_currency USD. Here the revenue stays
        // the Double 0.99, unlike the Float seen on the config-driven path.
        af.trackInAppPurchase(context, "gem_100", 0.99, "", null);
        af.trackLevelAchieved(context, 5, 120.0, Collections.<String, Object>singletonMap("stage", "forest"));
        assertEquals(Arrays.asList("opened", "af_purchase", "af_level_achieved"), afNames());
        assertEquals("push", AppsFlyerLib.EVENTS.get(0).second.get("from"));
        Map<String, Object> purchase = AppsFlyerLib.EVENTS.get(1).second;
        assertEquals("gem_100", purchase.get("af_content_id"));
        assertEquals(0.99, purchase.get("af_revenue"));
        assertEquals("USD", purchase.get("af_currency"));
        Map<String, Object> level = AppsFlyerLib.EVENTS.get(2).second;
        assertEquals(5, level.get("af_level"));
        assertEquals(120.0, level.get("af_score"));
        assertEquals("forest", level.get("stage"));

        // The wrapper must return the same UID as AppsFlyerLib itself, and that UID must not be
        // empty.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(context), af.getAppsFlyerUID(context));
        assertFalse(af.getAppsFlyerUID(context).isEmpty());
    }

    /**
     * getAdid is empty before init. "sandbox" maps to ENVIRONMENT_SANDBOX with VERBOSE logging,
     * and on the later re-init "live" maps to ENVIRONMENT_PRODUCTION, replacing Adjust.config.
     * trackInAppPurchase builds one AdjustEvent holding the token, revenue, currency, order id and
     * callback parameters, and trackEvent passes an event through unchanged.
     */
    @Test
    public void adjustWrapperReachesAdjustAndActivates() throws Exception {
        R2AJ aj = R2AJ.getInstance();
        assertTrue(TextUtils.isEmpty(aj.getAdid()));
        aj.init(RuntimeEnvironment.getApplication(), "aj-token", "sandbox");
        AdjustConfig config = Adjust.config;
        assertEquals("aj-token", config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, config.environment);
        assertEquals(LogLevel.VERBOSE, config.logLevel);
        String adid = aj.getAdid();
        assertFalse(adid.isEmpty());

        HashMap<String, String> callbackParameters = new HashMap<>();
        callbackParameters.put("uid", "u-1");
        aj.trackInAppPurchase("pay-token", 1.99, "USD", "o-1", callbackParameters);
        aj.trackEvent(new AdjustEvent("open-token"));
        AdjustEvent paid = Adjust.EVENTS.get(0);
        assertEquals("pay-token", paid.eventToken);
        assertEquals(Double.valueOf(1.99), paid.revenue);
        assertEquals("USD", paid.currency);
        assertEquals("o-1", paid.orderId);
        assertEquals(callbackParameters, paid.callbackParameters);
        assertEquals("open-token", Adjust.EVENTS.get(1).eventToken);

        DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(context);
        // The activation flag is sent asynchronously, so the test polls for the server's
        // adjustActive record. That record must carry the adid read after init as aj_uid.
        Map<String, String> activation = awaitRecord("adjustActive");
        assertEquals(adid, activation.get("aj_uid"));

        aj.init(RuntimeEnvironment.getApplication(), "aj-token", "live");
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.config.environment);
    }

    @Test
    public void cafePlugReachesGlink() {
        R2CafePlug cafe = R2CafePlug.getInstance();
        cafe.init(context, "client-1", "secret-1", 1234);
        assertEquals("client-1", Glink.clientId);
        assertEquals("secret-1", Glink.clientSecret);
        assertEquals(1234, Glink.cafeId);
        int opened = Glink.homeOpened;
        cafe.startHome(context);
        assertEquals(opened + 1, Glink.homeOpened);
        cafe.syncGameUserId(context, "u-7");
        assertEquals("u-7", Glink.gameUserId);
    }

    /**
     * The receivers' static RECEIVED lists are cleared first, and the broadcast reaches them only
     * when the main looper is idled. The referrer is URL-decoded, with %3D becoming = and %26
     * becoming &, so "utm_source%3Dads%26utm_campaign%3Dspring" is stored as
     * "utm_source=ads&utm_campaign=spring". A later R2DeviceActivation request must send that
     * stored value as adref.
     */
    @Test
    public void installReferrerReachesReceiversAndLaterRequests() {
        AdjustReferrerReceiver.RECEIVED.clear();
        SingleInstallBroadcastReceiver.RECEIVED.clear();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dads%26utm_campaign%3Dspring");
        context.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AdjustReferrerReceiver.RECEIVED.size());
        assertEquals(1, SingleInstallBroadcastReceiver.RECEIVED.size());
        assertEquals("utm_source=ads&utm_campaign=spring", SharedPreferenceUtil.getAdRef(context));

        Result<ResponseDeviceActivationData> result = new Result<>();
        new R2DeviceActivation(context, "flag-1", result).executeAsync();
        success(result);
        assertEquals("utm_source=ads&utm_campaign=spring", awaitRecord("active").get("adref"));
    }

    @Test
    public void installReferrerWithABrokenEscapeIsKeptAsMalformed() {
        // "%3" is an incomplete escape that cannot be decoded, so the stored referrer is the
        // literal word malformed instead.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("malformed", SharedPreferenceUtil.getAdRef(context));
    }

    /** The first record of that kind the server keeps, waiting for it at most 10 s. */
    private static Map<String, String> awaitRecord(String what) {
        // Waits until the server holds at least one record of that kind, then reads the list again
        // and returns its first entry.
        waitFor(() -> !records(what).isEmpty());
        return records(what).get(0);
    }
}
