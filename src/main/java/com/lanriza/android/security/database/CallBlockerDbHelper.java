/*
 * Creates and reads the callbloker table in callblocker.db, turning each row into a BlockedApp. An
 * upgrade drops and recreates the table, so any stored rows are lost.
 */
package com.lanriza.android.security.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanriza.android.security.blocklist.BlockedApp;

import java.util.ArrayList;

public class CallBlockerDbHelper extends SQLiteOpenHelper {

    public CallBlockerDbHelper(Context context) {
        // Version 1: raising this number makes onUpgrade run on the next open.
        super(context, "callblocker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql =
                "create table callbloker(id integer primary key autoincrement, name text,phone_number text,type_block integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping before recreating makes every upgrade start from an empty table.
        db.execSQL("DROP TABLE IF EXISTS callbloker");
        onCreate(db);
    }


    public ArrayList<BlockedApp> getCallBlockers() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<BlockedApp> blockedApps = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from callbloker",null);
        // moveToFirst returns false for an empty table, so the loop is skipped and an empty list
        // is returned; columns map id to id, name to label, phone_number to package name and
        // type_block to status.
        if (cursor.moveToFirst()) {
            do {
                BlockedApp blockedApp = new BlockedApp();
                blockedApp.setId(cursor.getInt(0));
                blockedApp.setLabel(cursor.getString(1));
                blockedApp.setPackageName(cursor.getString(2));
                blockedApp.setStatus(cursor.getInt(3));
                blockedApps.add(blockedApp);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return blockedApps;
    }
}
