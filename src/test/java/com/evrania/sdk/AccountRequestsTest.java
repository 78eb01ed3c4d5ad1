package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseLoginData;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Account API requests as R2SDK sends them (legacy path), against the server stand-in.
 */
public class AccountRequestsTest extends ServerTest {

    ResponseLoginData register(String mail, String pwd) {
        Result<ResponseLoginData> result = new Result<>();
        new R2Register(context, mail, pwd, result).executeAsync();
        return success(result);
    }

    private Result<ResponseLoginData> login(R2Login r2Login, Result<ResponseLoginData> result) {
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(context));
        r2Login.executeAsync();
        return result;
    }

    Result<ResponseLoginData> loginWithMail(String mail, String pwd) {
        Result<ResponseLoginData> result = new Result<>();
        R2Login r2Login = new R2Login(context, result);
        r2Login.initR2AccountLoginData(mail, pwd);
        return login(r2Login, result);
    }

    Result<ResponseLoginData> loginWithThirdPartyUid(String uid, String type) {
        Result<ResponseLoginData> result = new Result<>();
        R2Login r2Login = new R2Login(context, result);
        r2Login.initThirdPartyUidLoginData(uid, type);
        return login(r2Login, result);
    }

    @Test
    public void registersMailAccount() {
        ResponseLoginData data = register("ann@example.com", "secret1");
        assertFalse(data.getR2Uid().isEmpty());
        assertFalse(data.getToken().isEmpty());
        assertEquals("ann@example.com", data.getR2EmailAccount());
        assertTrue(data.isNewUser());
        assertEquals("1004", errorCode(registerAgain("ann@example.com")));
    }

    private Result<ResponseLoginData> registerAgain(String mail) {
        Result<ResponseLoginData> result = new Result<>();
        new R2Register(context, mail, "other12", result).executeAsync();
        return result;
    }

    @Test
    public void logsInWithMailAndPassword() {
        String uid = register("bob@example.com", "secret1").getR2Uid();
        ResponseLoginData data = success(loginWithMail("bob@example.com", "secret1"));
        assertEquals(uid, data.getR2Uid());
        assertTrue(data.isBoundToMemberAccount());
        assertEquals("1002", errorCode(loginWithMail("bob@example.com", "wrong12")));
    }

    @Test
    public void logsInWithThirdPartyUid() {
        ResponseLoginData first = success(loginWithThirdPartyUid("fb-1", "2"));
        assertTrue(first.isNewUser());
        assertEquals("fb-1", first.getFBUid());
        ResponseLoginData again = success(loginWithThirdPartyUid("fb-1", "2"));
        assertFalse(again.isNewUser());
        assertEquals(first.getR2Uid(), again.getR2Uid());
        assertNotEquals(first.getR2Uid(), success(loginWithThirdPartyUid("fb-2", "2")).getR2Uid());
    }

    @Test
    public void logsInWithToken() {
        ResponseLoginData guest = success(loginWithThirdPartyUid("guest-1", "5"));
        Result<ResponseLoginData> result = new Result<>();
        R2Login r2Login = new R2Login(context, result);
        r2Login.initTokenLoginData(guest.getToken(), guest.getR2Uid(), "5");
        assertEquals(guest.getR2Uid(), success(login(r2Login, result)).getR2Uid());

        Result<ResponseLoginData> unknown = new Result<>();
        R2Login badToken = new R2Login(context, unknown);
        badToken.initTokenLoginData("no-such-token", "", "");
        assertEquals("1003", errorCode(login(badToken, unknown)));
    }

    @Test
    public void noServerGivesMinus404() throws IOException {
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        Result<ResponseLoginData> result = new Result<>();
        R2Login r2Login = new R2Login(context, result);
        r2Login.initR2AccountLoginData("ann@example.com", "secret1");
        r2Login.setRequestUrl("http://127.0.0.1:" + freePort + "/api/login");
        r2Login.executeAsync();
        assertEquals("-404", errorCode(result));
    }
}
