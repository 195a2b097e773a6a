/*
 * Opens adtask.db with a single pendingtask table and adds a row for each install task that is
 * still awaiting a result. with() builds a new helper on the application context on every call,
 * and InsertUCID opens, writes and closes the database in one step. A version change drops the
 * table and creates it again, so pending rows are lost on upgrade.
 */
package com.lanlador.mylibrary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of install tasks waiting for the server's decision.
 */
public class ADSQLHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "adtask.db";
    public static final String TABLE_PENDING = "pendingtask";
    private static final int DATABASE_VERSION = 1;

    /**
     * Uses the application context so the helper never holds on to an Activity.
     */
    public static ADSQLHelper with(Context context) {
        return new ADSQLHelper(context.getApplicationContext());
    }

    public ADSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PENDING + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ucid INTEGER, "
                + "title TEXT, "
                + "pg TEXT, "
                + "amt INTEGER, "
                + "taketime TEXT, "
                + "expiretime TEXT, "
                + "status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING);
        onCreate(db);
    }

    /**
     * status is always written as "pending" and id comes from AUTOINCREMENT, so two calls with the
     * same ucid store two rows.
     */
    public void InsertUCID(int ucid, String title, String pg, int amt, String taketime, String expiretime) {
        ContentValues values = new ContentValues();
        values.put("ucid", ucid);
        values.put("title", title);
        values.put("pg", pg);
        values.put("amt", amt);
        values.put("taketime", taketime);
        values.put("expiretime", expiretime);
        values.put("status", "pending");
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_PENDING, null, values);
        close();
    }
}
