package com.lanriza.android.security.systemcheck;

import android.app.Activity;
import android.provider.Settings;

import com.lanriza.android.security.Utils.AppSettings;

import java.io.File;

/**
 * This class will check the security status of the device
 * The details to check include if USB is debugging
 * and if apps from unknown sources are allowed and if
 * the phone is rooted
 */

public class SecurityStatusChecker {

    private Activity activity;

    public SecurityStatusChecker(Activity activity) {
        this.activity = activity;
    }


    /**
     * Check the system security.
     *
     * @return the security details.
     *  position 0 is true if USB debugging is enabled,
     *  position 1 is true if apps from unknown sources are allowed,
     *  position 2 is true if the phone is rooted.
     *  Items ignored in the settings are reported as false.
     */
    public boolean[] checkSecuritySettings(){
        // Only positions 0 to 2 are written, so position 3 is always false.
        boolean securities[]= new boolean[4];
        boolean adbEnabled= false;

        try {
            // Any failure reading the setting leaves adbEnabled false.
            int adbSetting = android.provider.Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ADB_ENABLED,
                    0);
            adbEnabled= (adbSetting == 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean unknownAppsEnabled=(Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1);
        boolean rooted= isRooted();
        securities[0]= adbEnabled;
        securities[1]= unknownAppsEnabled;
        securities[2]= rooted;



        // Each check uses contains on the whole string, so "13" clears positions 0 and 2. Digit 1
        // maps to position 0, 2 to 1, and 3 to 2.
        String flags = AppSettings.getFlags(activity);
        if(flags.contains("1")){
            //if item 1 is selected, set to not enabled
            securities[0]= false;
        }

        if(flags.contains("2")){
            //if item 2 is selected, set to not enabled
            securities[1]= false;
        }
        if(flags.contains("3")){
            //if item 3 is selected, set to not enabled
            securities[2]= false;
        }




        return securities;

    }

    /**
     * True as soon as a file named su exists in any listed directory; false if none does.
     */
    public boolean isRooted() {

        boolean isRooted= false;

        if(!isRooted) {
            // look for the su binary in the usual locations
            String[] paths = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
                    "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    return true;
                }
            }
            return isRooted;

        }

        return isRooted;
    }
}
