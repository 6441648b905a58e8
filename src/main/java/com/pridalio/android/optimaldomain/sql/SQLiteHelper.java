package com.pridalio.android.optimaldomain.sql;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 최적 Domain DB의 Table을 생성한다. Table 이름은 SQLManager의 Query와 일치해야 한다.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                        DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"enum_group", "enum_db_type", "enum_target_domain"}) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT UNIQUE)");
        }
        db.execSQL("CREATE TABLE tbl_domain_group (id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, "
                + "db_type_id INTEGER, target_domain_id INTEGER, UNIQUE (group_id, db_type_id, target_domain_id))");
        db.execSQL("CREATE TABLE tbl_raw_data (start_date INTEGER, finish_date INTEGER, domain_group_id INTEGER, "
                + "error_id INTEGER, usim_country_code TEXT, locale_code TEXT, carrier_code TEXT, os_type TEXT)");
        db.execSQL("CREATE TABLE tbl_analyzed_data (date INTEGER, domain_group_id INTEGER UNIQUE, "
                + "response_time_ms INTEGER, timeout_ratio REAL, latest_timeout INTEGER, standard_deviation REAL, "
                + "result REAL, response_time_ms_pos REAL, timeout_ratio_pos REAL, standard_deviation_pos REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
