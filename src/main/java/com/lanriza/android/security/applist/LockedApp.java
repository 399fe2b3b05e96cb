/*
 * Value object for one locked app, holding its package name, label and an integer id;
 * AppLockManager passes it to the whitelist store and reads lists of it back.
 */
package com.lanriza.android.security.applist;

public class LockedApp {
    private String packageName;
    private String label;
    private int id;

    /**
     * Leaves both strings null and id at 0 until the setters run.
     */
    public LockedApp() {
    }

    /**
     * Leaves id at 0; only setId changes it.
     */
    public LockedApp(String packageName, String label) {
        this.packageName= packageName;
        this.label= label;
    }

    public String getPackageName() {
        return packageName;
    }


    public void setId(int id) {
        this.id= id;
    }

    public void setPackageName(String packageName) {
        this.packageName= packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label= label;
    }

}
