/*
 * Keeps queued request JSON in a SQLite table whose name is the database name, so callers can add
 * a request, read the oldest one and delete it once handled. Each queue method locks the helper,
 * so calls on one instance run one at a time. The table is created on first open, and a version
 * change drops and recreates it.
 */
package com.pridalio.android.analytics.queue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pridalio.android.analytics.model.RequestData;

import java.util.ArrayList;
import java.util.List;

class SqlLiteHelper extends SQLiteOpenHelper {
    
    static final String TAG = SqlLiteHelper.class.getSimpleName();
    
    String mTableName = null;
    int mCount = 0;
    List<RequestData> mRequestDataList = new ArrayList<RequestData>();
    
    public SqlLiteHelper(Context context, String dbName, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, dbName, cursorFactory, version);
        // Must be set here because onCreate and the queries all build their SQL from this name.
        mTableName = dbName;
    }

    public void addRequest(RequestData data) {
        synchronized(this) {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("data", data.getJsonData());
            // Only the JSON is stored; the autoincrement id is assigned by SQLite and regdate
            // stays null.
            db.insert(mTableName, null, values);            
        }          
    }

    public void deleteRequest(RequestData data) {
        synchronized(this) {
            SQLiteDatabase db = getWritableDatabase();
            // Matches on the id that getFirstRequest read back; if no row has that id, nothing is
            // removed.
            db.delete(mTableName, "id=?", new String[] {String.valueOf(data.getId())});
        }        
    }
    
    public int getCount() {
    	synchronized(this) {
    		int count = 0;

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select count(*) from " + mTableName, null);
            // A count(*) query returns one row even for an empty table, so an empty table gives 0.
            if(cursor.moveToFirst()) {
            	count = cursor.getInt(0);
            }
            cursor.close();
            
    		return count;
    	}
    }
    
    public RequestData getFirstRequest() {
        synchronized(this) {
            RequestData reqData = null;
            
            SQLiteDatabase db = getReadableDatabase();
            // Autoincrement ids only grow, so the lowest id is the oldest request. When the table
            // is empty the method returns null.
            Cursor cursor = db.rawQuery("select id, data, regdate from " + mTableName + " order by id limit 1", null);
            
            if(cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                String data = cursor.getString(1);
                
                reqData = new RequestData();
                reqData.setId(id);
                reqData.setJsonData(data);
            }
            cursor.close();
                
            return reqData;
        }
    }
         
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table " + mTableName + "( " +
                " id integer primary key autoincrement, " +
                "  data text, " +
                "  regdate datetime " +
                " ) ";
        
        db.execSQL(sql);
        Log.d(TAG, mTableName + " db created...");
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every queued request, whatever the old and new versions are.
        db.execSQL("drop table if exists " + mTableName); 
        Log.d(TAG, mTableName + " db upgraded...");
        
        onCreate(db); 
    }
}
