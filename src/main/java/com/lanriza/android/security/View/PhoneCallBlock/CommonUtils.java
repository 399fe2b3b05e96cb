/*
 * Static helpers for the blocking screens: string preferences kept in named SharedPreferences
 * files, resource and font lookups, and an MD5 hex digest with a package-name check built on it.
 * It also matches phone numbers against a list, and saveLogEntry writes a timestamped entry
 * through ActivityLogDatabase.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.PhoneNumberUtils;

import com.lanriza.android.security.Utils.MyApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    public static synchronized void savePreference(final Context context,
            final String prefName, final String key, final String value) {
        SharedPreferences settings = context.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);

        // commit writes to disk before returning, and the synchronized method makes concurrent
        // saves through this helper run one at a time.
        settings.edit().putString(key, value).commit();
    }
    
    public static String getPreference(Context context, String prefName,
            String key) {
        SharedPreferences settings = context.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        // Returns null when the key has never been saved.
        return settings.getString(key, null);
    }

    
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }
    
    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Get bold type face
     */
    public static Typeface getBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-BoldCondensed.ttf");
    }
    
    /**
     * Get Light type face
     */
    public static Typeface getLightTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
    }

    /**
     * Returns the lowercase hex MD5 of the input's bytes in the platform default charset, two
     * digits per byte, so 32 characters. If MD5 is unavailable it returns an empty string. Masking
     * with 0xFF turns a negative byte into 0 to 255, and values below 16 get a leading zero, so
     * 0x0A becomes "0a" rather than "a".
     */
    public static String md5(String input) {
        String ret = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input.getBytes());
            byte[] md5hash = md5.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : md5hash) {
                String hex = Integer.toHexString(b & 0xFF);

                while (hex.length() < 2) {
                    hex = "0" + hex;
                }

                sb.append(hex);
            }
            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sums the character codes of the package name's MD5 hex digest, each multiplied by len. With
     * a 32-character digest, len is 32 plus the 2 characters of "*$", giving 34. The total is
     * compared against a fixed constant. Only a match reaches the final return true.
     */
    public static boolean verifyPackageChecksum() {
        String pName = CommonUtils.md5(MyApplication.getInstance().getPackageName());
        int checkSum = 0;
        int len = pName.length() + "*$".length();
        for (char c : pName.toCharArray()) {
            checkSum += c * len;
        }

        if (checkSum != 73406) {
            String validKey = null;
            // Dereferencing the null key throws when the checksum does not match
            if ((validKey + validKey.toCharArray()[validKey.length()]).length() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * PhoneNumberUtils.compare treats numbers as equal when they are identical enough for caller
     * ID purposes, not by string equality. An empty list returns false.
     */
    public static boolean isNumberInList(final String referenceNumber,
            final List<String> list) {
        for (String numberInList : list) {
            if (PhoneNumberUtils.compare(referenceNumber, numberInList)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void saveLogEntry(Context context, EventType eventType, String description) {
    	// A new helper is built for every call, and insertLogEntry opens and closes the database
    	// itself. Only SQLiteDatabaseLockedException is swallowed, which drops the entry. Other
    	// exceptions reach the caller.
    	try {
	        ActivityLogDatabase db = new ActivityLogDatabase(context);
	        LogEntry entry = new LogEntry();
	        entry.setTime(new Date());
	        entry.setType(eventType);
	        entry.setMessage(description);
	        db.insertLogEntry(entry);
    	} catch (SQLiteDatabaseLockedException e) {
    		// Update interrupted by lock, just ignore
    	}
    }
}
