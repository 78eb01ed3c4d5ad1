/*
 * Keeps one row per product id in a SQLite table of Adjust event token and amount. Because
 * product_id is the primary key and inserts resolve conflicts by replacing, a second insert for
 * the same product overwrites the first. Both public methods are synchronized on the helper and
 * close the database when they finish, so each call reopens it and no open handle is left between
 * calls.
 */
package com.evrania.sdk.google.iab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2AdjustData;

/**
 * Keeps the newest Adjust event of each product; every later purchase of that product is tracked with it.
 */
public class AdjustDataDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "r2_adjust_data_db";
    private static final String TABLE = "r2_adjust_data";
    private static final String PRODUCT_ID = "product_id";
    private static final String TRACK_TOKEN = "track_token";
    private static final String TRACK_AMOUNT = "track_amount";

    public AdjustDataDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on product_id is what lets CONFLICT_REPLACE turn a repeated insert into
        // an overwrite.
        db.execSQL("create table if not exists " + TABLE + "(" + PRODUCT_ID + " varchar(512) primary key,"
                + TRACK_TOKEN + " varchar(512)," + TRACK_AMOUNT + " real)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized long insertNewAdjustData(R2AdjustData data) {
        ContentValues values = new ContentValues();
        values.put(PRODUCT_ID, data.getProductId());
        values.put(TRACK_TOKEN, data.getTrackToken());
        values.put(TRACK_AMOUNT, data.getTrackAmount());
        try {
            // Returns the new row id, or -1 when SQLite reports an error.
            return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            // Closing in finally closes the database even when the insert throws; the next call
            // opens it again.
            close();
        }
    }

    /** The stored event of the product, or null. */
    public synchronized R2AdjustData getAdjustDataByProductId(String productId) {
        // The product id is passed as a bound argument, not pasted into the selection.
        Cursor cursor = getReadableDatabase().query(TABLE, null, PRODUCT_ID + "=?", new String[]{productId},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            R2AdjustData data = new R2AdjustData();
            // The product id comes from the argument, since the row matched it exactly.
            data.setProductId(productId);
            data.setTrackToken(cursor.getString(cursor.getColumnIndex(TRACK_TOKEN)));
            data.setTrackAmount(cursor.getDouble(cursor.getColumnIndex(TRACK_AMOUNT)));
            return data;
        } finally {
            // The cursor is closed before the database, and both close on the empty-result return
            // too.
            cursor.close();
            close();
        }
    }
}
