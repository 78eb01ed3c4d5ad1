/*
 * Walks the login UI of R2SDKAPI the way a player taps through it, driving the account dialogs
 * with DialogTest's shown, type, click and text against the test server. The terms come first
 * until SharedPreferenceUtil records them as read. Then comes the login dialog, from which the
 * register dialog and the guest warning open. Each test checks the callback result, toasts, what
 * the server stored and whether dialogs stayed open.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.evrania.sdk.acct.AccountLoginDialog;
import com.evrania.sdk.acct.AccountRegDialog;
import com.evrania.sdk.acct.AcctAlertDialog;
import com.evrania.sdk.acct.AcctUserTermsDialog;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * R2SDKAPI.loginWithUI and launchUserTermsUI as a player goes through them: the terms, then the
 * login dialog and the register dialog, against the server stand-in.
 */
public class LoginScreensTest extends DialogTest {

    /** Opens the login screens, agreeing to the terms when they come first. */
    private AccountLoginDialog openLogin(Result<ResponseLoginData> result) throws Exception {
        // Whether the terms dialog appears depends on the stored read flag, so it is agreed to
        // only while that flag is unset.
        api.loginWithUI(game, result);
        if (!SharedPreferenceUtil.alreadReadingUserTerms(context)) {
            click(shown(AcctUserTermsDialog.class), "rt_acct_user_terms_agree_bt");
        }
        return shown(AccountLoginDialog.class);
    }

    @Test
    public void logsInWithMailAfterTheTermsThenSilentlyWithTheToken() throws Exception {
        // The account is created directly in the server state, not through the UI, and its uid is
        // kept for comparison.
        String r2Uid = server.state().register("ann@example.com", "secret1").muid;
        Result<ResponseLoginData> result = new Result<>();
        api.loginWithUI(game, result);
        AcctUserTermsDialog terms = shown(AcctUserTermsDialog.class);
        click(terms, "rt_acct_user_terms_agree_bt");
        // Agreeing closes the terms dialog before the login dialog shows.
        assertFalse(terms.isShowing());

        AccountLoginDialog login = shown(AccountLoginDialog.class);
        // The mail is typed with a leading space, yet the login reaches this account and the form
        // later shows the mail without it, so the input is trimmed.
        type(login, "rt_account_member_login_email_et", " ann@example.com");
        type(login, "rt_account_member_login_pass_et", "secret1");
        // Remember password is ticked before logging in, so the form can be filled again on the
        // next start.
        click(login, "rt_account_remember_pwd_tv");
        click(login, "rt_account_member_login_bt");
        assertEquals(200, await(result).code);
        assertEquals(r2Uid, result.value.getR2Uid());
        assertFalse(login.isShowing());
        // The stored password preference must not hold the plain text. The next form still shows
        // secret1, so it is kept in some other form and restored.
        assertNotEquals("secret1", SharedPreferenceUtil.getString(context, "r2accountloggedpassword"));

        // The next start logs in with the stored token, and the form keeps mail and password.
        Result<ResponseLoginData> again = new Result<>();
        // The second loginWithUI completes with the same uid without any typing. The login dialog
        // found afterwards, showing or not, holds the remembered fields.
        api.loginWithUI(game, again);
        assertEquals(200, await(again).code);
        assertEquals(r2Uid, again.value.getR2Uid());
        AccountLoginDialog next = latest(AccountLoginDialog.class, false);
        assertEquals("ann@example.com", text(next, "rt_account_member_login_email_et"));
        assertEquals("secret1", text(next, "rt_account_member_login_pass_et"));
    }

    @Test
    public void registersOnlyAWellFormedMailWithTheTermsTicked() throws Exception {
        Result<ResponseLoginData> result = new Result<>();
        AccountLoginDialog login = openLogin(result);
        // The register button stays disabled until the terms box is ticked.
        click(login, "rt_account_member_reg_c");
        AccountRegDialog reg = shown(AccountRegDialog.class);
        assertFalse(view(reg, "rt_account_member_reg_bt").isEnabled());
        click(reg, "rt_account_member_reg_terms_cb_iv");
        assertTrue(view(reg, "rt_account_member_reg_bt").isEnabled());

        // With only a password, the toast asks for a mail, and a mail without @ gets the validity
        // toast. Neither attempt reaches the server or ends the callback.
        type(reg, "rt_account_member_reg_pwd_et", "secret1");
        click(reg, "rt_account_member_reg_bt");
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        type(reg, "rt_account_member_reg_email_et", "bob.example.com");
        click(reg, "rt_account_member_reg_bt");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().accounts.isEmpty());
        assertFalse(result.done);

        // A valid mail registers, ends the callback with a new user and closes the dialog.
        type(reg, "rt_account_member_reg_email_et", "bob@example.com");
        click(reg, "rt_account_member_reg_bt");
        assertEquals(200, await(result).code);
        assertEquals("bob@example.com", result.value.getR2EmailAccount());
        assertTrue(result.value.isNewUser());
        assertFalse(reg.isShowing());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndKeepsTheForm() throws Exception {
        // The server refuses the wrong password, and its message is shown as a toast. The wait is
        // needed because the toast only comes after the request returns.
        server.state().register("ann@example.com", "secret1");
        Result<ResponseLoginData> result = new Result<>();
        AccountLoginDialog login = openLogin(result);
        type(login, "rt_account_member_login_email_et", "ann@example.com");
        type(login, "rt_account_member_login_pass_et", "wrong12");
        click(login, "rt_account_member_login_bt");
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // The login dialog stays open and the callback stays unanswered, so the player can try
        // again.
        assertTrue(login.isShowing());
        assertFalse(result.done);
    }

    @Test
    public void warnsAPureGuestBeforeTheLoginEnds() throws Exception {
        Result<ResponseLoginData> result = new Result<>();
        AccountLoginDialog login = openLogin(result);
        // Choosing guest login shows a warning first, and the callback waits for confirmation.
        click(login, "rt_account_guest_login_method_btn");
        AcctAlertDialog warning = shown(AcctAlertDialog.class);
        assertTrue(text(warning, "rt_acct_alert_msg_tv").startsWith("You are playing as a guest."));
        assertFalse(result.done);
        click(warning, "rt_acct_alert_confirm_bt");
        // Confirming ends with a pure guest account, the only account on the server.
        assertEquals(200, await(result).code);
        assertTrue(result.value.isPureGuestAccount());
        assertEquals(1, server.state().accounts.size());
    }

    @Test
    public void termsShowTheTermsPageAndReportAgreeing() throws Exception {
        final int[] code = {0};
        // The terms dialog loads its page from the app's assets into its WebView, and agreeing
        // reports 200 to the callback.
        api.launchUserTermsUI(game, (c, msg) -> code[0] = c);
        AcctUserTermsDialog terms = shown(AcctUserTermsDialog.class);
        WebView page = view(terms, "rt_acct_user_terms_wv");
        assertEquals("file:///android_asset/rt_acct_user_terms.html", shadowOf(page).getLastLoadedUrl());
        click(terms, "rt_acct_user_terms_agree_bt");
        assertEquals(200, code[0]);
    }
}
