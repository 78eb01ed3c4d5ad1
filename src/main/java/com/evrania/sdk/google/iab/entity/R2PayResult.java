/*
 * A single payment result used two ways. As a request, it adds its payment fields to the base
 * device parameters, so the base signature also covers them, and it posts them to the
 * send-pay-result URL. As a stored row, toContenValues writes it and buildPayResultFromCursor
 * reads it back, and the two must use the same column names. iabOrderId and productId are stored
 * in the row but are not sent in the request.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrania.sdk.config.R2PayRequestURL;
import com.evrania.sdk.entity.RequestParamsMap;

/**
 * pay result, the data source of the stored payments as well as the params of
 * sending pay result request
 */
public class R2PayResult extends BaseRequest {

	private String productId;
	private String userId;
	private String gameId;
	private String cno;
	private String iabOrderId;
	private String originalJson;
	private String signature;
	private String adref;
	/**
	 * Kept as a string and sent and stored unchanged.
	 */
	private String missed;

	/**
	 * "gameid" and "adref" are the same key names BaseRequest uses for its own device values.
	 */
	private static final String _GAMEID = "gameid";
	private static final String _ADREF = "adref";
	private static final String _CNO = "cno";
	private static final String _ORDER_JSON = "order_json";
	private static final String _SIGNATURE = "signature";
	private static final String _USER_ID = "userid";
	private static final String _MISSED = "missed";
	
	public R2PayResult(Context ctx, String productId, String userId, String gameId, String cno, String iabOrderId, String originalJson, String signature, String adref, String missed) {
		super(ctx);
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
	
	@Override
	protected RequestParamsMap buildRequestParams() {
		// BaseRequest.buildSign calls this override, so the payment fields are put into the map
		// before the signature is computed and are included in it.
		RequestParamsMap requestParams = super.buildRequestParams();
		requestParams.put(_GAMEID, gameId);
		requestParams.put(_ADREF, adref);
		requestParams.put(_CNO, cno);
		requestParams.put(_ORDER_JSON, originalJson);
		requestParams.put(_SIGNATURE, signature);
		requestParams.put(_USER_ID, userId);
		requestParams.put(_MISSED, missed);
		return requestParams;
	}
	
	@Override
	public String getUrl() {
		// The target URL is resolved from the context at send time.
		return R2PayRequestURL.getSendPayResultUrl(ctx);
	}

	public String getProductId() {
		return productId;
	}

	public String getUserId() {
		return userId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getCno() {
		return cno;
	}

	public String getIabOrderId() {
		return iabOrderId;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
	
	public String getadref() {
		return adref;
	}
	
	public String getMissed() {
		return missed;
	}

	/**
	 * The column names, including "pruchase_signature", must stay identical to the ones read in
	 * buildPayResultFromCursor, or a stored field comes back empty.
	 */
	public ContentValues toContenValues() {
		ContentValues value = new ContentValues();
		value.put("order_id", this.iabOrderId);
		value.put("product_id", this.productId);
		value.put("user_id", this.userId);
		value.put("original_json", this.originalJson);
		value.put("pruchase_signature", this.signature);
		value.put("game_id", this.gameId);
		value.put("cno_id", this.cno);
		value.put("adref", this.adref);
		value.put("missed", this.missed);
		return value;
	}

	public static R2PayResult buildPayResultFromCursor(Context ctx, Cursor cursor) {
		// The cursor must already be on a row; this method never moves it, and a null cursor or
		// one past the end gives null.
		if (cursor == null || cursor.isAfterLast()) {
			return null;
		}
		R2PayResult result = null;
		try {
			String productId = "";
			String userId = "";
			String gameId = "";
			String cno = "";
			String iabOrderId = "";
			String originalJson = "";
			String signature = "";
			String adref = "";
			String missed = "";

			// A column that is not found has index -1 and leaves its field as "". A column that is
			// present but holds SQL NULL makes getString return null.
			int tOrderIdIndex = cursor.getColumnIndex("order_id");
			if (tOrderIdIndex >= 0) {
				iabOrderId = cursor.getString(tOrderIdIndex);
			}
			
			int tProductIdIndex = cursor.getColumnIndex("product_id");
			if (tProductIdIndex >= 0) {
				productId = cursor.getString(tProductIdIndex);
			}
			
			int tUserIdIndex = cursor.getColumnIndex("user_id");
			if (tUserIdIndex >= 0) {
				userId = cursor.getString(tUserIdIndex);
			}
			
			int tGameIdIndex = cursor.getColumnIndex("game_id");
			if (tGameIdIndex >= 0) {
				gameId = cursor.getString(tGameIdIndex);
			}
			
			int tCnoIndex = cursor.getColumnIndex("cno_id");
			if (tCnoIndex >= 0) {
				cno = cursor.getString(tCnoIndex);
			}
			
			int tOriginalJsonIndex = cursor.getColumnIndex("original_json");
			if (tOriginalJsonIndex >= 0) {
				originalJson = cursor.getString(tOriginalJsonIndex);
			}
			
			int tSignatureIndex = cursor.getColumnIndex("pruchase_signature");
			if (tSignatureIndex >= 0) {
				signature = cursor.getString(tSignatureIndex);
			}
			
			int tAdrefIndex = cursor.getColumnIndex("adref");
			if (tAdrefIndex >= 0) {
				adref = cursor.getString(tAdrefIndex);
			}
			
			int tMissedIndex = cursor.getColumnIndex("missed");
			if (tMissedIndex >= 0) {
				missed = cursor.getString(tMissedIndex);
			}
			
			// Any exception while reading leaves result as null, so callers must handle a null
			// return as well as the two early cases.
			result = new R2PayResult(ctx, productId, userId, gameId, cno, iabOrderId, originalJson, signature, adref, missed);
		} catch (Exception ignored) {
		}
		return result;

	}

	@Override
	public String toString() {
		return "R2PayResult [productId=" + productId + ", userId=" + userId + ", " + "gameId=" + gameId + ", cno=" + cno + ", iabOrderId=" + iabOrderId + ", "
				+ "originalJson=" + originalJson + ", signature=" + signature +  ", adref = " + adref + ", missed = " + missed + "]";
	}
}
