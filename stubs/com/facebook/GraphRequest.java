// Stand-in for the Facebook SDK's GraphRequest (plain, no network). It answers from the signed-in user
// (the token's user id and the matching Profile) and from the FRIENDS and APP_REQUESTS lists kept here:
// GET /me, GET /me/friends and GET /me/apprequests (paged by "limit"), DELETE /{app request id}.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers graph requests locally, with no network call, unlike the SDK class, which sends them to
 * the Graph API. It serves GET me from the current token and the matching Profile, GET me/friends
 * and me/apprequests from the static FRIENDS and APP_REQUESTS lists, and DELETE of one app request
 * id. Any other request gets error 100.
 */
public class GraphRequest {

    /** Friends of the signed-in user who play the game, as /me/friends lists them. */
    public static final List<Profile> FRIENDS = new CopyOnWriteArrayList<Profile>();
    /** Game requests the signed-in user received, as /me/apprequests lists them (each with an "id"). */
    public static final List<JSONObject> APP_REQUESTS = new CopyOnWriteArrayList<JSONObject>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
    }

    public GraphResponse executeAndWait() {
        Log.i("fb_stub", "graph " + httpMethod + " " + graphPath + " " + parameters);
        if (accessToken == null || accessToken.isExpired()) {
            return error(190, "An active access token must be used");
        }
        String path = graphPath == null ? "" : graphPath.replaceFirst("^/", "");
        try {
            if (httpMethod == HttpMethod.GET && "me".equals(path)) {
                return new GraphResponse(me(), null, null);
            } else if (httpMethod == HttpMethod.GET && "me/friends".equals(path)) {
                JSONArray friends = new JSONArray();
                for (Profile friend : FRIENDS) {
                    friends.put(new JSONObject().put("id", friend.getId()).put("name", friend.getName()));
                }
                return page(friends);
            } else if (httpMethod == HttpMethod.GET && "me/apprequests".equals(path)) {
                return page(new JSONArray(APP_REQUESTS));
            } else if (httpMethod == HttpMethod.DELETE && !path.isEmpty() && !path.contains("/")) {
                for (JSONObject request : APP_REQUESTS) {
                    if (path.equals(request.optString("id"))) {
                        APP_REQUESTS.remove(request);
                        return new GraphResponse(new JSONObject().put("success", true), null, null);
                    }
                }
                return error(100, "Unknown object " + path);
            }
        } catch (JSONException e) {
            return error(-1, e.toString());
        }
        return error(100, "Unsupported " + httpMethod + " request " + graphPath);
    }

    private JSONObject me() throws JSONException {
        String userId = accessToken.getUserId();
        String name = "";
        for (Profile profile : new Profile[]{Profile.getCurrentProfile(), LoginManager.deviceProfile}) {
            if (profile != null && userId != null && userId.equals(profile.getId())) {
                name = profile.getName();
                break;
            }
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        for (String field : fields.split(",")) {
            if ("id".equals(field.trim())) {
                me.put("id", userId);
            } else if ("name".equals(field.trim())) {
                me.put("name", name);
            }
        }
        return me;
    }

    /** One page of items from "offset" (0 first), "limit" long (25 when absent). */
    private GraphResponse page(JSONArray items) throws JSONException {
        int offset = Integer.parseInt(parameters.getString("offset", "0"));
        int limit = Integer.parseInt(parameters.getString("limit", "25"));
        JSONArray data = new JSONArray();
        for (int i = offset; i < items.length() && i < offset + limit; i++) {
            data.put(items.get(i));
        }
        GraphRequest next = null;
        if (offset + limit < items.length()) {
            Bundle nextParameters = new Bundle(parameters);
            nextParameters.putString("offset", String.valueOf(offset + limit));
            next = new GraphRequest(accessToken, graphPath, nextParameters, httpMethod);
        }
        // The body holds only "data", with no "paging" object like real Graph list responses have.
        // The request for the next page goes straight into GraphResponse instead.
        return new GraphResponse(new JSONObject().put("data", data), null, next);
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message), null);
    }

    @Override
    public String toString() {
        return "{GraphRequest " + httpMethod + " " + graphPath + " " + parameters + "}";
    }
}
