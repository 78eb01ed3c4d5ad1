/*
 * Drives each account request class against the test server from ServerTest, one scenario per
 * test: register, log in by mail, third-party uid or token, report and list roles, bind and unbind
 * uids, reset a password, fetch a web token and activate the device. Each request gets a fresh
 * Result as its callback and is started with executeAsync. The test then reads the outcome through
 * success or errorCode. Later steps in a test reuse uids and tokens returned by earlier ones, so
 * the order of calls inside a test matters.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.evrania.sdk.common.utils.DeviceActivationHelper;
import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseRoleListData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/**
 * Account API requests as R2SDK sends them (legacy path), against the server stand-in.
 */
public class AccountRequestsTest extends ServerTest {

    /**
     * Registers through R2Register and returns what success yields for the result, so callers that
     * need the new uid or token for a later step can chain on it directly.
     */
    ResponseLoginData register(String mail, String pwd) {
        Result<ResponseLoginData> result = new Result<>();
        new R2Register(context, mail, pwd, result).executeAsync();
        return success(result);
    }

    /**
     * Shared tail of the login helpers. The request URL is set from R2RequestURL.LOGIN before the
     * start, and the same Result the R2Login was built with is handed back for the caller to pass
     * to success or errorCode. Returning any other Result would give the caller an object the
     * request never fills.
     */
    private Result<ResponseLoginData> login(R2Login r2Login, Result<ResponseLoginData> result) {
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(context));
        r2Login.executeAsync();
        return result;
    }

    /**
     * initR2AccountLoginData fills the credentials before login sets the URL and starts the
     * request.
     */
    Result<ResponseLoginData> loginWithMail(String mail, String pwd) {
        Result<ResponseLoginData> result = new Result<>();
        R2Login r2Login = new R2Login(context, result);
        r2Login.initR2AccountLoginData(mail, pwd);
        return login(r2Login, result);
    }

    /**
     * Same flow with a third-party uid and a type code; the tests use it to get a fresh account in
     * one call.
     */
    Result<ResponseLoginData> loginWithThirdPartyUid(String uid, String type) {
        Result<ResponseLoginData> result = new Result<>();
        R2Login r2Login = new R2Login(context, result);
        r2Login.initThirdPartyUidLoginData(uid, type);
        return login(r2Login, result);
    }

    @Test
    public void registersMailAccount() {
        // The first registration must yield a non-empty uid and token, echo the mail and flag a
        // new user.
        ResponseLoginData data = register("ann@example.com", "secret1");
        assertFalse(data.getR2Uid().isEmpty());
        assertFalse(data.getToken().isEmpty());
        assertEquals("ann@example.com", data.getR2EmailAccount());
        assertTrue(data.isNewUser());
        // Registering the same mail again, with another password, comes back as error code 1004
        // rather than a second account.
        assertEquals("1004", errorCode(registerAgain("ann@example.com")));
    }

    /**
     * Unlike register, returns the unread Result so the test can take its error code instead of
     * requiring success.
     */
    private Result<ResponseLoginData> registerAgain(String mail) {
        Result<ResponseLoginData> result = new Result<>();
        new R2Register(context, mail, "other12", result).executeAsync();
        return result;
    }

    @Test
    public void logsInWithMailAndPassword() {
        // The uid from registration is kept to prove that the later mail login lands on the same
        // account.
        String uid = register("bob@example.com", "secret1").getR2Uid();
        ResponseLoginData data = success(loginWithMail("bob@example.com", "secret1"));
        assertEquals(uid, data.getR2Uid());
        assertTrue(data.isBoundToMemberAccount());
        // Only the password differs from the successful call above, and the answer is error code
        // 1002.
        assertEquals("1002", errorCode(loginWithMail("bob@example.com", "wrong12")));
    }

    @Test
    public void logsInWithThirdPartyUid() {
        // An unseen third-party uid creates an account, and the uid given with type 2 comes back
        // through getFBUid.
        ResponseLoginData first = success(loginWithThirdPartyUid("fb-1", "2"));
        assertTrue(first.isNewUser());
        assertEquals("fb-1", first.getFBUid());
        // The same uid and type a second time is not a new user and maps to the same R2 uid, while
        // a different uid gets an account of its own.
        ResponseLoginData again = success(loginWithThirdPartyUid("fb-1", "2"));
        assertFalse(again.isNewUser());
        assertEquals(first.getR2Uid(), again.getR2Uid());
        assertNotEquals(first.getR2Uid(), success(loginWithThirdPartyUid("fb-2", "2")).getR2Uid());
    }

    @Test
    public void logsInWithToken() {
        // The guest login supplies a valid token and uid for the token login that follows.
        ResponseLoginData guest = success(loginWithThirdPartyUid("guest-1", "5"));
        Result<ResponseLoginData> result = new Result<>();
        R2Login r2Login = new R2Login(context, result);
        r2Login.initTokenLoginData(guest.getToken(), guest.getR2Uid(), "5");
        assertEquals(guest.getR2Uid(), success(login(r2Login, result)).getR2Uid());

        Result<ResponseLoginData> unknown = new Result<>();
        R2Login badToken = new R2Login(context, unknown);
        // A token the server never issued, sent with an empty uid and type, is refused with 1003.
        badToken.initTokenLoginData("no-such-token", "", "");
        assertEquals("1003", errorCode(login(badToken, unknown)));
    }

    @Test
    public void noServerGivesMinus404() throws IOException {
        // A ServerSocket on port 0 lets the system pick a free port. Closing it in the try block
        // leaves that port with nothing listening, so the login below cannot connect.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        Result<ResponseLoginData> result = new Result<>();
        R2Login r2Login = new R2Login(context, result);
        r2Login.initR2AccountLoginData("ann@example.com", "secret1");
        // The URL points at the closed port instead of the test server, and the connection failure
        // is reported through the callback as error code -404.
        r2Login.setRequestUrl("http://127.0.0.1:" + freePort + "/api/login");
        r2Login.executeAsync();
        assertEquals("-404", errorCode(result));
    }

    @Test
    public void reportsRolesThenListsThem() throws Exception {
        // Role r1 is reported twice for the same uid: first through GAME_CREATE_ROLE at level 1,
        // then through GAME_LOGIN at level 5.
        String uid = success(loginWithThirdPartyUid("guest-2", "5")).getR2Uid();
        Result<ResponseGameLoginData> created = new Result<>();
        reportRole(uid, R2RequestURL.GAME_CREATE_ROLE, "r1", "Knight", "1", created);
        success(created);
        Result<ResponseGameLoginData> loggedIn = new Result<>();
        reportRole(uid, R2RequestURL.GAME_LOGIN, "r1", "Knight", "5", loggedIn);
        success(loggedIn);

        Result<ResponseRoleListData> list = new Result<>();
        R2GameRoleListRequest roleListRequest = new R2GameRoleListRequest(context, list);
        roleListRequest.setR2Uid(uid);
        roleListRequest.executeAsync();
        // getRoleList holds a JSON array string. A single entry at level 5 shows that the second
        // report updated role r1 rather than adding a row.
        JSONArray roles = new JSONArray(success(list).getRoleList());
        assertEquals(1, roles.length());
        assertEquals("Knight", roles.getJSONObject(0).getString("rolename"));
        assertEquals("5", roles.getJSONObject(0).getString("level"));
    }

    /**
     * One request class, R2GameAccountLogin, serves both role creation and game login. Only the
     * URL passed in picks the endpoint, and it is set before executeAsync. The server id is fixed
     * at s1.
     */
    private void reportRole(String uid, R2RequestURL url, String roleId, String roleName, String level,
                            Result<ResponseGameLoginData> result) {
        R2GameAccountLogin request = new R2GameAccountLogin(context, result);
        request.setR2Uid(uid);
        request.initGameLoginData(roleId, roleName, level, "s1");
        request.setRequestUrl(url.getUrl(context));
        request.executeAsync();
    }

    /**
     * Binds a third-party uid to an existing R2 uid and returns the unread Result, so the caller
     * chooses between success and errorCode.
     */
    private Result<ResponseBindThirdPartyUidData> bind(String uid, String tpUid, String type) {
        Result<ResponseBindThirdPartyUidData> result = new Result<>();
        new R2ThirdPartyUidBind(context, uid, tpUid, type, result).executeAsync();
        return result;
    }

    /**
     * Looks up the R2 uid bound to a third-party uid of the given type.
     */
    private Result<ResponseQueryIdsRelationshipData> query(String tpUid, String type) {
        Result<ResponseQueryIdsRelationshipData> result = new Result<>();
        new R2IdsRelationshipQuery(context, tpUid, type, result).executeAsync();
        return result;
    }

    @Test
    public void bindsQueriesAndUnbindsThirdPartyUid() {
        String uid = success(loginWithThirdPartyUid("guest-3", "5")).getR2Uid();
        // The bind response echoes both input ids, and a lookup by gg-1 afterwards finds the
        // guest's uid.
        ResponseBindThirdPartyUidData bound = success(bind(uid, "gg-1", "3"));
        assertEquals("gg-1", bound.getInputTPUid());
        assertEquals(uid, bound.getInputR2Uid());
        assertEquals(uid, success(query("gg-1", "3")).getR2Uid());

        Result<ResponseQueryIdsRelationshipData> byUid = new Result<>();
        // The two-argument constructor queries the other way, from R2 uid to bound ids. The uid
        // bound with type 3 shows up as getGPUid.
        new R2IdsRelationshipQuery(context, uid, byUid).executeAsync();
        assertEquals("gg-1", success(byUid).getGPUid());

        Result<ResponseUnbindThirdPartyUidData> unbound = new Result<>();
        // Unbinding needs only the R2 uid and the type. The response names the removed uid, and a
        // later lookup of that uid gets 306.
        new R2ThirdPartyUidUnbind(context, uid, "3", unbound).executeAsync();
        assertEquals("gg-1", success(unbound).getOpenId());
        assertEquals("306", errorCode(query("gg-1", "3")));
    }

    @Test
    public void batchQueryFindsBoundUids() throws Exception {
        // Logging in with fb-a and fb-b creates two accounts; fb-c is never used.
        String first = success(loginWithThirdPartyUid("fb-a", "2")).getR2Uid();
        String second = success(loginWithThirdPartyUid("fb-b", "2")).getR2Uid();
        Result<ResponseQueryR2UidsByTPUidsData> result = new Result<>();
        // One request resolves a whole set of uids of one type. getData maps each known
        // third-party uid to its R2 uid and leaves unknown ones out, as fb-c shows.
        new R2UidsBatchQuery(context, new HashSet<>(Arrays.asList("fb-a", "fb-b", "fb-c")), "2", result).executeAsync();
        JSONObject found = success(result).getData();
        assertEquals(first, found.getString("fb-a"));
        assertEquals(second, found.getString("fb-b"));
        assertFalse(found.has("fb-c"));
    }

    @Test
    public void bindsMailAccountsToUid() {
        // A guest account gets a new mail and password attached, and a mail login afterwards lands
        // on the guest's uid.
        String guest = success(loginWithThirdPartyUid("guest-6", "5")).getR2Uid();
        Result<ResponseBindNewRegisteredAccountData> registered = new Result<>();
        new R2NewRegisteredAccountBind(context, guest, "new@example.com", "secret1", registered).executeAsync();
        success(registered);
        assertEquals(guest, success(loginWithMail("new@example.com", "secret1")).getR2Uid());

        // Binding an already registered mail needs that mail's password: a wrong one gives 1002.
        // After a correct bind, the mail login returns the second guest's uid instead of the uid
        // made by register.
        register("old@example.com", "secret2");
        String other = success(loginWithThirdPartyUid("guest-7", "5")).getR2Uid();
        Result<ResponseBindR2AccountData> wrongPwd = new Result<>();
        new R2AccountBind(context, other, "old@example.com", "wrong12", wrongPwd).executeAsync();
        assertEquals("1002", errorCode(wrongPwd));
        Result<ResponseBindR2AccountData> bound = new Result<>();
        new R2AccountBind(context, other, "old@example.com", "secret2", bound).executeAsync();
        success(bound);
        assertEquals(other, success(loginWithMail("old@example.com", "secret2")).getR2Uid());
    }

    @Test
    public void resetsPassword() {
        // A reset for a registered mail succeeds, and the server records the mail it was asked
        // about. An unknown mail gets 1001.
        register("carl@example.com", "secret1");
        Result<ResponseResetPasswordData> result = new Result<>();
        new R2PasswordReset(context, "carl@example.com", result).executeAsync();
        success(result);
        assertEquals("carl@example.com", server.state().records.get(0).get("mail"));
        Result<ResponseResetPasswordData> unknown = new Result<>();
        new R2PasswordReset(context, "nobody@example.com", unknown).executeAsync();
        assertEquals("1001", errorCode(unknown));
    }

    @Test
    public void getsWebLoginToken() {
        // The token the client receives must be the key under which the server stored this uid for
        // web login.
        String uid = register("dora@example.com", "secret1").getR2Uid();
        Result<ResponseWebLoginData> result = new Result<>();
        new R2WebLogin(context, uid, result).executeAsync();
        String token = success(result).getToken();
        assertEquals(uid, server.state().webTokens.get(token));
    }

    @Test
    public void activatesDevice() throws Exception {
        // ANDROID_ID is set with a space inside it. The expected device id is the MD5 hex of a1b2,
        // without the space, so the id is hashed with the space removed.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1 b2");
        DeviceActivationHelper.sendActivationFlagToSdkServerIfHasNotYet(context);
        // Activation is sent in the background, so the test polls until the server holds a record
        // instead of checking at once.
        waitFor(() -> !server.state().records.isEmpty());
        Map<String, String> record = server.state().records.get(0);
        assertEquals("active", record.get("record"));
        assertEquals(MessageDigestHelper.MD5_DIGEST_HEX("a1b2"), record.get("deviceid"));
    }
}
