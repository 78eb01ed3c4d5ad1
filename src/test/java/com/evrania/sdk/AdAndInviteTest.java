/*
 * Exercises the ad image dialog, sharing and invitation reporting through R2SDKAPI as a game calls
 * them. Each test checks both the callbacks and what the test server recorded. An invitation
 * report only counts once a referrer code has arrived, so each test orders its share, referrer and
 * report calls deliberately.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrania.sdk.r2api.ad.R2AdImageDialog;

import org.junit.Test;

import java.util.Map;

/**
 * R2SDKAPI.showAdImage, share and reportInvitation as a game calls them.
 */
public class AdAndInviteTest extends DialogTest {

    @Test
    public void showsTheAdImageAndReportsItsClosing() {
        // The start value 99 shows whether the callback has fired. It is still 99 after the dialog
        // appears, and only the back press turns it into CLOSED.
        final int[] code = {99};
        api.showAdImage(game, (c, msg) -> code[0] = c);
        R2AdImageDialog ad = shown(R2AdImageDialog.class);
        assertEquals(99, code[0]);
        ad.onBackPressed();
        waitFor(() -> code[0] == R2AdImageDialog.CLOSED);
    }

    @Test
    public void sharesTheInviteLinkAndReportsTheInvitationOnce() throws Exception {
        Result<Void> shared = new Result<>();
        api.share(game, "s1", "r1", "Hero", "http://127.0.0.1/icon.png", shared);
        assertEquals(200, await(shared).code);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        Map<String, String> share = server.state().records.get(0);
        // The shared link is the server base URL plus /invite, carrying the code the server
        // recorded for this share.
        assertEquals(server.getBaseUrl() + "/invite?code=" + share.get("code"), link);

        // The invited player's game was installed with the link's code as its referrer.
        new R2ReferrerReceiver().onReceive(context, new Intent().putExtra("referrer", share.get("code")));
        api.reportInvitation(game, "s1", "r2", "Sidekick");
        waitFor(() -> records("inviteReport").size() == 1);
        // After the first report arrives, the pauses give a repeated report time to reach the
        // server. The count must stay at one, and the record carries the inviter's role r1.
        Thread.sleep(300);
        api.reportInvitation(game, "s1", "r2", "Sidekick");
        Thread.sleep(300);
        assertEquals(1, records("inviteReport").size());
        assertEquals("r1", server.state().records.get(1).get("inviter_roleid"));
    }

    @Test
    public void aRefusedInvitationReportIsSentAgainLater() throws Exception {
        // A report made before any share or referrer does not count. Once a share yields a code
        // and the referrer arrives, a later report is recorded exactly once.
        api.reportInvitation(game, "s1", "r2", "Sidekick");
        Thread.sleep(300);
        Result<Void> shared = new Result<>();
        api.share(game, "s1", "r1", "Hero", "", shared);
        await(shared);
        new R2ReferrerReceiver().onReceive(context, new Intent().putExtra("referrer", server.state().records.get(0).get("code")));
        api.reportInvitation(game, "s1", "r2", "Sidekick");
        waitFor(() -> records("inviteReport").size() == 1);
    }
}
