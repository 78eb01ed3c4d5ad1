/*
 * Enumerates the SDK's API endpoints, each storing SDK_DOMAIN plus "/api/" plus its path when the
 * enum initialises. getUrl returns that stored URL, or for game id "488" the same URL with the
 * default host text swapped for the alternate one.
 */
package com.evrania.sdk.config;

import android.content.Context;

import com.evrania.sdk.common.utils.MetadataHelper;

public enum R2RequestURL {
    REGISTER("signup"),
    LOGIN("login"),
    GAME_LOGIN("gameLogin"),
    GAME_CREATE_ROLE("createRole"),
    GAME_ROLE_LIST("roleList"),
    OLD_ACCOUNT_LOGIN("oldlogin"),
    RESET_PASSWORD("resetPwd"),
    BIND_R2_ACCOUNT_TO_R2_UID("bindUser"),
    BIND_NEW_REGISTERED_ACCOUNT_TO_R2_UID("resetUser"),

    BIND_THIRD_PARTY_UID_TO_R2_UID("bind"),
    DEVICE_ACTIVATION("active"),
    DEVICE_ADJUST_ACTIVATION("adjustActive"),
    QUERY_IDS_RELATIONSHIP("bindQuery"),
    QUERY_R2_UIDS_BY_THIRD_PARTY_UIDS("batchBindQuery"),
    UNBIND_THIRD_PARTY_UID_TO_R2_UID("unbind"),
    WEB_LOGIN("webLogin");

    private String requestUrl;

    private R2RequestURL(String url) {
        // SDK_DOMAIN is read once here, so LOGIN, for example, keeps the domain as it was on first
        // use of this enum followed by /api/login.
        requestUrl = R2Constants.SDK_DOMAIN + "/api/" + url;
    }

    public String getUrl(Context ctx) {
        String currentGameId = MetadataHelper.getGameId(ctx);

        if ("488".equals(currentGameId)) {
            // String.replace swaps every literal occurrence; if SDK_DOMAIN was reassigned before
            // initialisation to a host without that text, the URL comes back unchanged.
            return requestUrl.replace("sdk.example", "sdk-alt.example");
        }
        return requestUrl;
    }
}
