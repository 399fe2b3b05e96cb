package com.lanriza.android.security.Utils;

import android.app.Application;

/**
 * The application class named in the manifest. getInstance gives the running application once
 * onCreate has run.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
