/*
 * Stores pay results in one SQLite table so they persist until the server acknowledges them. Rows
 * carry no key or uniqueness constraint, and the order number in cno_id is the only handle used,
 * both for lookup and for deletion. Each public method opens the database and closes it before
 * returning, so no handle is kept between calls.
 */
package com.evrania.sdk.onestore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.ArrayList;

public class OneStorePayResultDbHelper extends SQLiteOpenHelper {

    /**
     * Column names, shared with OneStoreIabResult for mapping records to and from rows.
     */
    public final static String IAB_PRODUCT_ID = "product_id";
    public final static String IAB_USER_ID = "user_id";
    public final static String IAB_GAME_ID = "game_id";
    public final static String IAB_CNO = "cno_id";
    public final static String IAB_ORDER_ID = "order_id";
    public final static String IAB_ORIGINAL_JSON = "original_json";
    public final static String IAB_SIGNATURE = "pruchase_signature";
    public final static String IAB_ADREF = "adref";
    public final static String IAB_MISSED = "missed";

    private static final String R2_OS_IAB_RESULT_DB = "r2os_db";
    private static final String R2_IAB_RESULT_TABLE_NAME = "payresults_tb";
    private static final int R2_IAB_RESULT_DB_VERSION = 1;

    private Context ctx;

    public OneStorePayResultDbHelper(Context ctx)
    {
        // A null factory gives default cursors; version 1 is compared with the stored file's
        // version when the database is opened.
        super(ctx, R2_OS_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);
        this.ctx = ctx;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        R2Logger.i("OneStorePayResultDbHelper onCreate() called");
        // Every column is plain text with no primary key, so the same cno can be stored twice.
        String sql_create_db = "create table if not exists " + R2_IAB_RESULT_TABLE_NAME + "(" +
                IAB_PRODUCT_ID + " varchar(512)," +
                IAB_USER_ID + " varchar(512)," +
                IAB_GAME_ID + " varchar(512)," +
                IAB_CNO + " varchar(512)," +
                IAB_ORDER_ID + " varchar(512)," +
                IAB_ORIGINAL_JSON + " varchar(2048)," +
                IAB_SIGNATURE + " varchar(1024)," +
                IAB_ADREF + " varchar(512)," +
                IAB_MISSED + " varchar(512)" +
                ");";
        db.execSQL(sql_create_db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase oldDb, int oldVersion, int newVersion) {

    }

    /**
     * True when at least one row has the given cno.
     */
    public boolean exists(String cno)
    {
        boolean existed = false;
        SQLiteDatabase db = getReadableDatabase();
        if(db == null) return existed;

        Cursor cs = null;
        String sql = "SELECT * FROM " + R2_IAB_RESULT_TABLE_NAME + " WHERE " + IAB_CNO + "=?" + ";";
        cs = db.rawQuery(sql, new String[]{ cno });
        // moveToNext on a fresh cursor moves to the first row, so this is false on an empty
        // result.
        if(cs != null && cs.moveToNext())
        {
            R2Logger.i("cno = " + cno + ", the pay is already in the db");
            existed = true;
        }

        if(cs != null) try {
            cs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return existed;
    }

    /**
     * Every return path gives a list: it is empty when the database can't be opened or the table
     * has no rows, and rows that buildFromCursor can't read are left out.
     */
    public ArrayList<OneStoreIabResult> getAllPayResults()
    {
        ArrayList<OneStoreIabResult> payResults = new ArrayList<OneStoreIabResult>();
        SQLiteDatabase db = getWritableDatabase();
        if(db == null) return payResults;

        Cursor cs = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null, null, null);
        // moveToFirst is false for an empty table, which skips the loop.
        if(cs != null && cs.moveToFirst())
        {
            while(!cs.isAfterLast())
            {
                OneStoreIabResult temp = OneStoreIabResult.buildFromCursor(cs);
                if(temp != null) payResults.add(temp);

                cs.moveToNext();
            }
        }

        if(cs != null) try {
            cs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payResults;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the record is null, has no
     * cno, or the insert fails.
     */
    public long insertNewPayResult(OneStoreIabResult payResult)
    {
        long id = -1;
        if(payResult == null) return id;

        String cno = payResult.getCno();
        // A record without cno is refused because deletePayResult can only find rows by cno.
        if(cno == null || "".equals(cno))
        {
            R2Logger.e("failed to insert the pay result, err (cno is null)");
            return id;
        }

        SQLiteDatabase db = getWritableDatabase();
        if(db == null) return id;

        id = db.insert(R2_IAB_RESULT_TABLE_NAME, null, payResult.toContenValues());

        // Row ids start at 1, so any positive id means the row was written.
        if(id > 0) R2Logger.i("a new pay result is inserted to the db successfully");
        else R2Logger.e("failed to insert the pay result");

        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Inserts through a raw statement. It returns 1 once execSQL returns, and -1 for a null
     * record, a missing cno or an unopened database. A failing statement throws out of execSQL
     * instead of returning -1.
     */
    public int insertPayResult(OneStoreIabResult payResult)
    {
        int id = -1;
        if(payResult == null) return id;

        String cno = payResult.getCno();
        if(cno == null || "".equals(cno))
        {
            R2Logger.e("failed to insert the pay result, err (cno is null)");
            return id;
        }

        SQLiteDatabase db = getWritableDatabase();
        if(db == null) return id;

        String sql = "insert into " + R2_IAB_RESULT_TABLE_NAME + "(" +
                IAB_PRODUCT_ID + "," +
                IAB_USER_ID + "," +
                IAB_GAME_ID +
                "," + IAB_CNO +
                "," + IAB_ORDER_ID +
                "," + IAB_ORIGINAL_JSON +
                "," + IAB_SIGNATURE +
                "," + IAB_ADREF +
                "," + IAB_MISSED +
                ")" +
                " values(?,?,?,?,?,?,?,?,?);";

        // Values must stay in the same order as the column list above, since the nine placeholders
        // bind in this order.
        String[] valueObjs = new String[]{
                payResult.productId,
                payResult.userId,
                payResult.gameId,
                payResult.cno,
                payResult.iabOrderId,
                payResult.originalJson,
                payResult.signature,
                payResult.adref,
                payResult.missed
        };

        db.execSQL(sql, valueObjs);

        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        id = 1;

        return id;
    }

    /**
     * Returns the number of rows removed, or 0 when the record or its cno is missing. Every row
     * sharing the cno is removed, so two stored copies give 2.
     */
    public long deletePayResult(OneStoreIabResult payResult)
    {
        long num = 0;
        if(payResult == null) return num;

        String cno = payResult.getCno();
        if(cno == null || "".equals(cno)) return num;

        SQLiteDatabase db = getWritableDatabase();
        if(db == null) return num;

        num = db.delete(R2_IAB_RESULT_TABLE_NAME, IAB_CNO + "=?", new String[]{ cno });

        if(num > 0) R2Logger.i("a pay result is deleted from the db successfully");
        else R2Logger.e("failed to delete the pay result with cno = " + cno);

        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return num;
    }

    /**
     * True only if at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteAllPayResults()
    {
        boolean isOK = false;
        SQLiteDatabase db = getWritableDatabase();
        if(db == null) return isOK;
        int num = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isOK = (num > 0);
        return isOK;
    }

    /**
     * Opens the database if needed, only to close it.
     */
    public void closeDB()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.close();
    }

}
