/*
 * Runs the fusion adapter's jobs the way a game reaches them. The launcher starts the SDK, the
 * Game activity hands its resume to SDK, and each test then drives the SDK singleton's login,
 * logout, pay, role report, customer service or lifecycle calls against the test server. Listener
 * keeps what the adapter reports back in volatile fields, and tests poll them with waitFor. Before
 * each test the adapter's URLs point at the server, and the saved account, recorded events and
 * shown FAQs are cleared, and PayHelper's last pay time is zeroed. After each test the static
 * fields of the Helpshift, AppsFlyer and billing classes are reset.
 */
package com.welbelix.fusionsdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.evrania.sdk.DialogTest;
import com.evrania.sdk.acct.AccountLoginDialog;
import com.evrania.sdk.acct.AccountManageDialog;
import com.evrania.sdk.acct.AccountRegDialog;
import com.evrania.sdk.acct.AcctUserTermsDialog;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.google.iab.GoogleIabAct;
import com.evrania.server.PayRoutes;
import com.evrania.server.ServerState;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.welbelix.fusionsdk.FusionStartTest;
import com.welbelix.fusionsdk.adapter.util.SdkConstant;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.SDK;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The R2 adapter's jobs as a game reaches them: started from its launcher, then through SDK.
 */
public class AdapterJobsTest extends DialogTest {

    /** The game's listener, keeping what it gets. */
    static class Listener implements FusionSDKListener {
        /**
         * Holds the raw login string, a JSON text that the auto login test parses for uid, time
         * and sign.
         */
        volatile String login;
        /**
         * A count rather than a flag, so a test can show that closing the manage dialog added
         * none.
         */
        volatile int logouts;
        volatile boolean paid;
        /**
         * Boxed so that null means no failure yet; only the subCode is kept because onPayFailed
         * asserts that the code itself is 3.
         */
        volatile Integer failure;

        @Override
        public void onLoginSuccess(String loginAccount) {
            login = loginAccount;
        }

        @Override
        public void onLogout() {
            logouts++;
        }

        @Override
        public void onPaySuccess() {
            paid = true;
        }

        @Override
        public void onPayFailed(int code, int subCode, String msg) {
            assertEquals(3, code);
            failure = subCode;
        }
    }

    /** The game's activity after the splash: it hands its resume to SDK, as a game does. */
    public static class Game extends Activity {
        @Override
        protected void onResume() {
            super.onResume();
            // Passes this activity to SDK.onResume, so the adapter sees the game's activity resume
            // after the splash.
            SDK.getInstance().onResume(this);
        }
    }

    private final Listener listener = new Listener();
    private final SDK sdk = SDK.getInstance();

    @Before
    public void pointTheAdapterAtTheServer() throws Exception {
        // Both URLs are static and must point at the test server before start() or any SDK call
        // sends a request.
        SdkConstant.SDK_FS_URL = server.getBaseUrl();
        com.welbelix.fusionsdk.net.FsApi.FS_URL = server.getBaseUrl();
        sdk.setFusionSDKListener(listener);
        // Clears the saved account so each test begins with no player; the pay without an account
        // depends on this.
        UsLocalSaveHelper.getInstance().setAccountID(null);
        FirebaseAnalytics.EVENTS.clear();
        Support.FAQS_SHOWN.clear();
        // The last pay time is static and survives across tests, and zeroing it keeps an earlier
        // test's pay from affecting how this test's first pay is handled.
        Field last = com.welbelix.fusionsdk.pay.PayHelper.class.getDeclaredField("lastPayTimeMillis");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void reset() {
        // These library fields are static, so they are cleared to keep one test's keys, paid flag
        // or owned items out of the next.
        Core.apiKey = null;
        AppsFlyerLib.devKey = null;
        BillingClient.paid = false;
        BillingClient.OWNED.clear();
    }

    /** Starts the game from its launcher; the auto login opens on the game's activity. */
    private void start() {
        // The launcher is only set up, not kept, because starting it is what initialises the
        // adapter; the Game activity is then where the auto login dialogs appear.
        Robolectric.buildActivity(FusionStartTest.Launcher.class).setup();
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    /** Starts the game and registers a new player on the login screens. */
    private Activity startAndRegister() throws Exception {
        start();
        // The terms must be agreed before the login dialog shows, and registration is reached from
        // that dialog.
        click(shown(AcctUserTermsDialog.class), "rt_acct_user_terms_agree_bt");
        click(shown(AccountLoginDialog.class), "rt_account_member_reg_c");
        AccountRegDialog reg = shown(AccountRegDialog.class);
        click(reg, "rt_account_member_reg_terms_cb_iv");
        type(reg, "rt_account_member_reg_email_et", "ann@example.com");
        type(reg, "rt_account_member_reg_pwd_et", "secret1");
        click(reg, "rt_account_member_reg_bt");
        // Polls until the auto login after registration has delivered its string to the listener.
        waitFor(() -> listener.login != null);
        return game;
    }

    private static List<String> events() {
        List<String> names = new ArrayList<String>();
        // Only event names are kept, so tests can check presence and order without the event
        // parameters.
        for (Pair<String, ?> event : FirebaseAnalytics.EVENTS) {
            names.add(event.first);
        }
        return names;
    }

    private static GameRoleInfo role(int dataType, String dataTypeStr) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(7);
        role.setRoleID("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(12);
        role.setDataType(dataType);
        // Tests vary dataType and dataTypeStr, while the fixed server, role and level values are
        // what the FAQ metadata test reads back.
        role.setDataTypeStr(dataTypeStr);
        return role;
    }

    private static FsPayParams gems() {
        FsPayParams params = new FsPayParams();
        params.setGoodsId("gems_100");
        params.setGoodsName("100 gems");
        params.setGoodsCount(1);
        // This amount shows up in the tracked event name pay_4.99.
        params.setPayMoney(4.99);
        return params;
    }

    @Test
    public void initStartsR2AndTheApplicationInstallsHelpshift() {
        start();
        assertEquals("placeholder-api-key", Core.apiKey);
        assertEquals("placeholder.helpshift.example", Core.domain);
        assertEquals("placeholder-app-id", Core.appId);
        assertNotNull(AppsFlyerLib.devKey); // R2 tracking started its plugins
        // The first record the server receives must be the active record sent during init.
        waitFor(() -> !server.state().records.isEmpty());
        assertEquals("active", server.state().records.get(0).get("record"));
        shown(AcctUserTermsDialog.class); // the auto login follows
    }

    @Test
    public void autoLoginReachesTheGameAndTracksTheRegistration() throws Exception {
        startAndRegister();
        ServerState.Account account = server.state().byMail("ann@example.com");
        JSONObject login = new JSONObject(listener.login);
        assertEquals(account.muid, login.getString("uid"));
        assertFalse(login.getString("time").isEmpty());
        assertFalse(login.getString("sign").isEmpty());
        assertTrue(events().toString(), events().contains("registration"));
        // lastIndexOf allows login events both before and after registration, as long as at least
        // one comes after it.
        assertTrue(events().lastIndexOf("login") > events().indexOf("registration"));
    }

    @Test
    public void logoutReachesTheGameAndClosingDoesNot() throws Exception {
        startAndRegister();
        sdk.logout(game);
        // Closing the first manage dialog with its icon must report no logout to the game.
        click(shown(AccountManageDialog.class), "rt_acct_close_icon_container");
        assertEquals(0, listener.logouts);
        sdk.logout(game);
        AccountManageDialog manage = shown(AccountManageDialog.class);
        // Only the bottom button of a second manage dialog reports the logout, and it also closes
        // the dialog.
        click(manage, "rt_account_manage_bottom_bt");
        assertEquals(1, listener.logouts);
        assertFalse(manage.isShowing());
    }

    /** Runs the Google Play billing screen that the pay starts. */
    private static void billing() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        // Robolectric does not launch started activities, so the billing activity is built from
        // the Intent that the pay started.
        Robolectric.buildActivity(GoogleIabAct.class, app.getNextStartedActivity()).setup();
    }

    @Test
    public void unpaidPayReportsTheCancelAfterTheOrder() throws Exception {
        startAndRegister();
        sdk.pay(game, gems(), role(1, ""));
        billing();
        waitFor(() -> listener.failure != null);
        // With BillingClient.paid left false, the game must receive sub-code 34001.
        assertEquals(34001, (int) listener.failure);
        // The last record is the adapter's own order, whose orderId must arrive at the pay order
        // as game_cno.
        Map<String, String> order = server.state().records.get(server.state().records.size() - 1);
        assertEquals(server.state().byMail("ann@example.com").muid, order.get("uid"));
        PayRoutes.Order payOrder = PayRoutes.of(server).orders().values().iterator().next();
        assertEquals(order.get("orderId"), payOrder.fields.get("game_cno"));
        assertEquals("gems_100", payOrder.fields.get("productId"));
    }

    @Test
    public void paidPayReachesTheGameAndThePaymentReportTracksItOnce() throws Exception {
        startAndRegister();
        BillingClient.paid = true;
        sdk.pay(game, gems(), role(1, ""));
        billing();
        waitFor(() -> listener.paid);
        // The payment report after a paid pay must add both the amount event and the purchase
        // event.
        sdk.submitGameRoleInfo(game, role(0, "payment"));
        waitFor(() -> events().contains("pay_4.99"));
        assertTrue(events().contains("purchase"));
        FirebaseAnalytics.EVENTS.clear();
        sdk.submitGameRoleInfo(game, role(0, "payment"));
        // Repeating the report must add nothing, and the sleep and idle give any late event the
        // chance to appear before the empty check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events().isEmpty());
    }

    @Test
    public void payWithoutAccountFailsAtTheOrderAndASecondCallIsDropped() throws Exception {
        // Called without start(), so no account is saved and the order fails; the second call,
        // made at once, is expected to be dropped.
        sdk.pay(game, gems(), role(1, ""));
        sdk.pay(game, gems(), role(1, ""));
        waitFor(() -> listener.failure != null);
        assertEquals(14002, (int) listener.failure);
        listener.failure = null;
        // After the first failure is cleared, the sleep and idle leave time for a failure from the
        // second call, which must not arrive.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(listener.failure);
    }

    @Test
    public void roleReportsReachR2AndTrackTheirEvents() throws Exception {
        startAndRegister();
        sdk.submitGameRoleInfo(game, role(3, ""));
        ServerState.Account account = server.state().byMail("ann@example.com");
        // Role reports reach the server asynchronously, so the test polls the account's roles.
        waitFor(() -> !account.roles.isEmpty());
        assertEquals("Hero", account.roles.get(0).optString("rolename"));
        sdk.submitGameRoleInfo(game, role(2, ""));
        sdk.submitGameRoleInfo(game, role(0, "vipGift3"));
        assertTrue(events().containsAll(Arrays.asList("create_role", "vip_3")));
    }

    @Test
    public void customerServiceOpensTheFaqsWithTheRole() {
        // The role is reported first so that its values are there for the FAQ metadata.
        sdk.submitGameRoleInfo(game, role(1, ""));
        assertTrue(sdk.isSupportMethod("openCustomerserivce"));
        sdk.callExtMethod(game, "openCustomerserivce");
        Map<String, Object> metadata = Support.FAQS_SHOWN.get(0).customMetadata.customMetadata;
        assertEquals("Hero", metadata.get("rolename"));
        // Numeric role values arrive in the metadata as strings.
        assertEquals("12", metadata.get("rolelevel"));
        assertEquals("7", metadata.get("serverid"));
    }

    @Test
    public void resumeAndPauseReachR2Tracking() {
        // Clears captured logs so that only this test's calls are read.
        ShadowLog.clear();
        sdk.onResume(game);
        sdk.onPause(game);
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(R2Constants.DEBUGGER.SDK_TAG)) {
            logs.add(item.msg);
        }
        // Both lifecycle calls must show up as R2TrackApi log lines under the SDK tag.
        assertTrue(logs.contains("R2TrackApi.onResume(...) called"));
        assertTrue(logs.contains("R2TrackApi.onPause(...) called"));
    }
}
