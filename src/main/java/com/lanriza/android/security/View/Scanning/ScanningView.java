/*
 * Callbacks through which the scan presenter reports per-app progress and running totals, each
 * with a percent.
 */
package com.lanriza.android.security.View.Scanning;

public interface ScanningView {
    public void updateAppScan(String appPosition,String appName,int percent);
    public void updateScanProgress(String virusNumber,String threatsNumber,String junkFileSize,int percent);
}
