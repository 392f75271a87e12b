/*
 * Manages the SQLite file timer.db at schema version 1, which holds a single TimePlans table;
 * SQLiteOpenHelper calls onCreate when the file is first made and onUpgrade when DB_VERSION is
 * higher than the stored version.
 */
package com.brivitix.timer.Util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "TimePlans";
    private static final String DB_NAME = "timer.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        final String CREATE_TABLE_SQL = "create table if not exists "
                + TABLE_NAME
                + " (Id integer primary key, name text, totalSec integer, tipSound text, isUseSubActionTimer integer)";
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * 删除原来的表，创建新表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;
        // Dropping before recreating discards every stored plan on any version change, so raising
        // DB_VERSION empties the table.
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }
}
