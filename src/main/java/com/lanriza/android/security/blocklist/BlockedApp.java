/*
 * Mutable record of one app entry from the call blocker store: package name, label, an integer
 * status and an id, all set through setters; only package name and status can be read back.
 */
package com.lanriza.android.security.blocklist;

public class BlockedApp {
    private String packageName;
    private String label;
    private int status;
    private int id;

    public String getPackageName() {
        return packageName;
    }

    public void setId(int v) {
        id= v;
    }

    public void setLabel(String label) {
        this.label= label;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status= status;
    }

    public void setPackageName(String packageName) {
        this.packageName= packageName;
    }
}
