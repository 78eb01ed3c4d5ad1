/*
 * Keeps the SDK's values in one private SharedPreferences file, with typed get/put helpers and
 * named keys built on top of them. Every accessor opens the same file name, so fixed keys and keys
 * built from ids share one namespace. Every setter opens an editor and calls commit, so the value
 * is persisted before the call returns. A missing key reads back as an empty string, 0, false or a
 * new empty set rather than null.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferenceUtil {
    /**
     * Single file name shared by every accessor below; changing it leaves all values already
     * stored unreachable.
     */
    private final static String NAME = "r2_sdk_sp";

    public static String getString(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The empty-string default means a missing key and a stored empty string look the same to
        // callers.
        return sp.getString(name, "");
    }

    public static void putString(Context context, String name, String value) {
        SharedPreferences sp = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        // commit persists the change before this method returns, so a following get in any part of
        // the app sees it.
        sp.edit().putString(name, value).commit();
    }

    public static int getInt(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // An unset key reads as 0, which alreadReadingUserTerms relies on to tell an unset flag
        // from its marker.
        return sp.getInt(name, 0);
    }

    public static void putInt(Context context, String name, int value) {
        SharedPreferences sp = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        sp.edit().putInt(name, value).commit();
    }

    public static boolean getBoolean(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(name, false);
    }

    public static void putBoolean(Context context, String name, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(name, value).commit();
    }

    public static Set<String> getStringSet(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // An absent key yields a fresh empty HashSet rather than null.
        return sp.getStringSet(name, new HashSet<String>());
    }

    public static void putStringSet(Context context, String name, Set<String> value) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sp.edit().putStringSet(name, value).commit();
    }

    private static final String ADREF_KEY = "adref";
    public static final String getAdRef(Context context) {
        return getString(context, ADREF_KEY);
    }
    public static final void putAdRef(Context context, String adRef) {
        putString(context, ADREF_KEY, adRef);
    }

    private static final String FB_ACCESS_TOKEN_DATA = "r2fb_accesstoken_data";
    /**
     * A null or empty token is stored as the marker "0" instead, so the key exists after any put;
     * the getter maps the marker back.
     */
    public static void putFacebookLoginAccessTokenData(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            putString(context, FB_ACCESS_TOKEN_DATA, "0");
        } else {
            putString(context, FB_ACCESS_TOKEN_DATA, data);
        }
    }

    public static String getFacebookLoginAccessTokenData(Context context) {
        String data = getString(context, FB_ACCESS_TOKEN_DATA);
        // Both a missing key and the "0" marker come back as empty string: putting null stores "0"
        // and this returns "". A token whose text is literally "0" therefore also reads as empty.
        if (TextUtils.isEmpty(data) || "0".equals(data)) {
            data = "";
        }
        return data;
    }

    private static final String IS_NEW_USER = "r2_is_new";
    /**
     * Stored as a boolean; getIsNewUser returns false until this has been called with true.
     */
    public static void putIsNewUser(Context ctx, boolean isNew) {
        putBoolean(ctx, IS_NEW_USER, isNew);
    }
    public static boolean getIsNewUser(Context ctx) {
        return getBoolean(ctx, IS_NEW_USER);
    }

    private static final String USER_ID = "r2_userid";
    public static void putUserId(Context ctx, String userid) {
        putString(ctx, USER_ID, userid);
    }
    public static String getUserId(Context ctx) {
        return getString(ctx, USER_ID);
    }

    private static final String INVITE_INFO = "r2_invite_info";
    /**
     * Returns an empty set when nothing has been stored under this key.
     */
    public static Set<String> getInviteInfo(Context ctx) {
        return getStringSet(ctx, INVITE_INFO);
    }
    public static void putInviteInfo(Context ctx, Set<String> inviteInfos) {
        putStringSet(ctx, INVITE_INFO, inviteInfos);
    }

    public static void saveReadingUserTermsFlag(Context ctx) {
        // Marks the terms as read by storing the value 200 under a fixed key.
        putInt(ctx, "alreadyLoggedInAndReadTerms", 200);
    }
    public static boolean alreadReadingUserTerms(Context ctx) {
        // Only the exact value 200 counts; an unset key reads as 0 and gives false.
        return getInt(ctx, "alreadyLoggedInAndReadTerms") == 200;
    }

    public static void putProductCnoUserIdMapping(Context ctx, String product_id, String payload) {
        // The product id itself is the key, in the same file as the fixed keys above, so an id
        // equal to one of them would replace that value.
        putString(ctx , product_id, payload);
    }

    public static String getProductCnoUserIdMapping(Context ctx, String product_id) {
        // Returns empty string when no payload was stored for this product id.
        return getString(ctx, product_id);
    }

    public static void putGoogleGamesIdNameMapping(Context ctx, String openId, String nickname) {
        // Both parts must be non-empty, otherwise nothing is written and any earlier nickname for
        // the id stays.
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(nickname)) {
            return;
        }
        // The key is the prefix plus the id: openId 123 gives googlegames123, while the fb and ga
        // mappings below give fb123 and ga123, keeping the same id apart across the three.
        putString(ctx , "googlegames" + openId, nickname);
    }

    public static String getGoogleGamesIdNameMapping(Context ctx, String openId) {
        // No empty check here; an id with no stored nickname yields empty string.
        return getString(ctx, "googlegames" + openId);
    }

    public static void putFacebookIdNameMapping(Context ctx, String openId, String nickname) {
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(nickname)) {
            return;
        }
        // Same rule as above with the fb prefix.
        putString(ctx , "fb" + openId, nickname);
    }

    public static String getFacebookIdNameMapping(Context ctx, String openId) {
        return getString(ctx, "fb" + openId);
    }

    public static void putGoogleAccountIdNameMapping(Context ctx, String openId, String nickname) {
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(nickname)) {
            return;
        }
        // Same rule as above with the ga prefix.
        putString(ctx , "ga" + openId, nickname);
    }

    public static String getGoogleAccountIdNameMapping(Context ctx, String openId) {
        return getString(ctx, "ga" + openId);
    }
}
