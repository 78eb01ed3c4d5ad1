/*
 * Both flows post the role's server id, role id, name and icon through RoleRequest on a new
 * thread. share() moves back to the main thread with a main-looper Handler. There it opens
 * Android's share sheet with the url from an OK reply, then maps the reply to a callback code.
 * reportInvitation() first checks a set of "server_role" keys kept in shared preferences and skips
 * the request when the key is present. It adds the key only after an OK reply, so a failed report
 * is sent again on the next call. Two calls made before either reply arrives both send.
 */
package com.evrania.sdk.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.network.NetworkService;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Invites: a role shares the game (the server records the inviter), and the role that came from an
 * invitation reports it once per server and role.
 */
public class InviteApi {

    /** The account API's invite routes, under R2Constants.SDK_DOMAIN. */
    private static final String SHARE_PATH = "/api/inviteShare";
    private static final String REPORT_PATH = "/api/inviteReport";

    /**
     * Adds the four role fields to the base request's parameters and builds its url from the SDK
     * domain and the given path.
     */
    private static class RoleRequest extends RequestData {
        private final String path;
        private final String serverId, roleId, roleName, icon;

        RoleRequest(Context context, String path, String serverId, String roleId, String roleName, String icon) {
            super(context);
            this.path = path;
            this.serverId = serverId;
            this.roleId = roleId;
            this.roleName = roleName;
            this.icon = icon;
        }

        @Override
        protected RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put("serverid", serverId);
            map.put("roleid", roleId);
            map.put("rolename", roleName);
            // reportInvitation passes no icon, so this is put as null for a report.
            map.put("icon", icon);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return R2Constants.SDK_DOMAIN + path;
        }

        /** The parsed reply; null when there was none. */
        ResponseBaseData send() {
            // The post runs on the calling thread and returns the reply body, so send() is only
            // called from the worker threads below.
            String resp = NetworkService.sendNewPostRequest(getRequestUrl(), getRequestParams());
            // An empty body becomes null, which the callers read as "no reply".
            return TextUtils.isEmpty(resp) ? null : new ResponseBaseData(resp);
        }
    }

    /** Hands the invite link to Android's share sheet. */
    private static void shareLink(Context context, String link) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(send, null);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that isn't
        // an Activity.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void share(final Context context, String serverid, String roleid, String rolename, String icon,
                             final R2APICallback<Void> callback) {
        // The request keeps only the application context, while the original context is kept for
        // the share sheet so it can open in the caller's task.
        final RoleRequest request = new RoleRequest(context.getApplicationContext(), SHARE_PATH, serverid, roleid,
                rolename, icon);
        // The handler is bound to the main looper, so the share sheet and the callback both run on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseBaseData reply = request.send();
                // With no reply the code is "", so the checks below need no null test; a non-empty
                // code means reply is not null.
                final String code = reply == null ? "" : reply.getCode();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (R2Constants.RESPONSE_OK.equals(code)) {
                            // The share sheet opens on an OK reply whether or not a callback was
                            // given.
                            shareLink(context, reply.getRespDataValueByKey("url"));
                        }
                        if (callback == null) {
                            return;
                        }
                        if (R2Constants.RESPONSE_OK.equals(code)) {
                            callback.onCompleted(R2SDKAPI.RESPONSE_OK, "success", null);
                        } else if (code.isEmpty()) {
                            // Empty code means no reply at all, matching R2APICallback's -601.
                            callback.onCompleted(-601, "network problem", null);
                        } else {
                            // A non-numeric code falls back to -603: "E12" gives -603, "1002"
                            // gives 1002.
                            int errorCode = -603;
                            try {
                                errorCode = Integer.parseInt(code);
                            } catch (NumberFormatException e) {
                                R2Logger.e("invalid code of the share reply: " + code);
                            }
                            callback.onCompleted(errorCode, reply.getMsg(), null);
                        }
                    }
                });
            }
        }).start();
    }

    public static void reportInvitation(Context context, String serverid, String roleid, String rolename) {
        final Context appCtx = context.getApplicationContext();
        // For server "s1" and role "r9" the key is "s1_r9".
        final String key = serverid + "_" + roleid;
        if (SharedPreferenceUtil.getInviteInfo(appCtx).contains(key)) {
            R2Logger.d("the invitation of " + key + " is already reported");
            return;
        }
        final RoleRequest request = new RoleRequest(appCtx, REPORT_PATH, serverid, roleid, rolename, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseBaseData reply = request.send();
                // Only an OK reply records the key; any other outcome leaves it unrecorded, so the
                // report can be sent again.
                if (reply != null && R2Constants.RESPONSE_OK.equals(reply.getCode())) {
                    // A new set is built and saved, leaving the set that getInviteInfo returned
                    // unchanged.
                    Set<String> reported = new HashSet<String>(SharedPreferenceUtil.getInviteInfo(appCtx));
                    reported.add(key);
                    SharedPreferenceUtil.putInviteInfo(appCtx, reported);
                }
            }
        }).start();
    }
}
