/*
 * Packs a user id and an order number into a two-key JSON string and reads them back.
 */
package com.evrania.sdk.onestore;

import org.json.JSONObject;

public class OneStorePayload {

    private final static String UID = "i";
    private final static String CNO = "o";

    public String uid;
    public String cno;

    public OneStorePayload(String uid, String cno)
    {
        this.uid = uid;
        this.cno = cno;
    }

    /**
     * A null string leaves both fields null; absent keys become empty strings, and malformed JSON
     * is logged and leaves both null.
     */
    public OneStorePayload(String jsonString)
    {
        if(jsonString == null) return;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            this.uid = jsonObject.optString(UID, "");
            this.cno = jsonObject.optString(CNO, "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * put with a null value drops the key, so a null field is left out of the output.
     */
    public String toJsonString()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject();
            jsonObject.put(UID, uid);
            jsonObject.put(CNO, cno);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
