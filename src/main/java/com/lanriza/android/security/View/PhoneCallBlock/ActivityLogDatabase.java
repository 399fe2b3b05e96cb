/*
 * Stores activity log entries in one SQLite table, activity_logs, in the database logs_db. Each
 * row keeps the event type's enum name, a text and a time in epoch milliseconds. insertLogEntry
 * writes one row, and getLogEntries reads back only the call-blocked and SMS-blocked rows,
 * building each through buildLogEntry. clearLogs deletes that same subset through deleteLogs. Each
 * public method opens the database from this helper and closes it before returning.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityLogDatabase extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    private static final String ACTIVITY = "activity";

    private static final String MESSAGE = "message";

    private static final String LOG_TIME = "log_time";

    public ActivityLogDatabase(Context context) {
        super(context, "logs_db", null, DATABASE_VERSION);
    }

    /**
     * Reads columns by position, in the order onCreate defines them: 0 id, 1 activity, 2 message,
     * 3 log_time. A stored activity that is not an EventType constant name makes valueOf throw
     * IllegalArgumentException.
     */
    private LogEntry buildLogEntry(Cursor cursor) {
        LogEntry entry = new LogEntry();
        entry.setType(EventType.valueOf(cursor.getString(1)));
        entry.setMessage(cursor.getString(2));
        entry.setTime(new Date(cursor.getLong(3)));

        return entry;
    }

    private void deleteLogs(String whereClause) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            // The returned row count is only logged, at verbose level.
            int count = db.delete("activity_logs", whereClause, null);
            Log.v("ActivityLog", "Deleted " + count + " rows from activity_logs");
        }
    }

    public List<LogEntry> getLogEntries() {
        SQLiteDatabase db = this.getReadableDatabase();

        List<LogEntry> entries = new ArrayList<LogEntry>();
        
        if (db != null) {
            // Compares against enum names, the same strings insertLogEntry stores through
            // toString. There is no ORDER BY, so rows come back in whatever order SQLite returns
            // them.
            Cursor cursor = db.rawQuery("SELECT * FROM activity_logs WHERE activity = '" + EventType.SMSBlocked
                    + "' OR activity = '" + EventType.CallBlocked + "'", null);
            if (cursor != null) {
                try {
                    // On an empty result moveToFirst leaves the cursor after the last row, so the
                    // loop never runs and an empty list is returned. An exception while building
                    // an entry ends the loop but keeps the entries read so far.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        entries.add(buildLogEntry(cursor));
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.close();
            }

            db.close();
        }
        return entries;
    }

    public void insertLogEntry(LogEntry entry) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Stores getDescription rather than the raw message, so the four protection and
        // auto-update types are saved with their fixed texts. The time goes in as milliseconds,
        // which buildLogEntry turns back into a Date.
        values.put(ACTIVITY, entry.getType().toString());
        values.put(MESSAGE, entry.getDescription());
        values.put(LOG_TIME, entry.getTime().getTime());

        if (db != null) {
            db.insert("activity_logs", null, values);
            db.close();
        }
    }
    
    public void clearLogs() {
        deleteLogs(ACTIVITY + " = '" + EventType.SMSBlocked + "' OR " + ACTIVITY + " = '" + EventType.CallBlocked
                + "'");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE activity_logs(id INTEGER PRIMARY KEY, activity STRING, message STRING, log_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every log row and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS activity_logs");
        onCreate(db);
    }
}
