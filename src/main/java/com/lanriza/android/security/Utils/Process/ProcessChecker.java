package com.lanriza.android.security.Utils.Process;

import android.content.Context;
import android.os.Build;

import com.lanriza.android.security.Utils.AppSettings;

/**
 * Tells whether the app in front is one the user has locked.
 */
public class ProcessChecker {

    /**
     * True when the package is in the locked list.
     */
    public static boolean isLockedPackage(Context context, String packageName) {
        for (String locked : AppSettings.getLockedPackages(context).split("-")) {
            if (!locked.equals("") && locked.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the activity class name (what below API 21 names the app in front) belongs to a
     * locked package. From API 21 the app in front is named by its package, which this must not
     * match: com.example.maps.go is not com.example.maps.
     */
    public static boolean isLockedActivity(Context context, String className) {
        for (String locked : AppSettings.getLockedPackages(context).split("-")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !locked.equals("") && className.startsWith(locked + ".")) {
                return true;
            }
        }
        return false;
    }
}
