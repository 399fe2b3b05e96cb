/*
 * Stores whitelisted apps in the whitelist table of whitelist.db and converts its rows to and from
 * LockedApp. Reads return every row in table order, adds insert a package name and label, and
 * removals delete by package name. Each method opens the database and closes it itself.
 */
package com.lanriza.android.security.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanriza.android.security.applist.LockedApp;

import java.util.ArrayList;

public class WhiteListDbHelper extends SQLiteOpenHelper {

    public WhiteListDbHelper(Context context) {
        // Version 1: a higher value makes onUpgrade run, which drops the table.
        super(context, "whitelist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql =
                "create table whitelist(id integer primary key autoincrement, package_name text,name text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every stored whitelist entry is discarded on upgrade, because the table is dropped and
        // then created again empty.
        db.execSQL("DROP TABLE IF EXISTS whitelist");
        onCreate(db);
    }


    public ArrayList<LockedApp> getWhiteList() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<LockedApp> lockedApps = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from whitelist",null);
        if (cursor.moveToFirst()) {
            do {
                LockedApp lockedApp = new LockedApp();
                // Columns follow create order: id, package_name, name.
                lockedApp.setId(cursor.getInt(0));
                lockedApp.setPackageName(cursor.getString(1));
                lockedApp.setLabel(cursor.getString(2));
                lockedApps.add(lockedApp);
            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return lockedApps;
    }

    public void addToWhiteList(LockedApp lockedApp) {
    	try {
    		// An entry missing either its package name or its label is skipped without error, so
    		// nothing is inserted and the caller is not told.
    		if (lockedApp.getPackageName() != null && lockedApp.getLabel() != null) {
    			SQLiteDatabase db = this.getWritableDatabase();
    			
    			// Placeholders bind the values, and no duplicate check is made, so adding the same
    			// package twice stores two rows.
    			db.execSQL("insert into whitelist(package_name,name) values (?,?)",
    					new Object[]{lockedApp.getPackageName(), lockedApp.getLabel()});
    			db.close();
    		}
		} catch (Exception e) {
			// Any failure during open or insert is only printed, so the method returns normally
			// either way.
			e.printStackTrace();
		}
        
    }

    public void removeFromWhiteList(LockedApp lockedApp) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Every row with this package name is deleted, including any duplicates; an unknown name
        // deletes nothing.
        db.execSQL("delete from whitelist where package_name = ?", new Object[]{lockedApp.getPackageName()});
        db.close();
    }
}
