package com.lanriza.android.security.applist;

public class LockedApp {
    private String packageName;
    private String label;
    private int lockType;

    /**
     * Leaves both strings null and lockType at 0 until the setters run.
     */
    public LockedApp() {
    }

    public LockedApp(String packageName, String lablel) {
        this.packageName= packageName;
        this.label= lablel;
    }

    public String getPackageName() {
        return packageName;
    }


    public void setLockType(int lockType) {
        this.lockType= lockType;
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
