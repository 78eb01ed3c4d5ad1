/*
 * Covers R2GoogleGamesApi: Google Games sign-in, silent reuse and sign-out, Google account
 * sign-in, and achievements. googleAccountOnDevice provides the account, and answer settles any
 * screen a call started. The session is then checked through isLogin, hasLoggedIn and getName.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.entity.GoogleAccountInfo;
import com.evrania.sdk.google.games.entity.GoogleGamesUserInfo;
import com.google.android.gms.games.AchievementsClient;

import org.junit.Test;

import java.util.Collections;

/**
 * The Google Games and Google account jobs of R2GoogleGamesApi, through R2GoogleGamesLoginAct,
 * R2GoogleAccountSignInAct and the Google Play services stand-in.
 */
public class GoogleJobsTest extends SignInTest {

    @Test
    public void signsInToGoogleGamesAndKeepsTheSession() {
        googleAccountOnDevice("g1", "Gina");
        Result<GoogleGamesUserInfo> login = new Result<>();
        // login starts a sign-in screen, and the Result is filled only after answer settles it.
        R2GoogleGamesApi.login(game, login);
        answer(true);
        assertEquals("g1", success(login).getUserId());
        assertEquals("Gina", login.value.getName());
        assertTrue(R2GoogleGamesApi.isLogin(context) && R2GoogleGamesApi.hasLoggedIn(context));
        assertEquals("Gina", R2GoogleGamesApi.getName(context, "g1"));

        // signed in with the games scope: the player comes without a sign-in screen
        Result<GoogleGamesUserInfo> again = new Result<>();
        R2GoogleGamesApi.login(game, again);
        // answer returns null because nothing was started, yet the Result still holds g1.
        assertNull(answer(true));
        assertEquals("g1", success(again).getUserId());

        // logout ends isLogin. After a fresh login, doGoogleGamesSignOut returns true and also
        // clears hasLoggedIn.
        R2GoogleGamesApi.logout(game);
        assertFalse(R2GoogleGamesApi.isLogin(context));
        R2GoogleGamesApi.login(game, login = new Result<>());
        answer(true);
        assertTrue(R2GoogleGamesApi.doGoogleGamesSignOut(game));
        assertFalse(R2GoogleGamesApi.hasLoggedIn(context));
    }

    @Test
    public void signsInWithGoogleAccount() {
        googleAccountOnDevice("ga1", "Gabe");
        Result<GoogleAccountInfo> login = new Result<>();
        R2GoogleGamesApi.loginWithGoogleAccount(game, login);
        answer(true);
        assertEquals("ga1", success(login).getUid());
        assertEquals("Gabe", login.value.getName());
        R2GoogleGamesApi.logoutGoogleAccount(game);
        assertFalse(R2GoogleGamesApi.isLogin(context));
    }

    @Test
    public void showsAndReportsAchievements() {
        // Before any sign-in, unlocking fails and returns false.
        assertFalse(R2GoogleGamesApi.unlockAchievement(game, "a1"));
        googleAccountOnDevice("g1", "Gina");
        R2GoogleGamesApi.login(game, new Result<GoogleGamesUserInfo>());
        answer(true);
        // The shared UNLOCKED and STEPS collections are cleared after login, so only this test's
        // calls are counted.
        AchievementsClient.UNLOCKED.clear();
        AchievementsClient.STEPS.clear();

        assertTrue(R2GoogleGamesApi.unlockAchievement(game, "a1"));
        // Increments add up: 3 and then 2 leave 5 steps for a2.
        assertTrue(R2GoogleGamesApi.incrementAchievement(game, "a2", 3));
        assertTrue(R2GoogleGamesApi.incrementAchievement(game, "a2", 2));
        assertEquals(Integer.valueOf(5), AchievementsClient.STEPS.get("a2"));
        R2GoogleGamesApi.showAchievements(game);
        // The achievements screen lists only a1 as unlocked; the incremented a2 is absent from
        // that list.
        Intent screen = answer(true);
        assertEquals(Collections.singletonList("a1"), screen.getStringArrayListExtra("unlocked"));
    }
}
