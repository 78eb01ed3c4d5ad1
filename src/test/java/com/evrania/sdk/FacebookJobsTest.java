/*
 * Runs the R2FacebookApi jobs end to end: sign-in and session checks, link and photo sharing, page
 * likes, friend lists, and sending, reading and deleting game requests. Each job that opens a
 * Facebook screen is settled with answer, and the returned intent is used to check the extras the
 * job passed. The job's Result is then read with success or await. Most tests get their user from
 * facebookUserOnDevice. The friends test instead sets AccessToken and Profile directly.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.facebook.entity.FbFriend;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbInvitableFriend;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.evrania.sdk.facebook.entity.FbShareResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Facebook jobs of R2FacebookApi, through FbUtilActivity and the Facebook stand-in.
 */
public class FacebookJobsTest extends SignInTest {

    @Test
    public void signsInAndKeepsTheSession() {
        // The device user fb1, named Ann, is what the login screen hands back once answered.
        facebookUserOnDevice("fb1", "Ann");
        Result<FbLoginResult> login = new Result<>();
        R2FacebookApi.doFbLogin(context, login);
        answer(true);
        FbLoginResult user = success(login);
        assertEquals("fb1", user.getFB_UID());
        assertEquals("Ann", user.getFB_Name());
        // The access token string is expected to be built from the user id: token-fb1 for fb1.
        assertEquals("token-fb1", user.getAccessToken().getToken());
        assertTrue(R2FacebookApi.isLogin());
        assertTrue(R2FacebookApi.isFbLoggedIn(context));
        assertEquals("Ann", R2FacebookApi.getName(context, "fb1"));

        // the permissions are granted already: answered at once, with no screen
        Result<FbUserInfo> again = new Result<>();
        // With the permissions already granted, login fills the Result before returning, so value
        // is read without waiting and no activity is started.
        R2FacebookApi.login(context, again);
        assertEquals("fb1", again.value.getUserId());
        assertNull(nextStarted());

        Result<FbUserInfo> publish = new Result<>();
        // Asking for publish permission goes through a screen again, which adds publish_actions to
        // the current token. The null second argument is accepted.
        R2FacebookApi.loginWithPublishPermission(context, null, publish);
        answer(true);
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
        assertEquals("Ann", success(publish).getName());

        // logout clears the state that isLogin reports.
        R2FacebookApi.logout();
        assertFalse(R2FacebookApi.isLogin());
    }

    @Test
    public void sharesAndLikes() {
        facebookUserOnDevice("fb1", "Ann");
        Result<FbShareResult> link = new Result<>();
        // The link share passes the page URL as the link extra of the started screen. The post id
        // it returns is prefixed with the user id.
        R2FacebookApi.doFbShareLinkContent(context, "title", "text", "https://img", "https://game/page", link);
        assertEquals("https://game/page", answer(true).getStringExtra("link"));
        assertTrue(success(link).getPostId().startsWith("fb1_"));

        Result<String> photo = new Result<>();
        // A 2x2 bitmap is enough for a photo share. The screen receives a photo count of 1, and
        // the String result is a post id for fb1.
        R2FacebookApi.sharePhoto(context, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), photo);
        assertEquals(1, answer(true).getIntExtra("photos", 0));
        assertTrue(success(photo).startsWith("fb1_"));

        Result<FbShareResult> cancelled = new Result<>();
        // Cancelling the screen leaves the Result marked cancelled rather than failed.
        R2FacebookApi.doFbSharePhoto(context, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), cancelled);
        answer(false);
        assertTrue(await(cancelled).cancelled);

        // The page like starts an activity for result on the game activity itself, with the page
        // id and the type page as extras.
        R2FacebookApi.doFbLikePage(game, "page1");
        Intent like = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("page1", like.getStringExtra("object_id"));
        assertEquals("page", like.getStringExtra("object_type"));
    }

    @Test
    public void listsFriendsAndGameRequests() throws Exception {
        // The session is set directly here instead of through a login screen.
        AccessToken.setCurrentAccessToken(new AccessToken("token-fb1", "app", "fb1", null, null));
        Profile.setCurrentProfile(new Profile("fb1", "Ann"));
        // Sixty friends are added to the graph data. All sixty must come back in order, with
        // Friend 59 last.
        for (int i = 0; i < 60; i++) {
            GraphRequest.FRIENDS.add(new Profile("f" + i, "Friend " + i));
        }
        Result<ArrayList<FbFriend>> friends = new Result<>();
        R2FacebookApi.getMyFbPlayFriends(context, friends);
        List<FbFriend> all = success(friends);
        assertEquals(60, all.size());
        assertEquals("Friend 59", all.get(59).getName());

        Result<FbGameRequestResult> sent = new Result<>();
        // The game request carries its message to the screen, and the result lists the same
        // recipients, f1 and f2.
        R2FacebookApi.sendGameRequest(context, new FbGameRequestContent("join", new ArrayList<>(Arrays.asList("f1", "f2")),
                "title", "data"), sent);
        assertEquals("join", answer(true).getStringExtra("message"));
        assertEquals(Arrays.asList("f1", "f2"), success(sent).getRecipients());

        // One received request from f1 is placed in the graph data. It is read back with its id
        // and sender name, then deleted, which empties the data.
        GraphRequest.APP_REQUESTS.add(new JSONObject().put("id", "r1").put("message", "help")
                .put("from", new JSONObject().put("id", "f1").put("name", "Friend 1")));
        Result<List<FbGameRequestInfo>> received = new Result<>();
        R2FacebookApi.getAllReceivedGameRequests(received);
        FbGameRequestInfo request = success(received).get(0);
        assertEquals("r1", request.getRequestId());
        assertEquals("Friend 1", request.getFromName());
        Result<Void> deleted = new Result<>();
        R2FacebookApi.deleteGameRequest("r1", deleted);
        assertNull(await(deleted).error);
        assertTrue(GraphRequest.APP_REQUESTS.isEmpty());
        Result<Void> unknown = new Result<>();
        // Deleting the same id a second time fails with 77100.
        R2FacebookApi.deleteGameRequest("r1", unknown);
        assertEquals("77100", errorCode(unknown));

        // these entries are not done: they answer cancel at once
        Result<FbGameRequestResult> invite = new Result<>();
        R2FacebookApi.doGameRequest(context, "join", new ArrayList<String>(), invite);
        Result<ArrayList<FbInvitableFriend>> invitable = new Result<>();
        R2FacebookApi.getInvitableFriends(context, invitable);
        assertTrue(invite.cancelled && invitable.cancelled);
    }
}
