/*
 * Drives the account-management dialog from a guest account. Each test logs a guest in, opens the
 * management UI over the game activity, then clicks and types into the dialog's views by resource
 * name. It checks both the labels shown and the account the server keeps. The code array and r2Uid
 * are filled by openManage and its callback, and later asserts read them. Bind tests put a
 * Facebook user or Google account on the device before clicking, and answer(true) completes the
 * sign-in activity that the bind starts.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrania.sdk.acct.AccountBindDialog;
import com.evrania.sdk.acct.AccountBindMemberDialog;
import com.evrania.sdk.acct.AccountManageDialog;
import com.evrania.sdk.acct.AcctAlertDialog;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.junit.Test;

/**
 * R2SDKAPI.launchAccountManagementUI and logout as a player goes through them, from a guest
 * account logged in with R2SDKAPI.login, against the server stand-in.
 */
public class ManageScreensTest extends DialogTest {

    /**
     * A one-element array lets the lambda passed to launchAccountManagementUI store the callback's
     * code. It stays null until the UI reports one, and the member-bind test relies on that.
     */
    private final Integer[] code = {null};
    private String r2Uid;

    /**
     * The guest login must finish before the UI opens, so the dialog shows that guest and its UID
     * label can be compared with r2Uid.
     */
    private AccountManageDialog openManage() {
        Result<ResponseLoginData> guest = new Result<>();
        api.login(game, guest);
        r2Uid = await(guest).value.getR2Uid();
        api.launchAccountManagementUI(game, "in", (c, msg) -> code[0] = c);
        return shown(AccountManageDialog.class);
    }

    @Test
    public void showsTheGuestAndBindsAMemberAccount() throws Exception {
        // The member account has to exist on the server before the bind, because the bind dialog
        // logs in with its email and password.
        server.state().register("ann@example.com", "secret1");
        AccountManageDialog manage = openManage();
        assertEquals("Playing as guest", text(manage, "rt_account_manage_logged_tv"));
        assertEquals("UID:" + r2Uid, text(manage, "rt_account_manage_uid_tv"));
        click(manage, "rt_account_manage_top_bt");
        AccountBindMemberDialog bind = shown(AccountBindMemberDialog.class);
        // The terms box is ticked before the fields are filled and bind is pressed, as a player
        // would do it.
        click(bind, "rt_account_member_bind_terms_cb_iv");
        type(bind, "rt_account_member_bind_email_et", "ann@example.com");
        type(bind, "rt_account_member_bind_pwd_et", "secret1");
        click(bind, "rt_account_member_bind_bt");
        // The bind dialog closing marks the end of the request. The asserts after it read the
        // server's account and the management dialog's refreshed labels.
        waitFor(() -> !bind.isShowing());
        assertEquals("ann@example.com", server.state().account(r2Uid).mail);
        assertEquals("Logged in with email", text(manage, "rt_account_manage_logged_tv"));
        assertEquals("Name:ann@example.com", text(manage, "rt_account_manage_nickname_tv"));
        // A bind keeps the management dialog open, so its callback has not fired yet.
        assertNull(code[0]);
    }

    @Test
    public void bindsFacebookForAGuest() throws Exception {
        AccountManageDialog manage = openManage();
        // The device's Facebook user is set before the click, because answer(true) builds the
        // sign-in activity that reads it.
        facebookUserOnDevice("fb-1", "Fay");
        click(manage, "rt_account_manage_middle_bt");
        click(shown(AccountBindDialog.class), "rt_account_bind_facebook_bt_container");
        answer(true);
        // waitFor is used here because the label only changes after the bind's round trip to the
        // server. The Facebook id is then found under key "2" of the account's openIds.
        waitFor(() -> "Logged in with Facebook".equals(text(manage, "rt_account_manage_logged_tv")));
        assertEquals("fb-1", server.state().account(r2Uid).openIds.get("2"));
    }

    @Test
    public void bindsGoogleThenUnbindsIt() throws Exception {
        AccountManageDialog manage = openManage();
        googleAccountOnDevice("g-1", "Gus");
        click(manage, "rt_account_manage_middle_bt");
        click(shown(AccountBindDialog.class), "rt_account_bind_google_bt_container");
        answer(true);
        waitFor(() -> "Logged in with Google".equals(text(manage, "rt_account_manage_logged_tv")));
        assertEquals("g-1", server.state().account(r2Uid).openIds.get("8"));
        // Once Google is bound, the middle button becomes the unbind entry, so the same id is
        // clicked again below.
        assertEquals("Unbind this account", text(manage, "rt_account_manage_middle_bt"));

        click(manage, "rt_account_manage_middle_bt");
        // Unbinding asks for confirmation in an AcctAlertDialog. Confirming turns the label back
        // to guest and removes the "8" entry.
        click(shown(AcctAlertDialog.class), "rt_acct_alert_confirm_bt");
        waitFor(() -> "Playing as guest".equals(text(manage, "rt_account_manage_logged_tv")));
        assertNull(server.state().account(r2Uid).openIds.get("8"));
    }

    @Test
    public void closesThenLogsTheGuestOutAfterItsWarning() throws Exception {
        // Closing with the icon reports -1. The relaunch below writes its code into the same
        // holder.
        click(openManage(), "rt_acct_close_icon_container");
        assertEquals(-1, (int) code[0]);

        api.launchAccountManagementUI(game, "in", (c, msg) -> code[0] = c);
        AccountManageDialog manage = shown(AccountManageDialog.class);
        // On a guest account the bottom button leads to a warning. Confirming it reports 100,
        // closes the dialog and deletes the stored token.
        click(manage, "rt_account_manage_bottom_bt");
        click(shown(AcctAlertDialog.class), "rt_acct_alert_confirm_bt");
        assertEquals(100, (int) code[0]);
        assertFalse(manage.isShowing());
        assertFalse(R2SDK.getInstance(context).isTokenExists(context));
    }

    @Test
    public void logoutForgetsTheLoginToken() throws Exception {
        // This is the same guest login as openManage but without the UI, so api.logout alone is
        // shown to drop the token.
        Result<ResponseLoginData> guest = new Result<>();
        api.login(game, guest);
        await(guest);
        assertTrue(R2SDK.getInstance(context).isTokenExists(context));
        api.logout(game);
        assertFalse(R2SDK.getInstance(context).isTokenExists(context));
    }
}
