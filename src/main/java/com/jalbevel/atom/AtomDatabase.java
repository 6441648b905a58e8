/*
 * Persists reward-ad state in SQLite. atom_reward records each joined ad's package, reward ID,
 * type and progress state, and reward_item tracks a sequence number and an acknowledgement flag
 * per reward. A single AtomDatabase, built over a DatabaseHelper, holds open read and write
 * handles until close(). updateInstalledTime moves rows from the default state to install,
 * updateRunningTime moves run-type rows to run, and selectAppSatisfyReward picks rows whose state
 * matches their type. Reward items are inserted with ack 0, selectRewardIdForAck lists them, and
 * updateRewardAck marks them done.
 */
package com.jalbevel.atom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class AtomDatabase {

	static final String C_ID = "_id";

	static final String C_PKG_NAME = "package_name";
	static final String C_PKG_INSTALLED_TIME = "installed_time";
	static final String C_PKG_RUN_TIME = "run_time";
	static final String C_REWARD_ID = "reward_id";
	static final String C_REWARD_APP_TYPE = "reward_app_type";
	static final String C_REWARD_APP_STATE = "reward_app_state";
	static final String C_AD_JOIN_TIME = "ad_join_time";
	
	static final String C_REWARD_SEQUENCE = "reward_sequence";
	static final String C_REWARD_ACK = "reward_ack";
	
	/**
	 * Values of the reward_ack column: 0 is pending, as listed by selectRewardIdForAck, and 1 is
	 * acknowledged.
	 */
	static final int REWARD_ACK_DEFAULT = 0;
	static final int REWARD_ACK_DONE = 1;
	
	private static final String DATABASE_NAME = "atom.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which steps through each version between
	 * the old and the new one.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String AD_JOIN_COMPLETE_TABLE_NAME = "atom_reward";
	private static final String REWARD_ITEM_TABLE_NAME = "reward_item";
	
	private SQLiteOpenHelper mDatabaseHelper;
	/**
	 * Both handles are opened in the constructor and kept for the life of the instance. close()
	 * closes them through the helper.
	 */
	private final SQLiteDatabase writableDatabase;
	private final SQLiteDatabase readableDatabase;
	
	private static AtomDatabase instance = null;
	private static final String[] AD_JOIN_COMPLETE_COLUMNS = {
		C_ID, 
		C_PKG_NAME,
		C_PKG_INSTALLED_TIME, 
		C_PKG_RUN_TIME, 
		C_REWARD_ID, 
		C_REWARD_APP_TYPE, 
		C_REWARD_APP_STATE, 
		C_AD_JOIN_TIME
	};
	
	private static final String[] REWARD_ITEM_COLUMNS = {
		C_ID, 
		C_REWARD_ID,
		C_REWARD_SEQUENCE,
		C_REWARD_ACK
	};

	private static final String TAG = "com.jalbevel.atom.AtomDatabase.class";

	private AtomDatabase(SQLiteOpenHelper databaseHelper) {
		Log.v(TAG, "AtomDatabase instance is created");
		this.mDatabaseHelper = databaseHelper;
		readableDatabase = this.mDatabaseHelper.getReadableDatabase();
		writableDatabase = this.mDatabaseHelper.getWritableDatabase();
	}
	
	/**
	 * The helper argument is used only on the first call. Later calls return the existing instance
	 * until close() resets it.
	 */
	public static synchronized AtomDatabase getInstance(SQLiteOpenHelper helper) {
		if(null == instance) {
			instance = new AtomDatabase(helper);
		}
		return instance;
	}

	/**
	 * Closes the helper's database and clears the singleton, so the next getInstance opens fresh
	 * handles instead of returning closed ones.
	 */
	public void close(){
		Log.v(TAG, "close() method is called.");
		this.mDatabaseHelper.close();
		synchronized (AtomDatabase.class) {
			instance = null;
		}
	}

	/**
	 * Maps the current cursor row to a RewardAppInfo by column name. The cursor must sit on a row
	 * and include every column in AD_JOIN_COMPLETE_COLUMNS.
	 */
	private RewardAppInfo cursorToObject(Cursor cursor) {
		RewardAppInfo rewardAppInfo = new RewardAppInfo();
		rewardAppInfo.setId(cursor.getLong(cursor.getColumnIndex(C_ID)));
		rewardAppInfo.setPackageName(cursor.getString(cursor
				.getColumnIndex(C_PKG_NAME)));
		rewardAppInfo.setInstalledTime(cursor.getLong(cursor
				.getColumnIndex(C_PKG_INSTALLED_TIME)));
		rewardAppInfo.setRunTime(cursor.getLong(cursor
				.getColumnIndex(C_PKG_RUN_TIME)));
		rewardAppInfo.setRewardId(cursor.getString(cursor
				.getColumnIndex(C_REWARD_ID)));
		rewardAppInfo.setRewardAppType(cursor.getInt(cursor
				.getColumnIndex(C_REWARD_APP_TYPE)));
		rewardAppInfo.setRewardAppState(cursor.getInt(cursor
				.getColumnIndex(C_REWARD_APP_STATE)));
		rewardAppInfo.setAdJoinTime(cursor.getLong(cursor
				.getColumnIndex(C_AD_JOIN_TIME)));
		Log.v("cursor", rewardAppInfo.prettyPrint());
		return rewardAppInfo;
	}

	public void deleteAJC(String rewardId){
		Log.v(TAG,"deleteAJC() is called. reward id is " + rewardId); 
		
		// Deletes by reward ID. Because reward_id is UNIQUE, at most one row is removed.
		int rows = this.writableDatabase.delete(AD_JOIN_COMPLETE_TABLE_NAME, 
				C_REWARD_ID + "=?", new String[] { rewardId });
		Log.d(TAG, "deleteAJC() The number of rows affected:" + rows);
	}
	
	public void insertRewardAppInfo(RewardAppInfo rewardAppInfo) {
		Log.v(TAG, "insertRewardAppInfo() method is called.");
		// Only package, reward ID, type and join time are set, so installed_time and run_time fall
		// back to -1 and state falls back to 0.
		ContentValues values = new ContentValues();
		values.put(C_PKG_NAME, rewardAppInfo.getPackageName());
		values.put(C_REWARD_ID, rewardAppInfo.getRewardId());
		values.put(C_REWARD_APP_TYPE, rewardAppInfo.getRewardAppType());
		values.put(C_AD_JOIN_TIME, rewardAppInfo.getAdJoinTime());
		// reward_id is UNIQUE, so inserting an existing reward ID replaces the old row and resets
		// its state and times to these defaults. The return value is the new row ID, or -1 on
		// error.
		long resultId = this.writableDatabase.insertWithOnConflict(
				AD_JOIN_COMPLETE_TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		Log.d(TAG, "insertRewardAppInfo() The number of rows affected:" + resultId);
	}
	
	/**
	 * Plain insert with ack 0. A reward ID that is already present breaks the UNIQUE constraint,
	 * so nothing is added and the -1 result is ignored. updateRewardItem is the path for existing
	 * IDs.
	 */
	public void insertRewardItem(RewardItem rewardItem) {
		ContentValues values =new ContentValues();
		values.put(C_REWARD_ID, rewardItem.getRewardId());
		values.put(C_REWARD_SEQUENCE, rewardItem.getRewardSequence());
		values.put(C_REWARD_ACK, REWARD_ACK_DEFAULT);
		
		this.writableDatabase.insert(
				REWARD_ITEM_TABLE_NAME, null, values);
	}

	public boolean isRewardTargetApp(String packageName) {
		Log.v(TAG, "isRewardTargetApp() method is called.");
		Cursor c = this.readableDatabase.query(
				AD_JOIN_COMPLETE_TABLE_NAME, AD_JOIN_COMPLETE_COLUMNS,
				C_PKG_NAME + "=?", new String[] { packageName }, null, null,
				null, null);
		// True when at least one atom_reward row has this package name.
		boolean result = (null != c && c.moveToFirst());
		c.close();
		Log.v(TAG, "isRewardTargetApp() return : " + packageName + "," + (result? "YES":"NO"));
		return result;
	}
	
	public List<RewardAppInfo> selectAppSatisfyReward() {
		Log.v(TAG, "selectAppSatisfyReward() is called.");
		int totalRows = 0;
		List<RewardAppInfo> res = new ArrayList<RewardAppInfo>();
		// Scans all rows, oldest install first, and filters them in Java rather than in SQL. Rows
		// never installed keep installed_time -1, so they sort first.
		Cursor c = this.readableDatabase.query(
				AD_JOIN_COMPLETE_TABLE_NAME, AD_JOIN_COMPLETE_COLUMNS, null,
				null, null, null, C_PKG_INSTALLED_TIME + " ASC", null);
		if (null != c) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				totalRows += 1;
				RewardAppInfo rewardAppInfo = cursorToObject(c);
				// install-type apps qualify once installed (state 1), run-type apps once run (state 2)
				if (Consts.REWARD_APP_TYPE_INSTALL == rewardAppInfo.getRewardAppType() &&
						Consts.REWARD_APP_STATE_INSTALL == rewardAppInfo.getRewardAppState()) {
					res.add(rewardAppInfo);
				}else if(Consts.REWARD_APP_TYPE_RUN == rewardAppInfo.getRewardAppType() && 
						Consts.REWARD_APP_STATE_RUN == rewardAppInfo.getRewardAppState()) {
					res.add(rewardAppInfo);
				}
				c.moveToNext();
			}
			c.close();
		}
		Log.d(TAG, "selectAppSatisfyReward() totalRows: " + totalRows + ", satisfy reward rows: " + res.size());
		return res;
	}

	/**
	 * Returns run-type rows that have not yet reached the run state, earliest ad join first. These
	 * are exactly the rows updateRunningTime can still change.
	 */
	public List<RewardAppInfo> selectRewardAppForRunCheck() {
		Log.v(TAG, "selectRewardAppForRunCheck() is called.");
		String[] selectionArgs ={ String.valueOf(Consts.REWARD_APP_TYPE_RUN), String.valueOf(Consts.REWARD_APP_STATE_RUN)};
		Cursor c = this.readableDatabase.query(
				AD_JOIN_COMPLETE_TABLE_NAME, AD_JOIN_COMPLETE_COLUMNS, 
				C_REWARD_APP_TYPE + "=? AND " + C_REWARD_APP_STATE + "!=?" , 
				selectionArgs, null, null,
				C_AD_JOIN_TIME + " ASC", null);
		List<RewardAppInfo> res = new ArrayList<RewardAppInfo>();
		if (null != c) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				RewardAppInfo rewardAppInfo = cursorToObject(c);
				res.add(rewardAppInfo);
				c.moveToNext();
			}
			c.close();
		}else {
			Log.d(TAG, "Cursor is null.");
		}
		Log.d(TAG, "selectRewardAppForRunCheck() : rows : " + res.size());
		return res;
	}
	
	/**
	 * Lists, in table order, the reward IDs whose ack is still 0; updateRewardAck sets these to 1.
	 */
	public List<String> selectRewardIdForAck() {
		List<String> res = new ArrayList<String>();
		String[] selectionArgs = {String.valueOf(REWARD_ACK_DEFAULT)};
		Cursor c = this.readableDatabase.query(
				REWARD_ITEM_TABLE_NAME, REWARD_ITEM_COLUMNS,
				C_REWARD_ACK + "= ?", selectionArgs , null, null, null, null);
		if(null != c) {
			c.moveToFirst();
			while(!c.isAfterLast()) {
				String reward_id = c.getString(c.getColumnIndex(C_REWARD_ID));
				res.add(reward_id);
				c.moveToNext();
			}
			c.close();
		}else {
			Log.d(TAG, "Cursor is null.");
		}
		Log.d(TAG, "selectRewardAppForRunCheck() : rows : " + res.size());
		return res;
	}
	
	/**
	 * Returns null when no row has this reward ID. Fields the table does not store are passed to
	 * RewardItem as null.
	 */
	public RewardItem selectRewardItem(String rewardId){
		String[] selectionArgs = {rewardId};
		Cursor c = this.readableDatabase.query(
				REWARD_ITEM_TABLE_NAME, REWARD_ITEM_COLUMNS, C_REWARD_ID + "=? ",
				selectionArgs, null, null, null, null);
		RewardItem rewardItem = null;
		if(null != c && c.moveToFirst()) {
			String reward_id = c.getString(c.getColumnIndex(C_REWARD_ID));
			int reward_sequence = c.getInt(c.getColumnIndex(C_REWARD_SEQUENCE));
			int reward_ack = c.getInt(c.getColumnIndex(C_REWARD_ACK));
			
			rewardItem = new RewardItem(reward_id, null, reward_ack, reward_sequence, null);
		}
		if(null != c) {
			c.close();
		}
		return rewardItem;
	}
	
	/**
	 * Only rows still in the default state change, so a second install event for the same package
	 * neither moves the state back nor overwrites the first install time. Returns the count of
	 * changed rows, which is 0 if the package is unknown or already past the default state.
	 */
	public int updateInstalledTime(String packageName, long installedTime) {
		Log.v(TAG, "updateInstalledTime() is called. package name is " + packageName);
		ContentValues values = new ContentValues();
		values.put(C_REWARD_APP_STATE, Consts.REWARD_APP_STATE_INSTALL);
		values.put(C_PKG_INSTALLED_TIME, installedTime);
		String[] selectionArgs = { packageName, String.valueOf(Consts.REWARD_APP_STATE_DEFAULT) };
		int rows = this.writableDatabase
				.update(AD_JOIN_COMPLETE_TABLE_NAME,
						values,
						C_PKG_NAME + " = ? AND " + C_REWARD_APP_STATE + " = ? ",
						selectionArgs);
		Log.d(TAG, "updateInstalledTime() The number of rows affected : " + rows);
		return rows;
	}
	
	/**
	 * Sets ack to 1 for the single row with this reward ID. An unknown ID changes nothing.
	 */
	public void updateRewardAck(String rewardId) {
		ContentValues values = new ContentValues();
		values.put(C_REWARD_ACK, REWARD_ACK_DONE);
		String[] selectionArgs = {rewardId};
		this.writableDatabase.update(
				REWARD_ITEM_TABLE_NAME, 
				values, 
				C_REWARD_ID + " = ? ", 
				selectionArgs);
	}
	
	/**
	 * Writes the new sequence and resets ack to 0, so the reward appears again in
	 * selectRewardIdForAck. A missing reward ID updates nothing, and no row is inserted.
	 */
	public void updateRewardItem(RewardItem rewardItem) {
		ContentValues values = new ContentValues();
		values.put(C_REWARD_SEQUENCE, rewardItem.getRewardSequence());
		values.put(C_REWARD_ACK, REWARD_ACK_DEFAULT);
		String[] selectionArgs = {rewardItem.getRewardId()};
		this.writableDatabase.update(
				REWARD_ITEM_TABLE_NAME , 
				values, 
				C_REWARD_ID + " = ? " , 
				selectionArgs);
	}

	/**
	 * Applies only to run-type rows not yet in the run state, so the first run time is kept and
	 * install-type rows are untouched. A run-type row still in the default state also moves
	 * straight to run.
	 */
	public void updateRunningTime(String packageName, long runningTime) {
		Log.v(TAG, "updateRunningTime() is called. package name is " + packageName);
		ContentValues values = new ContentValues();
		values.put(C_REWARD_APP_STATE, Consts.REWARD_APP_STATE_RUN);
		values.put(C_PKG_RUN_TIME, runningTime);
		String[] selectionArgs = { packageName, String.valueOf(Consts.REWARD_APP_TYPE_RUN), String.valueOf(Consts.REWARD_APP_STATE_RUN) };
		int rows = this.writableDatabase.update(
				AD_JOIN_COMPLETE_TABLE_NAME,
				values,
				C_PKG_NAME + " = ? AND " + C_REWARD_APP_TYPE + " = ? AND "  + C_REWARD_APP_STATE + " != ?",
				selectionArgs);
		Log.d(TAG, "updateRunningTime() The number of rows affected : " + rows);
	}
	
	/**
	 * Opens atom.db at DATABASE_VERSION. The static instance is created on the first call and
	 * reused, so later context arguments are ignored.
	 */
	static class DatabaseHelper extends SQLiteOpenHelper {
		private static DatabaseHelper instance = null;

		static DatabaseHelper getInstance(Context context) {
			if(null == instance) {
				instance = new DatabaseHelper(context);
			}
			return instance;
		}
		private DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			Log.v(TAG,  "DatabaseHelper instance is created.");
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v(TAG, "onCreate() method is called.");
			this.createTable(db);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.v(TAG, "onUpgrade() method is called.");
			int version = oldVersion;
			// Runs one step per version from oldVersion up to newVersion - 1. For example, an
			// upgrade from 1 to 2 runs case 1 once, then stops at version 2. Versions without a
			// step fall to default and do nothing.
			while (version < newVersion) {
				switch (version) {
				case 1:
					upgrade1To2(db);
					break;
				default:
					break;
				}
				version++;
			}
		}
		/**
		 * Creates both new tables, copies each row of the version-1 REWARD table into atom_reward,
		 * then drops REWARD. Copied rows take pkgName as package name, the old _id as reward ID,
		 * type 0, the old state, run_time -1 and the current time as join time.
		 */
		private void upgrade1To2(SQLiteDatabase db) {
			StringBuffer insertStatementBuffer;
			String insertStatement;
			Log.w(TAG, "Database upgrade from 1 to 2");
			try {
				this.createTable(db);

				Log.w(TAG, "Database is migrating...");
				insertStatementBuffer = new StringBuffer()
						.append("INSERT INTO ")
						.append(AD_JOIN_COMPLETE_TABLE_NAME)
						.append("   (")
						.append("        package_name                                         , installed_time                                     , run_time                                           , reward_id                                          , reward_app_type                                    , reward_app_state                                   , ad_join_time        )")
						.append("                           SELECT ")
						// package_name, installed_time, run_time, ...
						.append("                                                   pkgName /* mapping to package_name */                , installed_time /* mapping to installed_time*/      , ")
						.append("-1 /* run_time */                                  , _id /* mapping to reward id */                     , ")
						.append("0 /* reward_app_type 0 is install */               , state /* mapping to */                             , ? /* ad_join_time */                           ")
						.append("                           FROM     ")
						.append("                                                REWARD\t                                       ");

				insertStatement = insertStatementBuffer.toString();
				// The single ? in the SELECT list is bound to the migration time, so every copied
				// row shares one ad_join_time.
				Object[] bindArgs = { System.currentTimeMillis() };
				db.execSQL(insertStatement, bindArgs);
				db.execSQL("DROP TABLE REWARD");
				Log.w(TAG, "Old database(version 1) was dropped.");
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				db.execSQL("DROP TABLE IF EXISTS ATOM_REWARD");
				db.execSQL("DROP TABLE IF EXISTS " + REWARD_ITEM_TABLE_NAME);
				this.createTable(db);
			}
		}

		/**
		 * Times default to -1 until updateInstalledTime or updateRunningTime sets them, and state
		 * defaults to 0. reward_id is UNIQUE in both tables, which the replace-on-insert and the
		 * single-row updates rely on.
		 */
		private void createTable(SQLiteDatabase db) {
			Log.v(TAG, "createTable() method is called.");
			final String DATABASE_CREATE_AD_JOIN_COMPLETE = "CREATE TABLE "
					+ AD_JOIN_COMPLETE_TABLE_NAME + "(" + C_ID + " INTEGER PRIMARY KEY ,"
					+ C_PKG_NAME + " TEXT NOT NULL , " + C_PKG_INSTALLED_TIME + " INTEGER DEFAULT -1 , "
					+ C_PKG_RUN_TIME + " INTEGER DEFAULT -1 ," + C_REWARD_ID + " TEXT NOT NULL UNIQUE,"
					+ C_REWARD_APP_TYPE + " INTEGER NOT NULL ," + C_REWARD_APP_STATE + " INTEGER DEFAULT 0 ,"
					+ C_AD_JOIN_TIME + " INTEGER NOT NULL"
					+ ")";
			final String DATABASE_CREATE_REWARD_ITEM = 
					"CREATE TABLE " + REWARD_ITEM_TABLE_NAME + " ( "
					+ C_ID		 + "  INTEGER PRIMARY KEY, "
					+ C_REWARD_ID + " TEXT NOT NULL UNIQUE, "
					+ C_REWARD_SEQUENCE + " INTEGER DEFAULT 0, "
					+ C_REWARD_ACK + " INTEGER DEFAULT 0 )";
			db.execSQL(DATABASE_CREATE_AD_JOIN_COMPLETE);
			db.execSQL(DATABASE_CREATE_REWARD_ITEM);
		}
	}
}
