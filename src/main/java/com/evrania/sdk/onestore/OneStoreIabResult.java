/*
 * Holds one purchase record as it moves between the local database and the server notification.
 * toContenValues maps its nine fields onto the database helper's column names for inserts, and
 * buildFromCursor rebuilds a record from the cursor's current row. Both use the helper's column
 * constants, so a column rename only needs changing there.
 */
package com.evrania.sdk.onestore;

import android.content.ContentValues;
import android.database.Cursor;

public class OneStoreIabResult {

    /** 充值产品id */
    public String productId;
    /** SDK中用户id */
    public String userId;
    /**
     * Persisted with the record but not among the fields the sender in this package puts into the
     * server request.
     */
    public String gameId;
    /** 充值订单号 */
    public String cno;
    /** 充值成功后发票号 */
    public String iabOrderId;
    /** 充值成功后校验数据 */
    public String originalJson;
    /** 充值成功后校验签名 */
    public String signature;
    /** 推广 */
    public String adref;
    /**
     * Stored in its own column and passed as the last argument of the server request.
     */
    public String missed;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getIabOrderId() {
        return iabOrderId;
    }

    public void setIabOrderId(String iabOrderId) {
        this.iabOrderId = iabOrderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAdref() {
        return adref;
    }

    public void setAdref(String adref) {
        this.adref = adref;
    }

    public String getMissed() {
        return missed;
    }

    public void setMissed(String missed) {
        this.missed = missed;
    }

    public OneStoreIabResult() {
    }

    /**
     * Arguments follow the column order used by the helper's insert statement; all are kept as
     * given, null included.
     */
    public OneStoreIabResult(String productId, String userId, String gameId, String cno, String iabOrderId, String originalJson, String signature, String adref, String missed) {
        this.productId = productId;
        this.userId = userId;
        this.gameId = gameId;
        this.cno = cno;
        this.iabOrderId = iabOrderId;
        this.originalJson = originalJson;
        this.signature = signature;
        this.adref = adref;
        this.missed = missed;
    }

    /**
     * Keys are the helper's column names; a null field is put as a null value in that column.
     */
    public ContentValues toContenValues()
    {
        ContentValues value = new ContentValues();
        value.put(OneStorePayResultDbHelper.IAB_PRODUCT_ID,productId);
        value.put(OneStorePayResultDbHelper.IAB_USER_ID, userId);
        value.put(OneStorePayResultDbHelper.IAB_GAME_ID, gameId);
        value.put(OneStorePayResultDbHelper.IAB_CNO, cno);
        value.put(OneStorePayResultDbHelper.IAB_ORDER_ID, iabOrderId);
        value.put(OneStorePayResultDbHelper.IAB_ORIGINAL_JSON, originalJson);
        value.put(OneStorePayResultDbHelper.IAB_SIGNATURE, signature);
        value.put(OneStorePayResultDbHelper.IAB_ADREF, adref);
        value.put(OneStorePayResultDbHelper.IAB_MISSED, missed);
        return value;
    }

    /**
     * Reads only the row the cursor currently points at and never moves it, so the caller must
     * position the cursor first and advance it after each call.
     */
    public static OneStoreIabResult buildFromCursor(Cursor cursor)
    {
        // Returns null for a missing cursor or one past the last row; a cursor still before the
        // first row passes this check, fails in the reads below and ends in the catch.
        if(cursor == null || cursor.isAfterLast()) return null;

        OneStoreIabResult result = null;
        try {
            // Each field defaults to an empty string when the cursor has no such column.
            String _productId = "";
            String _userId = "";
            String _gameId = "";
            String _cno = "";
            String _iabOrderId = "";
            String _originalJson = "";
            String _signature = "";
            String _adref = "";
            String _missed = "";

            // getColumnIndex returns -1 for an absent column, so each field is read only when its
            // index is non-negative.
            int tProductIdIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_PRODUCT_ID);
            if(tProductIdIndex >= 0) _productId = cursor.getString(tProductIdIndex);

            int tUserIdIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_USER_ID);
            if(tUserIdIndex >= 0) _userId = cursor.getString(tUserIdIndex);

            int tGameIdIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_GAME_ID);
            if(tGameIdIndex >= 0) _gameId = cursor.getString(tGameIdIndex);

            int tCnoIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_CNO);
            if(tCnoIndex >= 0) _cno = cursor.getString(tCnoIndex);

            int tOrderIdIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_ORDER_ID);
            if(tOrderIdIndex >= 0) _iabOrderId = cursor.getString(tOrderIdIndex);

            int tOriginalJsonIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_ORIGINAL_JSON);
            if(tOriginalJsonIndex >= 0) _originalJson = cursor.getString(tOriginalJsonIndex);

            int tSignatureIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_SIGNATURE);
            if(tSignatureIndex >= 0) _signature = cursor.getString(tSignatureIndex);

            int tAdrefIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_ADREF);
            if(tAdrefIndex >= 0) _adref = cursor.getString(tAdrefIndex);

            int tMissedIndex = cursor.getColumnIndex(OneStorePayResultDbHelper.IAB_MISSED);
            if(tMissedIndex >= 0) _missed = cursor.getString(tMissedIndex);

            result = new OneStoreIabResult(_productId, _userId, _gameId, _cno, _iabOrderId, _originalJson, _signature, _adref, _missed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString()
    {
        // Prints all nine fields, including the full purchase data and signature.
        return "OneStoreIabResult [ productId = "
                + productId
                + ", userId = "
                + userId
                + ", gameId = "
                + gameId
                + ", cno = "
                + cno
                + ", iabOrderId = "
                + iabOrderId
                + ", originalJson = "
                + originalJson
                + ", signature = "
                + signature
                + ", adref = "
                + adref
                + ", missed = "
                + missed
                + " ]";
    }
}
