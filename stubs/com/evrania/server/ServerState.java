package com.evrania.server;

import com.evrania.server.SdkServer.Fail;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.UUID;

/**
 * The memory of the server stand-in (see {@link SdkServer}): accounts with their mail, password,
 * third-party ids and roles, login tokens, web tokens, gift codes, pay orders, and what was
 * reported to it.
 * Refusals carry the codes the SDK handles: 306 (third-party id not bound), 1008 (the account
 * already has another id of that type), 1009 (the id belongs to another account), 1010 (both);
 * and its own: 1001 unknown account, 1002 wrong password, 1003 unknown token, 1004 mail already
 * registered, 1005 missing field, 1006 account already has a mail, 1011 unknown gift code, 1012
 * gift code already used.
 */
public class ServerState {

    public static class Account {
        public final String muid;
        public String mail;
        public String pwd;
        /** Third-party id by type ("2" Facebook, "3" Google Games, "5" guest, "8" Google). */
        public final Map<String, String> openIds = new HashMap<String, String>();
        /** Reported roles, each {"roleid","rolename","level","server_id"}. */
        public final List<JSONObject> roles = new ArrayList<JSONObject>();

        Account(String muid) {
            this.muid = muid;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> mails = new HashMap<String, String>();
    private final Map<String, String> bindings = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    public final Map<String, String> webTokens = new HashMap<String, String>();
    /** Gift code to its state: false while unused. */
    public final Map<String, Boolean> giftCodes = new HashMap<String, Boolean>();
    /** Everything reported to the server that it only keeps: activations, track events, player reports. */
    public final List<Map<String, String>> records = new CopyOnWriteArrayList<Map<String, String>>();
    /** The pay API's orders by their cno (see {@link PayRoutes}). */
    final Map<String, PayRoutes.Order> orders = new HashMap<String, PayRoutes.Order>();
    /** The store order ids of the pre-registration purchases already rewarded. */
    final Set<String> bookings = new HashSet<String>();
    private int nextUid = 100001;

    /** Keeps the fields in records, under "record" = what. */
    void keep(String what, Map<String, String> fields) {
        fields.put("record", what);
        records.add(fields);
    }

    public Account create() {
        Account account = new Account(String.valueOf(nextUid++));
        accounts.put(account.muid, account);
        return account;
    }

    public Account account(String muid) throws Fail {
        Account account = accounts.get(muid);
        if (account == null) {
            throw new Fail("1001", "account not found");
        }
        return account;
    }

    public Account byToken(String token) throws Fail {
        String muid = tokens.get(token);
        if (muid == null) {
            throw new Fail("1003", "invalid token");
        }
        return account(muid);
    }

    /** A new login token of the account; older ones stay valid. */
    public String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.muid);
        return token;
    }

    public Account register(String mail, String pwd) throws Fail {
        checkMailFree(mail);
        Account account = create();
        setMail(account, mail, pwd);
        return account;
    }

    private void checkMailFree(String mail) throws Fail {
        if (mails.containsKey(mail)) {
            throw new Fail("1004", "mail already registered");
        }
    }

    /** Gives the account a new mail login. */
    public void setMail(Account account, String mail, String pwd) throws Fail {
        checkMailFree(mail);
        if (account.mail != null) {
            throw new Fail("1006", "account already has a mail account");
        }
        account.mail = mail;
        account.pwd = pwd;
        mails.put(mail, account.muid);
    }

    public Account byMail(String mail) throws Fail {
        String muid = mails.get(mail);
        if (muid == null) {
            throw new Fail("1001", "account not found");
        }
        return account(muid);
    }

    public Account mailLogin(String mail, String pwd) throws Fail {
        Account account = byMail(mail);
        if (!account.pwd.equals(pwd)) {
            throw new Fail("1002", "wrong password");
        }
        return account;
    }

    /** Moves an existing mail login (checked by its password) onto the account. */
    public void bindMail(Account account, String mail, String pwd) throws Fail {
        Account owner = mailLogin(mail, pwd);
        if (owner == account) {
            return;
        }
        if (account.mail != null) {
            throw new Fail("1006", "account already has a mail account");
        }
        owner.mail = null;
        owner.pwd = null;
        mails.remove(mail);
        setMail(account, mail, pwd);
    }

    /** The account the third-party id is bound to, or null. */
    public Account bound(String openId, String openType) {
        String muid = bindings.get(openType + ":" + openId);
        return muid == null ? null : accounts.get(muid);
    }

    public Account query(String openId, String openType) throws Fail {
        Account account = bound(openId, openType);
        if (account == null) {
            throw new Fail("306", "third-party id not bound");
        }
        return account;
    }

    public void bind(Account account, String openId, String openType) throws Fail {
        Account owner = bound(openId, openType);
        boolean idElsewhere = owner != null && owner != account;
        String current = account.openIds.get(openType);
        boolean typeTaken = current != null && !current.equals(openId);
        if (idElsewhere && typeTaken) {
            throw new Fail("1010", "the id is bound to another account, and this account to another id");
        } else if (idElsewhere) {
            throw new Fail("1009", "the id is bound to another account");
        } else if (typeTaken) {
            throw new Fail("1008", "the account is bound to another id of this type");
        }
        account.openIds.put(openType, openId);
        bindings.put(openType + ":" + openId, account.muid);
    }

    /** Removes the account's id of the type and returns it. */
    public String unbind(Account account, String openType) throws Fail {
        String openId = account.openIds.remove(openType);
        if (openId == null) {
            throw new Fail("306", "third-party id not bound");
        }
        bindings.remove(openType + ":" + openId);
        return openId;
    }

    /** Adds the role, or updates the one with the same role and server id. */
    public void reportRole(Account account, JSONObject role) {
        for (int i = 0; i < account.roles.size(); i++) {
            JSONObject old = account.roles.get(i);
            if (old.optString("roleid").equals(role.optString("roleid"))
                    && old.optString("server_id").equals(role.optString("server_id"))) {
                account.roles.set(i, role);
                return;
            }
        }
        account.roles.add(role);
    }

    public void useGiftCode(String code) throws Fail {
        Boolean used = giftCodes.get(code);
        if (used == null) {
            throw new Fail("1011", "unknown gift code");
        } else if (used) {
            throw new Fail("1012", "gift code already used");
        }
        giftCodes.put(code, true);
    }
}
