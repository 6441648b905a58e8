package com.ixrorio.hsp.cgp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pending rewards of cross-game promotions (CGPDBObject rows), kept in SQLite so that a reward
 * whose completion didn't reach the server is completed again at the next promotion check.
 */
public class CGPDBManager {
	private static final String DB_NAME = "hsp_cgp.db";
	private static final String TABLE = "cgp_reward";
	private static final String WHERE_ROW = "promoId = ? AND memberNo = ?";

	private static CGPDBManager instance;
	private SQLiteOpenHelper mHelper;

	public static synchronized CGPDBManager getInstance() {
		if (instance == null)
			instance = new CGPDBManager();
		return instance;
	}

	private synchronized SQLiteDatabase getDatabase(Context context) {
		if (mHelper == null) {
			mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE " + TABLE + " (promoId INTEGER NOT NULL, memberNo TEXT NOT NULL, status INTEGER NOT NULL, PRIMARY KEY (promoId, memberNo))");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return mHelper.getWritableDatabase();
	}

	/** The row of {promoId, memberNo}, or null. */
	public synchronized CGPDBObject selectData(Context context, String[] values) {
		Cursor cursor = getDatabase(context).query(TABLE, new String[] {"promoId", "memberNo", "status"}, WHERE_ROW, values, null, null, null);
		try {
			return cursor.moveToFirst() ? new CGPDBObject(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized void insert(Context context, CGPDBObject object) {
		ContentValues row = new ContentValues();
		row.put("promoId", object.getPromoId());
		row.put("memberNo", object.getMemberNo());
		row.put("status", object.getStatus());
		getDatabase(context).insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Sets the status of the row of the object's promotion and member. */
	public synchronized void update(Context context, CGPDBObject object) {
		ContentValues row = new ContentValues();
		row.put("status", object.getStatus());
		getDatabase(context).update(TABLE, row, WHERE_ROW, new String[] {String.valueOf(object.getPromoId()), object.getMemberNo()});
	}

	/** Deletes the rows of a promotion. */
	public synchronized void delete(Context context, int promoId) {
		getDatabase(context).delete(TABLE, "promoId = ?", new String[] {String.valueOf(promoId)});
	}
}
