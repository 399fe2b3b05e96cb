package com.lanriza.android.security.context;

import android.app.Activity;

/**
 * Holds the activity it was created with.
 */

public class ActivityHolder{
    private Activity activity;

    /**
     * Stores the reference as given, with no copy or null check.
     */
    public ActivityHolder(Activity activity){
        this.activity = activity;
    }
}
