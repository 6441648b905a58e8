/*
 * Keeps three SQLite tables for promotions: a blob cache keyed by a URL-encoded key with an expiry
 * string, a promotion JSON table, and a per-ad-space visibility table whose rows hide an ad space
 * forever or for one day. Every public method is synchronized on the helper, opens its own
 * database handle and closes it before returning, so callers need not open or close anything in
 * any order. Failures are logged through Tracer and turned into a default result (-1, null, an
 * empty list or "visible") instead of being thrown.
 */
package com.pridalio.android.analytics.promotion.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridalio.android.analytics.common.utils.Tracer;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PromotionSQLHelper extends SQLiteOpenHelper {
    private static final String TAG = "PromotionSQLHelper";
    private static final String DATABASE_NAME = "PROMOTION_DATA.db";
    private static final int DATABASE_VERSION = 1;
    private static final String KEY_ID = "key";
    private static final String KEY_RESOURCE = "resource";
    private static final String KEY_EXPIRE = "expire";
    /**
     * Formats "now" as UTC "yyyy-MM-dd HH:mm:ss" for the cleanup cutoff; expire values given to
     * setResource must use the same layout because the cleanup query compares them as text.
     */
    SimpleDateFormat mFormatter;

    public PromotionSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        mFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ResourceCache(" +
                "seq_id INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_ID + " TEXT NOT NULL, " + KEY_RESOURCE +
                " BLOB, " + KEY_EXPIRE + " DATE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS PromotionCache(" +
                "seq_id INTEGER PRIMARY KEY AUTOINCREMENT, promotion_id INTEGER NOT NULL, json TEXT NOT NULL, expire DATE)");
        // adspace_name is the primary key, so a second insert for the same name fails until its
        // row is deleted; regdate defaults to the insert time, which CURRENT_TIMESTAMP gives in
        // UTC.
        db.execSQL(" create table if not exists promotion_visivility  " +
                "( adspace_name text not null primary key,   " +
                " visible_type text not null,   " +
                " regdate      datetime not null default CURRENT_TIMESTAMP )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all cached and visibility data by dropping the three tables, then
        // rebuilds them.
        db.execSQL("DROP TABLE IF EXISTS ResourceCache");
        db.execSQL("DROP TABLE IF EXISTS PromotionCache");
        db.execSQL("DROP TABLE IF EXISTS promotion_visivility");

        onCreate(db);
    }

    /**
     * Inserts a hide marker for one ad space and returns the new row id, or -1 when the insert
     * fails (for example, the name already has a row) or an exception is logged.
     */
    public synchronized long addPromotionVisivility(String name, String visible) {
        SQLiteDatabase sqLiteDatabase = null;
        long id = -1;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("adspace_name", name);
            values.put("visible_type", visible);
            id = sqLiteDatabase.insert("promotion_visivility", null, values);
        } catch (Exception e) {
            Tracer.error(TAG, "@addPromotionVisivility" + e.getMessage());
        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
        }
        return id;
    }


    public synchronized void deletePromotionVisivility(String name) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            // Removing the row makes isPromotionVisible report the ad space as visible again.
            sqLiteDatabase.delete("promotion_visivility", "adspace_name = ?", new String[]{name});
        } catch (Exception e) {
            Tracer.error(TAG, "@deletePromotionVisivility" + e.getMessage());
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }

    /**
     * Returns false only when the ad space has an INVISIBLE_FOREVER row, or an INVISIBLE_24HR row
     * registered less than a day ago; any other row value, or no row, counts as visible.
     */
    public synchronized boolean isPromotionVisible(String name) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        int ret = 0;

        try {
            String sql =
                    " select count(1) " +
                            "FROM promotion_visivility " +
                            " where adspace_name = ? " +
                            " and ( visible_type = 'INVISIBLE_FOREVER' or " +
                            "       (visible_type = 'INVISIBLE_24HR' and regdate > datetime('now', '-1 day')) " +
                            "      )";

            sqLiteDatabase = this.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(name)});
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }

        } catch (Exception e) {
            Tracer.error(TAG, "@isPromotionVisible" + e.getMessage());
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
            if (cursor != null)
                cursor.close();
        }

        // On an error the count stays 0, so a failed lookup reports the ad space as visible.
        return ret <= 0;
    }

    /**
     * Lists every visibility row, including expired 24-hour ones, as "name+type+regdate" strings;
     * returns an empty list on error.
     */
    public synchronized List<String> getBlockedPromotionList() {
        List<String> ret = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;

        try {
            String sql =
                    " select adspace_name, visible_type, regdate " +
                            "FROM promotion_visivility " ;

            sqLiteDatabase = this.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, null);

            while(cursor.moveToNext()) {
                StringBuffer sb = new StringBuffer();
                sb.append(cursor.getString(0)).append("+" ).
                        append(cursor.getString(1)).append("+" ).
                        append(cursor.getString(2));
                ret.add(sb.toString());
            }

        } catch (Exception e) {
            Tracer.error(TAG, "@getBlockedPromotionList" + e.getMessage());
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    /**
     * key has no unique constraint, so repeated calls with one key add more rows; returns the row
     * id, or -1 on failure.
     */
    public synchronized long setResource(byte[] data, String key, String expire) {
        SQLiteDatabase sqLiteDatabase = null;
        long id = -1;
        try {
            sqLiteDatabase = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The key is stored URL-encoded, and getResource encodes its lookup key the same way
            // so the two match.
            values.put(KEY_ID, URLEncoder.encode(key, "UTF-8"));
            values.put(KEY_RESOURCE, data);
            values.put(KEY_EXPIRE, expire);
            id = sqLiteDatabase.insert("ResourceCache", null, values);
        } catch (Exception e) {
            Tracer.error(TAG, "@setResource" + e.getMessage());
        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
                sqLiteDatabase.close();
        }
        return id;
    }

    public synchronized byte[] getResource(String key) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor cursor = null;
        byte[] ret = null;

        try {
            String sql = "SELECT * FROM ResourceCache WHERE " + KEY_ID + "='" + URLEncoder.encode(key, "UTF-8") + "'";
            sqLiteDatabase = this.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(sql, null);

            // Column 2 is resource, given the column order seq_id, key, resource, expire; only the
            // first matching row is read, and expired rows are still returned until cleanup runs.
            // The result stays null when nothing matches or an error occurs.
            if (cursor != null && cursor.moveToFirst())
                ret = cursor.getBlob(2);
        } catch (Exception e) {
            Tracer.error(TAG, "@getResource" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    /**
     * Routes to the private cleanup under the helper's lock, so it cannot overlap the other
     * synchronized calls on this instance.
     */
    public synchronized void cleanupExpiredResource() {
        cleanupExpiredResourceCache();
    }

    //-------------------------------------------------------------------------
    //
    // Private Features
    //
    //-------------------------------------------------------------------------
    private void cleanupExpiredResourceCache() {
        SQLiteDatabase sqLiteDatabase = null;
        Date now = Calendar.getInstance().getTime();

        try {
            sqLiteDatabase = this.getWritableDatabase();
            // Rows whose expire is NULL are kept, since a NULL comparison is never true.
            sqLiteDatabase.delete("ResourceCache", KEY_EXPIRE + " < ?", new String[]{String.valueOf(mFormatter.format(now))});
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
    }
}
