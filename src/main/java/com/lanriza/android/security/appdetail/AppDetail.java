/*
 * Plain holder for one app's icon, package name and label, filled only through setters; each field
 * stays null until its setter runs, and the getters return whatever was last set.
 */
package com.lanriza.android.security.appdetail;

import android.graphics.drawable.Drawable;

public class AppDetail {
    private Drawable icon;
    private String packageName;
    private String label;




    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }



    public String getPackageName() {
        return packageName;
    }

    /**
     * The argument named appName is stored as the label, so getLabel returns it.
     */
    public void setLabel(String appName) {
        this.label= appName;
    }

    public String getLabel() {
        return label;
    }
}
