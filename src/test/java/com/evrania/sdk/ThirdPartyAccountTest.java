/*
 * Covers the Facebook and Google paths of R2SDK and R2SDKAPI from the entry call to the server.
 * Each test puts a Facebook user or Google account on the device, or creates server accounts
 * already bound to ids with account(...), before calling an entry. answer(true) or answer(false)
 * then builds the sign-in activity that the entry started and completes or backs out of its
 * screen. choose(...) answers the switch-or-create dialogs that conflicts raise. Result keeps the
 * paired bind or login data in second, and server.state() shows which account owns each
 * third-party id.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.r2api.R2SDKAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * R2 accounts by Facebook and Google: login, connect, bind, switch, bind-and-switch and logout,
 * from R2SDK and R2SDKAPI through the SDK's sign-in activities, the stand-ins and the server stand-in.
 */
public class ThirdPartyAccountTest extends SignInTest {

    /**
     * Fetched on each use because ServerTest clears the singleton before every test.
     */
    private R2SDK sdk() {
        return R2SDK.getInstance(context);
    }

    private R2SDKAPI api() {
        return R2SDKAPI.getInstance(context);
    }

    @Test
    public void logsInByFacebook() {
        facebookUserOnDevice("fb1", "Ann");
        Result<ResponseLoginData> first = new Result<>();
        // answer(true) completes the Facebook sign-in screen, and success then waits for the
        // server login.
        sdk().loginWithFacebook(game, first);
        answer(true);
        ResponseLoginData account = success(first);
        assertEquals("fb1", account.getFBUid());
        // The token from a Facebook login is saved as the SDK's login token.
        assertEquals(account.getToken(), R2LoginTokenUtil.getLoginToken(context));

        // loginFacebook signs in to Facebook again and keeps the saved token
        Result<ResponseLoginData> again = new Result<>();
        sdk().loginFacebook(game, again);
        answer(true);
        assertEquals(account.getR2Uid(), success(again).getR2Uid());
        assertEquals(account.getToken(), R2LoginTokenUtil.getLoginToken(context));

        Result<ResponseLoginData> byUid = new Result<>();
        // No answer is needed here, because Facebook is still signed in from the calls above and
        // the login goes straight to the server.
        sdk().loginWithFacebookUid(game, byUid);
        assertEquals(account.getR2Uid(), success(byUid).getR2Uid());
        assertEquals(byUid.value.getToken(), R2LoginTokenUtil.getLoginToken(context));
        // The name given to the device profile is returned for that Facebook id.
        assertEquals("Ann", sdk().getFacebookName(context, "fb1"));
    }

    @Test
    public void logsInByGoogle() {
        googleAccountOnDevice("g1", "Gina");
        Result<ResponseLoginData> first = new Result<>();
        sdk().loginWithGoogleGames(game, first);
        answer(true);
        String account = success(first).getR2Uid();
        assertEquals("g1", first.value.getGPUid());
        assertEquals("Gina", sdk().getGoogleGamesName(context, "g1"));
        // Each entry reuses the Google sign-in from the first login. answer(true) finds no sign-in
        // screen and returns null, and every entry resolves to the same account.
        List<Consumer<Result<ResponseLoginData>>> entries = Arrays.asList(
                r -> sdk().loginWithGoogleGames(game, true, r),
                r -> sdk().loginWithGoogleGamesNoPlus(game, r),
                r -> sdk().loginWithGoogleGamesAndCheckTemp(game, r),
                r -> sdk().loginWithGoogleGamesNoPlusAndCheckTemp(game, r),
                r -> sdk().loginWithGoogleGamesUid(game, r),
                r -> sdk().loginWithNewThirdPartyUid(game, "3", r));
        for (Consumer<Result<ResponseLoginData>> entry : entries) {
            Result<ResponseLoginData> login = new Result<>();
            entry.accept(login);
            assertNull("signed in already", answer(true));
            assertEquals(account, success(login).getR2Uid());
        }

        Result<ResponseLoginData> byAccount = new Result<>();
        sdk().loginWithGoogleAccountUid(game, byAccount);
        answer(true);
        // The Google account login opens a sign-in again and logs in by account id. It lands on a
        // different R2 account than the Games id, even though both ids are "g1".
        assertEquals("g1", success(byAccount).getGPAccountUid());
        assertNotEquals(account, byAccount.value.getR2Uid());

        facebookUserOnDevice("fb1", "Ann");
        Result<ResponseLoginData> byType = new Result<>();
        // With a Facebook user on the device, type "2" goes through Facebook sign-in and returns
        // the Facebook id.
        sdk().loginWithNewThirdPartyUid(game, "2", byType);
        answer(true);
        assertEquals("fb1", success(byType).getFBUid());
    }

    @Test
    public void reportsSignInCancelled() {
        // Each of the three sign-ins is backed out of on its screen. Every callback gets onCancel,
        // and no server account is created.
        Result<ResponseLoginData> facebook = new Result<>();
        sdk().loginWithFacebook(game, facebook);
        answer(false);
        assertTrue(await(facebook).cancelled);

        Result<ResponseLoginData> account = new Result<>();
        sdk().loginWithGoogleAccountUid(game, account);
        answer(false);
        assertTrue(await(account).cancelled);

        Result<ResponseLoginData> games = new Result<>();
        sdk().loginWithGoogleGames(game, games);
        answer(false);
        assertTrue(await(games).cancelled);
        assertTrue(server.state().accounts.isEmpty());
    }

    @Test
    public void connectsFacebook() throws Exception {
        // account() with no ids creates a server account with no bindings.
        String account = account();
        Result<ResponseBindThirdPartyUidData> bound = new Result<>();
        // connectFacebook binds the given id directly, with no sign-in screen. The server then
        // lists this account as the owner of "fb1" under type "2".
        sdk().connectFacebook(game, account, "fb1", bound);
        assertEquals("fb1", success(bound).getInputTPUid());
        assertEquals(account, server.state().bound("fb1", "2").muid);

        // The player backs out of the progress dialog: the late bind result is not reported.
        Result<ResponseBindThirdPartyUidData> backedOut = new Result<>();
        sdk().connectFacebook(game, account(), "fb2", backedOut);
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(await(backedOut).cancelled);
        // The test waits until the server has really bound fb2, then runs the Looper once more so
        // a late success could arrive. A null value shows that it was dropped.
        waitFor(() -> server.state().bound("fb2", "2") != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(backedOut.value);
    }

    @Test
    public void connectFacebookAsksToSwitchOnConflicts() throws Exception {
        // fb2 and fb1 already have owners, so connecting those ids from another account raises a
        // choice dialog instead of binding.
        String owner = account("2", "fb2");
        String account = account("2", "fb1");
        Result<ResponseLoginData> toOwner = new Result<>();
        // Connecting fb2 from a new account and confirming the switch logs into fb2's owner.
        sdk().connectFacebook(game, account(), "fb2", toOwner);
        choose("r2_as_dialog_switch_fb_account_hint", true);
        assertEquals(owner, success(toOwner).getR2Uid());

        Result<ResponseLoginData> created = new Result<>();
        // Connecting an unowned fb3 from an account that already holds fb1 asks to create an
        // account. Confirming returns a new account with fb3.
        sdk().connectFacebook(game, account, "fb3", created);
        choose("r2_as_dialog_create_fb_account_hint", true);
        assertEquals("fb3", success(created).getFBUid());
        assertNotEquals(account, created.value.getR2Uid());

        Result<ResponseLoginData> declined = new Result<>();
        // Declining the switch ends in onCancel.
        sdk().connectFacebook(game, account, "fb2", declined);
        choose("r2_as_dialog_switch_fb_account_hint", false);
        assertTrue(await(declined).cancelled);
    }

    @Test
    public void bindsThirdPartiesToTheAccount() throws Exception {
        String account = account();
        facebookUserOnDevice("fb1", "Ann");
        Result<FbLoginResult> facebook = new Result<>();
        // bindFacebook reports the Facebook login result as the value and the bind data in second.
        R2FacebookApi.bindFacebook(game, account, null, facebook);
        answer(true);
        assertEquals("Ann", success(facebook).getFB_Name());
        assertEquals("fb1", ((ResponseBindThirdPartyUidData) facebook.second).getInputTPUid());

        googleAccountOnDevice("g1", "Gina");
        Result<R2GoogleGamesLoginResult> games = new Result<>();
        // One Google sign-in binds the Games id under "3" and, through bindGoogleAccount, the
        // account id under "8", as the openIds string shows.
        R2GoogleGamesApi.bindGoogleGamesNoPlus(game, account, games);
        answer(true);
        assertEquals("Gina", success(games).getName());
        Result<ResponseBindThirdPartyUidData> google = new Result<>();
        api().bindGoogleAccount(game, account, google);
        answer(true);
        assertEquals("g1", success(google).getInputTPUid());
        assertEquals("{2=fb1, 3=g1, 8=g1}", server.state().accounts.get(account).openIds.toString());

        // the ids belong to that account now: 1009, and the third party is signed out
        String other = account();
        Result<ResponseBindThirdPartyUidData> taken = new Result<>();
        // Facebook is still signed in as fb1, so no answer is needed. The bind is refused with
        // "1009", and the SDK signs out of Facebook.
        api().bindFacebook(game, other, taken);
        assertEquals("1009", errorCode(taken));
        assertFalse(R2FacebookApi.isLogin());
        Result<ResponseBindThirdPartyUidData> takenGames = new Result<>();
        // Google Games signs in again through answer(true) before the bind is refused with "1009",
        // and afterwards Games is signed out too.
        api().bindGoogleGames(game, other, takenGames);
        answer(true);
        assertEquals("1009", errorCode(takenGames));
        assertFalse(R2GoogleGamesApi.isLogin(context));
        Result<ResponseBindThirdPartyUidData> cancelled = new Result<>();
        // With Facebook signed out, the bind opens sign-in again. Backing out gives error "-600"
        // on this R2SDKAPI path, not onCancel.
        api().bindFacebook(game, other, cancelled);
        answer(false);
        assertEquals("-600", errorCode(cancelled));
    }

    @Test
    public void switchesByThirdPartyAndLogsOut() throws Exception {
        // One account owns all three ids, so each switch below must land on it.
        String account = account("2", "fb1", "3", "g1", "8", "ga1");
        facebookUserOnDevice("fb1", "Ann");
        Result<ResponseLoginData> facebook = new Result<>();
        api().switchByFacebook(game, facebook);
        answer(true);
        assertEquals(account, success(facebook).getR2Uid());
        // Switching by Facebook saves the switched account's token.
        assertEquals(facebook.value.getToken(), R2LoginTokenUtil.getLoginToken(context));

        googleAccountOnDevice("g1", "Gina");
        Result<ResponseLoginData> games = new Result<>();
        api().switchByGoogleGames(game, games);
        answer(true);
        assertEquals(account, success(games).getR2Uid());

        // Google is signed out first, so the switch by Google account signs in afresh as "ga1"
        // instead of reusing g1.
        api().logoutGoogleAccount(game);
        assertFalse(R2GoogleGamesApi.isLogin(context));
        googleAccountOnDevice("ga1", "Gabe");
        Result<ResponseLoginData> google = new Result<>();
        api().switchByGoogleAccount(game, google);
        answer(true);
        assertEquals(account, success(google).getR2Uid());

        api().logoutFacebookAccount();
        assertFalse(R2FacebookApi.isLogin());
    }

    @Test
    public void switchToAnUnboundThirdPartyCreatesAnAccountOnlyWhenAllowed() throws Exception {
        facebookUserOnDevice("fb9", "Nia");
        Result<ResponseLoginData> refused = new Result<>();
        // Without the boolean, switching to an unbound Facebook id fails with "306" and signs out
        // of Facebook.
        api().switchByFacebook(game, refused);
        answer(true);
        assertEquals("306", errorCode(refused));
        assertFalse(R2FacebookApi.isLogin());

        Result<ResponseLoginData> declined = new Result<>();
        // With true, the SDK asks to create an account. Declining gives "-600" and leaves the
        // server with no accounts.
        api().switchByFacebook(game, true, declined);
        answer(true);
        choose("r2_as_dialog_create_fb_account_hint", false);
        assertEquals("-600", errorCode(declined));
        assertTrue(server.state().accounts.isEmpty());

        Result<ResponseLoginData> created = new Result<>();
        api().switchByFacebook(game, true, created);
        answer(true);
        choose("r2_as_dialog_create_fb_account_hint", true);
        assertEquals("fb9", success(created).getFBUid());

        googleAccountOnDevice("ga9", "Gus");
        Result<ResponseLoginData> google = new Result<>();
        // The Google account path shows its own create hint, which differs from the Facebook one.
        api().switchByGoogleAccount(game, true, google);
        answer(true);
        choose("r2_as_dialog_create_account_hint", true);
        assertEquals("ga9", success(google).getGPAccountUid());
    }

    @Test
    public void bindsOrSwitchesGoogleGames() throws Exception {
        String account = account();
        googleAccountOnDevice("g1", "Gina");
        Result<GoogleGamesUserInfo> bound = new Result<>();
        // bindAndSwitchGoogleGames answers through onCompleted with a code and the Google user
        // info. Result counts codes 1 to 3 as success and keeps the login data in second.
        api().bindAndSwitchGoogleGames(game, account, bound);
        answer(true);
        assertEquals("g1", success(bound).getUserId());
        // An unowned g1 is simply bound to the account, giving BOUND_SUCCESS.
        assertEquals(R2SDKAPI.BOUND_SUCCESS, bound.code);

        String owner = account("3", "g2");
        googleAccountOnDevice("g2", "Gail");
        Result<GoogleGamesUserInfo> toOwner = new Result<>();
        // g2 belongs to owner, so confirming the switch gives SWITCH_TO_OLD_ACCOUNT with owner's
        // login data in second.
        api().bindAndSwitchGoogleGames(game, account(), toOwner);
        answer(true);
        choose("r2_as_dialog_switch_account_hint", true);
        assertEquals("g2", success(toOwner).getUserId());
        assertEquals(R2SDKAPI.SWITCH_TO_OLD_ACCOUNT, toOwner.code);
        assertEquals(owner, ((ResponseLoginData) toOwner.second).getR2Uid());

        googleAccountOnDevice("g3", "Gwen");
        Result<GoogleGamesUserInfo> created = new Result<>();
        // g3 on an account that already holds g1 asks to create an account. Confirming gives
        // SWITCH_TO_NEW_ACCOUNT with a login for g3.
        api().bindAndSwitchGoogleGames(game, account, created);
        answer(true);
        choose("r2_as_dialog_create_account_hint", true);
        assertEquals("g3", success(created).getUserId());
        assertEquals(R2SDKAPI.SWITCH_TO_NEW_ACCOUNT, created.code);
        assertEquals("g3", ((ResponseLoginData) created.second).getGPUid());

        googleAccountOnDevice("g2", "Gail");
        Result<GoogleGamesUserInfo> declined = new Result<>();
        // Declining the switch reports "-600" and signs out of Google Games.
        api().bindAndSwitchGoogleGames(game, account, declined);
        answer(true);
        choose("r2_as_dialog_switch_account_hint", false);
        assertEquals("-600", errorCode(declined));
        assertFalse(R2GoogleGamesApi.isLogin(context));
    }
}
