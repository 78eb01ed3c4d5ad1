package com.evrania.sdk.google.iab.entity;

import org.json.JSONObject;

/**
 * The payload kept with a purchase: the user id and the SDK order number (cno) as JSON. A junk or
 * empty payload reads as empty values.
 */
public class GooglePayLoad {

    private static final String USER_ID = "userid";
    private static final String CNO = "cno";

    private String userid = "";
    private String cno = "";

    public GooglePayLoad(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            userid = jsonObject.optString(USER_ID, "");
            cno = jsonObject.optString(CNO, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String toJSONStr(String userId, String cno) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(USER_ID, userId);
            jsonObject.put(CNO, cno);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getUserid() {
        return userid;
    }

    public String getCno() {
        return cno;
    }
}
