/*
 * Callbacks a Wi-Fi check screen gets for status text and scan completion.
 */
package com.lanriza.android.security.View.Wifi;

public interface WifiView {
    void onScanFinished();
    void showStatus(final String status);
}
