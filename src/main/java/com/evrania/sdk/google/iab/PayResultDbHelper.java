/*
 * Keeps R2PayResult rows in one SQLite table until they are sent, using SQLiteOpenHelper at schema
 * version 2. insertNewPayResult adds rows, getAllPayResults reads them all back, and
 * deletePayResult or deleteAllPayResults removes them. Rows are matched by cno in exists and in
 * deletePayResult. The table has no key or unique constraint, so the same order can be stored more
 * than once, and most methods close the database before returning.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;

/**
 * 待发送至 SDK 服务器的支付订单信息帮助类
 *
 * Used for persisting pay results locally before they're sent to the SDK server.
 *
 */
public class PayResultDbHelper extends SQLiteOpenHelper {

	private Context ctx = null;
	
	/**
	 * Raising this number runs onUpgrade on devices whose database has a lower version.
	 */
	private static final int R2_IAB_RESULT_DB_VERSION = 2;
	
	public static final String IAB_GAME_ID = "game_id";
	public static final String IAB_ORDER_ID = "order_id";
	public static final String IAB_PRODUCT_ID = "product_id";
	public static final String IAB_CNO = "cno_id";
	public static final String IAB_USER_ID = "user_id";
	public static final String IAB_ORIGINAL_JSON = "original_json";
	public static final String IAB_SIGNATURE = "pruchase_signature";
	public static final String IAB_ADREF = "adref";
	public static final String IAB_MISSED = "missed";
	
	private static final String R2_IAB_RESULT_DB = "r2_iabs_result_db";
	private static final String R2_IAB_RESULT_TABLE_NAME = "r2_iabs_results";
	
	public PayResultDbHelper(Context context) {
		super(context, R2_IAB_RESULT_DB, null, R2_IAB_RESULT_DB_VERSION);
		ctx = context;
	}

	/**
	 * Fresh installs get every column here, including adref and missed, so onUpgrade never runs
	 * for them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		GoogleIabLogger.d("db onCreate() called");
		
		String sql_create_db = "create table if not exists " + R2_IAB_RESULT_TABLE_NAME 
				+ "(" 
				+ IAB_ORDER_ID + " varchar(512)," 
				+ IAB_PRODUCT_ID + " varchar(512),"
				+ IAB_USER_ID + " varchar(512),"
				+ IAB_ORIGINAL_JSON + " varchar(1024),"
				+ IAB_SIGNATURE + " varchar(1024),"
				+ IAB_GAME_ID + " varchar(512),"
				+ IAB_CNO + " varchar(512),"
				+ IAB_ADREF + " varchar(512),"
				+ IAB_MISSED + " varchar(512)"
				+ ");";
		
		db.execSQL(sql_create_db);
		
	}

	/**
	 * Adds the adref and missed columns without checking oldVersion; with 2 as the only target
	 * version, this is the step up from version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		GoogleIabLogger.d("db onUpgrade() called");
		
		String sql_add_column_adref = "alter table " + R2_IAB_RESULT_TABLE_NAME + " add column " + IAB_ADREF + " varchar(512)";
		String sql_add_column_missed = "alter table " + R2_IAB_RESULT_TABLE_NAME + " add column " + IAB_MISSED + " varchar(512)";
		
		db.execSQL(sql_add_column_adref);
		db.execSQL(sql_add_column_missed);
		
	}
	
	/**
	 * 判断 cno 是否已存在
	 */
	public boolean exists(String cno) {

		// Unlike the other methods, this one leaves the database open after the query.
		SQLiteDatabase db = getReadableDatabase();
		if (db == null)
			return false;

		String selection = IAB_CNO + "=?";
		Cursor cs = db.query(R2_IAB_RESULT_TABLE_NAME, null, selection,
				new String[] { cno }, null, null, null);

		// True when at least one row has this cno.
		boolean existed = cs != null && cs.moveToNext();
		if (cs != null) {
			cs.close();
		}
		if (existed) {
			GoogleIabLogger.i("cno = " + cno + ", the pay is already in the db");
			return true;
		} else {
			GoogleIabLogger.i("cno = " + cno + ", the pay is not in the db");
		}

		return false;
	}

	/**
	 * 获取所有未向 SDK 服务器发送出去的支付订单信息
	 */
	public ArrayList<R2PayResult> getAllPayResults() {
		// An empty table gives an empty list, never null. Rows that buildPayResultFromCursor turns
		// into null are skipped but stay in the table.
		ArrayList<R2PayResult> payResults = new ArrayList<R2PayResult>();

		SQLiteDatabase db = getWritableDatabase();

		if (db != null) {
			Cursor cs = db.query(R2_IAB_RESULT_TABLE_NAME, null, null, null, null, null, null);
			if (cs != null && cs.moveToFirst()) {
				while (!cs.isAfterLast()) {
					R2PayResult temp = R2PayResult.buildPayResultFromCursor(ctx, cs);
					if (temp != null) {
						payResults.add(temp);
					}

					cs.moveToNext();
				}
			}

			if (cs != null) {
				try {
					cs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				// The database is closed after the read; the next call reopens it through
				// getWritableDatabase.
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return payResults;
	}

	/**
	 * 保存一条新的等待发送至 SDK 服务器的支付订单信息
	 */
	public long insertNewPayResult(R2PayResult payResult) {
		// Stays -1 for a null result or a null database; SQLiteDatabase.insert also returns -1 on
		// an error.
		long id = -1;

		if (payResult == null) {
			return id;
		}

		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			id = db.insert(R2_IAB_RESULT_TABLE_NAME, null, payResult.toContenValues());

			if (id > 0) {
				GoogleIabLogger.i("a new pay result is inserted to db successfully");
			}

			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return id;
	}

	/**
	 * 删除 payResult 对应的内容
	 */
	public long deletePayResult(R2PayResult payResult) {
		long rows = 0;

		if (payResult == null) {
			return rows;
		}

		// Rows are deleted by cno, so a result with a null or empty cno deletes nothing and
		// returns 0, while every row sharing a cno is removed together.
		String cno = payResult.getCno();
		if (cno == null || "".equals(cno)) {
			return rows;
		}

		SQLiteDatabase db = this.getWritableDatabase();

		if (db == null) {
			return rows;
		}

		rows = db.delete(R2_IAB_RESULT_TABLE_NAME, IAB_CNO + "=?", new String[] { cno });
		if (rows > 0) {
			GoogleIabLogger.i("a pay result is deleted from db successfully");
		}

		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rows;
	}
	
	/**
	 * Returns true only if at least one row was removed; an empty table gives false.
	 */
	public boolean deleteAllPayResults(){
		boolean rst = false;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		if(db == null){
			return rst;
		}
		
		int rowCount = db.delete(R2_IAB_RESULT_TABLE_NAME, null, null);
		
		try{
			if(db != null){
				db.close();
			}
		}catch(Exception e){
			
		}
		
		if(rowCount > 0){
			rst = true;
		}
		
		return rst;
	}

	/**
	 * getWritableDatabase opens the database if needed, so this call may open it only to close it.
	 */
	public void closeDB() {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return;
		}

		db.close();
	}

}
