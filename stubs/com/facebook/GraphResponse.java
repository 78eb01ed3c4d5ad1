// Stand-in for the Facebook SDK's GraphResponse (plain, no network): the body or the error of a
// stand-in graph request, and the request for its next page.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    public enum PagingDirection {
        NEXT
    }

    private final JSONObject jsonObject;
    private final FacebookRequestError error;
    private final GraphRequest nextRequest;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error, GraphRequest nextRequest) {
        this.jsonObject = jsonObject;
        this.error = error;
        this.nextRequest = nextRequest;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    /** The request for the next page, or null when there is none. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        return nextRequest;
    }

    @Override
    public String toString() {
        return "{GraphResponse " + (error != null ? error : jsonObject) + "}";
    }
}
