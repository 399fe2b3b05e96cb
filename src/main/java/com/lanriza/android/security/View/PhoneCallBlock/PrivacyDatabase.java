/*
 * Keeps four phone number lists in four same-shaped tables of the SQLite database privacy_db: call
 * white list, call black list, SMS white list and SMS black list. Each public method only picks a
 * table name and passes it to one of three private helpers, so every list behaves the same. Each
 * helper opens the database, does one operation and closes it again.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDatabase extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String PHONE_NO = "phone_no";

    public PrivacyDatabase(Context context) {
        super(context, "privacy_db", null, DATABASE_VERSION);
    }

    /**
     * phone_no has no uniqueness constraint, so inserting a number twice stores two rows. Callers
     * have to check for duplicates first.
     */
    private void insertNumber(String tableName, String number) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(PHONE_NO, number);

        if (db != null) {
            db.insert(tableName, null, values);
            db.close();
        }
    }

    private void deleteNumber(String tableName, String number) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            // The number is bound as a ? argument and matched exactly, and every row holding that
            // value is deleted, duplicates included.
            db.delete(tableName, PHONE_NO + " = ?", new String[] { number });
            db.close();
        }

    }

    private List<String> queryNumbers(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();

        List<String> phoneNumbers = new ArrayList<String>();

        if (db != null) {
            // The table name is concatenated into the SQL; the only names passed in are the four
            // fixed ones from the public methods.
            Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
            if (cursor != null) {
                try {
                    // An empty table leaves the cursor after the last row, so the loop is skipped
                    // and an empty list is returned. Column 1 is phone_no, after id at 0.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        phoneNumbers.add(cursor.getString(1));
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.close();
            }
            db.close();
        }

        return phoneNumbers;
    }

    public List<String> getCallWhiteList() {
        return queryNumbers("call_white_list");
    }

    public void addCallWhiteListNumber(String number) {
        insertNumber("call_white_list", number);
    }

    public List<String> getCallBlackList() {
        return queryNumbers("call_black_list");
    }

    public void addCallBlackListNumber(String number) {
        insertNumber("call_black_list", number);
    }

    public List<String> getSmsWhiteList() {
        return queryNumbers("sms_white_list");
    }

    public void addSmsWhiteListNumber(String number) {
        insertNumber("sms_white_list", number);
    }

    public List<String> getSmsBlackList() {
        return queryNumbers("sms_black_list");
    }

    public void addSmsBlackListNumber(String number) {
        insertNumber("sms_black_list", number);
    }
    
    public void removeSmsWhiteListNumber(String number) {
        deleteNumber("sms_white_list", number);
    }
    
    public void removeSmsBlackListNumber(String number) {
        deleteNumber("sms_black_list", number);
    }
    
    public void removeCallBlackListNumber(String number) {
        deleteNumber("call_black_list", number);
    }
    
    public void removeCallWhiteListNumber(String number) {
        deleteNumber("call_white_list", number);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // An id declared INTEGER PRIMARY KEY aliases SQLite's rowid, so each insert gets an id
        // assigned automatically.
        db.execSQL("CREATE TABLE call_white_list(id INTEGER PRIMARY KEY, phone_no TEXT )");
        db.execSQL("CREATE TABLE call_black_list(id INTEGER PRIMARY KEY, phone_no TEXT )");
        db.execSQL("CREATE TABLE sms_white_list(id INTEGER PRIMARY KEY, phone_no TEXT )");
        db.execSQL("CREATE TABLE sms_black_list(id INTEGER PRIMARY KEY, phone_no TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops all four lists with their numbers and recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS call_white_list");
        db.execSQL("DROP TABLE IF EXISTS call_black_list");
        db.execSQL("DROP TABLE IF EXISTS sms_white_list");
        db.execSQL("DROP TABLE IF EXISTS sms_black_list");
        onCreate(db);
    }
}
