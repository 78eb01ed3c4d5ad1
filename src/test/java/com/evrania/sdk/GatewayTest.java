/*
 * Checks requests sent through the gateway: RTApiRequest calls for gift codes and player reports,
 * and the account requests of a game flagged with R2_NEW_GAME_FLAG 200. Each call gets a fresh
 * Result as its callback, and the outcome is read through success or errorCode. The test server's
 * state confirms what arrived.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;

import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests on the gateway: RTApiRequest calls as R2SDK makes them, and the account requests of a
 * game whose manifest sets R2_NEW_GAME_FLAG to 200 (rewritten by NewNetworkService).
 */
public class GatewayTest extends ServerTest {

    /**
     * Builds the gift-code call from a module name, a method name and a parameter map given to the
     * constructor. Server s1 and role r1 are fixed.
     */
    private Result<ResponseBaseData> consumeGiftCode(String code) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("serverId", "s1");
        parameters.put("roleId", "r1");
        parameters.put("code", code);
        Result<ResponseBaseData> result = new Result<>();
        new RTApiRequest(context, "enplatCode", "sendPackageCode", parameters).executeAsyncWithCallback(result);
        return result;
    }

    @Test
    public void giftCodeIsUsedOnce() {
        // GIFT-1 is seeded as unused. The first use succeeds and the second gives 1012, while a
        // code never seeded gives 1011.
        server.state().giftCodes.put("GIFT-1", false);
        success(consumeGiftCode("GIFT-1"));
        assertEquals("1012", errorCode(consumeGiftCode("GIFT-1")));
        assertEquals("1011", errorCode(consumeGiftCode("NO-SUCH-CODE")));
    }

    @Test
    public void reportsPlayer() {
        // Here the parameters are added one by one with addPostData instead of a map. The server
        // record keeps reportRid and content as sent.
        RTApiRequest request = new RTApiRequest(context, "enplatReport", "report");
        request.addPostData("serverId", "s1");
        request.addPostData("roleId", "r1");
        request.addPostData("reportRid", "r2");
        request.addPostData("content", "spam");
        Result<ResponseBaseData> result = new Result<>();
        request.executeAsyncWithCallback(result);
        success(result);
        Map<String, String> report = server.state().records.get(0);
        assertEquals("r2", report.get("reportRid"));
        assertEquals("spam", report.get("content"));
    }

    @Test
    public void newGameLogsInAndBindsThroughGateway() {
        // The flag is set first, so the login, bind and web login below all take the gateway path.
        setMetaData("R2_NEW_GAME_FLAG", 200);
        Result<ResponseLoginData> login = new Result<>();
        R2Login r2Login = new R2Login(context, login);
        r2Login.initThirdPartyUidLoginData("guest-g", "5");
        r2Login.setRequestUrl(R2RequestURL.LOGIN.getUrl(context));
        r2Login.executeAsync();
        ResponseLoginData data = success(login);
        // The login token is stored before the bind is sent. The bind is then checked on the
        // server by the uid it recorded for gg-g of type 3.
        R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, data.getToken());

        Result<ResponseBindThirdPartyUidData> bind = new Result<>();
        new R2ThirdPartyUidBind(context, data.getR2Uid(), "gg-g", "3", bind).executeAsync();
        success(bind);
        assertEquals(data.getR2Uid(), server.state().bound("gg-g", "3").muid);

        // the gateway has no web login
        Result<ResponseWebLoginData> web = new Result<>();
        new R2WebLogin(context, data.getR2Uid(), web).executeAsync();
        // On this path the web login ends with error code -500 instead of a token.
        assertEquals("-500", errorCode(web));
    }
}
