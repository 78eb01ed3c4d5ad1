/*
 * Wires every account path and gateway action to a handler that reads request fields, works on the
 * shared ServerState reached through server.state(), and wraps its answer with SdkServer.ok; a
 * Fail thrown by a handler passes out to the caller. Each signup or login route except webLogin
 * ends in login, which adds a fresh token, is_new, the time in seconds and an MD5 hex sign over
 * muid, time and token to the account's info fields. Reports such as active, track and report are
 * only kept in the state under their name and answered with empty data.
 */
package com.evrania.server;

import static com.evrania.server.SdkServer.put;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.server.SdkServer.Fail;
import com.evrania.server.SdkServer.Request;
import com.evrania.server.ServerState.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The account routes of the server stand-in (see {@link SdkServer}): the account API
 * ("/api/...", fields from the decrypted JSON) and the same jobs on the gateway ("enplatLogin",
 * "enplatGameRole", "enplatTrack", "enplatCode", "enplatReport"; form fields, the account found
 * by its token).
 */
class AccountRoutes {

    private final SdkServer server;

    private AccountRoutes(SdkServer server) {
        this.server = server;
    }

    static void register(SdkServer server) {
        AccountRoutes r = new AccountRoutes(server);
        server.route("/api/signup", q -> r.login(r.state().register(q.require("mail"), q.require("pwd")), true));
        server.route("/api/login", r::legacyLogin);
        server.route("/api/gameLogin", q -> r.reportRole(r.state().account(q.require("userid")), q.get("roleid"),
                q.get("rolename"), q.get("level"), q.get("server_id")));
        server.route("/api/createRole", q -> r.reportRole(r.state().account(q.require("userid")), q.get("roleid"),
                q.get("rolename"), q.get("level"), q.get("server_id")));
        server.route("/api/roleList", q -> r.roleList(r.state().account(q.require("userid"))));
        server.route("/api/resetPwd", q -> r.record("resetPwd", "mail", r.state().byMail(q.require("mail")).mail));
        server.route("/api/bindUser", q -> r.bindMail(r.state().account(q.require("muid")), q.require("mail"), q.require("pwd")));
        server.route("/api/resetUser", q -> {
            Account account = r.state().account(q.require("muid"));
            r.state().setMail(account, q.require("mail"), q.require("pwd"));
            return r.accountInfo(account);
        });
        server.route("/api/bind", q -> r.bind(r.state().account(q.require("muid")), q.require("openid"), q.require("openType")));
        server.route("/api/unbind", q -> r.unbind(r.state().account(q.require("muid")), q.require("openType")));
        server.route("/api/bindQuery", q -> q.get("muid").isEmpty()
                ? r.query(q.require("openid"), q.require("openType"))
                : r.accountInfo(r.state().account(q.get("muid"))));
        server.route("/api/batchBindQuery", r::batchQuery);
        server.route("/api/active", q -> r.record("active", fields(q, "deviceid", "adref")));
        server.route("/api/adjustActive", q -> r.record("adjustActive", fields(q, "aj_uid", "adref")));
        server.route("/api/webLogin", q -> r.webLogin(r.state().account(q.require("muid"))));

        server.gateway("enplatLogin", "mailReg", q -> r.login(r.state().register(q.require("mail"), q.require("password")), true));
        server.gateway("enplatLogin", "mailLogin", q -> r.login(r.state().mailLogin(q.require("mail"), q.require("password")), false));
        server.gateway("enplatLogin", "openLogin", q -> r.openLogin(q.require("openId"), q.require("openType")));
        server.gateway("enplatLogin", "tokenLogin", q -> r.login(r.state().byToken(q.require("token")), false));
        server.gateway("enplatLogin", "mailBind", q -> r.bindMail(r.user(q), q.require("mail"), q.require("password")));
        server.gateway("enplatLogin", "openBind", q -> r.bind(r.user(q), q.require("openId"), q.require("openType")));
        server.gateway("enplatLogin", "openDel", q -> r.unbind(r.user(q), q.require("openType")));
        server.gateway("enplatLogin", "openCheck", q -> q.get("userid").isEmpty()
                ? r.query(q.require("openId"), q.require("openType"))
                : r.accountInfo(r.state().account(q.get("userid"))));
        server.gateway("enplatGameRole", "report", q -> r.reportRole(r.user(q), q.get("roleId"), q.get("roleName"),
                q.get("roleLevel"), q.get("serverId")));
        server.gateway("enplatGameRole", "roleList", q -> r.roleList(r.user(q)));
        server.gateway("enplatTrack", "*", q -> r.record(q.get("api"), q.form));
        server.gateway("enplatCode", "sendPackageCode", q -> {
            r.state().useGiftCode(q.require("code"));
            return SdkServer.ok(new JSONObject());
        });
        server.gateway("enplatReport", "report", q -> r.record("report", q.form));
    }

    private ServerState state() {
        return server.state();
    }

    /** The account of the request's login token. */
    private Account user(Request q) throws Fail {
        return state().byToken(q.require("token"));
    }

    private Object legacyLogin(Request q) throws Fail {
        String type = q.get("type");
        if ("open".equals(type)) {
            return openLogin(q.require("openid"), q.require("openType"));
        } else if ("token".equals(type)) {
            return login(state().byToken(q.require("token")), false);
        } else if ("r2".equals(type)) {
            return login(state().mailLogin(q.require("mail"), q.require("pwd")), false);
        }
        throw new Fail("1005", "unsupported login type " + type);
    }

    /** A known third-party id logs in to its account; a new one gets a new account. */
    private Object openLogin(String openId, String openType) throws Fail {
        Account account = state().bound(openId, openType);
        boolean isNew = account == null;
        if (isNew) {
            account = state().create();
            state().bind(account, openId, openType);
        }
        return login(account, isNew);
    }

    private Object login(Account account, boolean isNew) throws Fail {
        JSONObject data = info(account);
        put(data, "token", state().newToken(account));
        put(data, "is_new", isNew ? 1 : 0);
        // the login time and its checksum over uid, time and token, which a game's server verifies
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        put(data, "time", time);
        put(data, "sign", MessageDigestHelper.MD5_DIGEST_HEX(account.muid + time + data.optString("token")));
        return SdkServer.ok(data);
    }

    private JSONObject info(Account account) {
        JSONObject data = new JSONObject();
        put(data, "muid", account.muid);
        put(data, "username", account.mail);
        put(data, "r2", account.mail);
        put(data, "memberid", account.mail);
        put(data, "fbid", account.openIds.get("2"));
        put(data, "gpid", account.openIds.get("3"));
        put(data, "gaid", account.openIds.get("8"));
        return data;
    }

    private Object accountInfo(Account account) {
        return SdkServer.ok(info(account));
    }

    private Object query(String openId, String openType) throws Fail {
        return accountInfo(state().query(openId, openType));
    }

    private Object bindMail(Account account, String mail, String pwd) throws Fail {
        state().bindMail(account, mail, pwd);
        return accountInfo(account);
    }

    private Object bind(Account account, String openId, String openType) throws Fail {
        state().bind(account, openId, openType);
        JSONObject openInfo = new JSONObject();
        put(openInfo, "openid", openId);
        put(openInfo, "openType", openType);
        put(openInfo, "muid", account.muid);
        JSONObject accountInfo = new JSONObject();
        put(accountInfo, "muid", account.muid);
        put(accountInfo, "openid", openId);
        JSONObject data = new JSONObject();
        put(data, "openid", openInfo);
        put(data, "muid", accountInfo);
        return put(SdkServer.ok(data), "openid", openId);
    }

    private Object unbind(Account account, String openType) throws Fail {
        return put(SdkServer.ok(new JSONObject()), "openid", state().unbind(account, openType));
    }

    private Object batchQuery(Request q) throws Fail {
        String openType = q.require("openType");
        JSONArray openIds = q.json == null ? null : q.json.optJSONArray("openids");
        JSONObject data = new JSONObject();
        for (int i = 0; openIds != null && i < openIds.length(); i++) {
            Account account = state().bound(openIds.optString(i), openType);
            if (account != null) {
                put(data, openIds.optString(i), account.muid);
            }
        }
        return SdkServer.ok(data);
    }

    private Object reportRole(Account account, String roleId, String roleName, String level, String serverId) throws Fail {
        if (roleId.isEmpty()) {
            throw new Fail("1005", "missing role id");
        }
        JSONObject role = new JSONObject();
        put(role, "roleid", roleId);
        put(role, "rolename", roleName);
        put(role, "level", level);
        put(role, "server_id", serverId);
        state().reportRole(account, role);
        return SdkServer.ok(new JSONObject());
    }

    private Object roleList(Account account) {
        JSONObject data = new JSONObject();
        put(data, "list", new JSONArray(account.roles));
        return SdkServer.ok(data);
    }

    private Object webLogin(Account account) {
        String token = UUID.randomUUID().toString();
        state().webTokens.put(token, account.muid);
        JSONObject data = new JSONObject();
        put(data, "token", token);
        return SdkServer.ok(data);
    }

    private Object record(String what, String key, String value) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put(key, value);
        return record(what, fields);
    }

    /** The named fields of the request. */
    private static Map<String, String> fields(Request q, String... keys) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String key : keys) {
            fields.put(key, q.get(key));
        }
        return fields;
    }

    /** Keeps what was reported under "record" = what, with its fields. */
    private Object record(String what, Map<String, String> fields) {
        state().keep(what, new HashMap<String, String>(fields));
        return SdkServer.ok(new JSONObject());
    }
}
