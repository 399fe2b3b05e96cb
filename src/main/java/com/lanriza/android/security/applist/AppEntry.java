/*
 * Record of one app's package name, label and icon, set once in the constructor and exposed
 * through getters only, so an entry cannot change after creation.
 */
package com.lanriza.android.security.applist;

import android.graphics.drawable.Drawable;

public class AppEntry {
    private Drawable icon;
    private String packageName;
    private String label;

    public AppEntry(String packageName, String label, Drawable icon) {
        this.packageName= packageName;
        this.label= label;
        this.icon= icon;
    }


    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

}
