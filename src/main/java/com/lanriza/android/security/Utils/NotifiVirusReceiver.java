package com.lanriza.android.security.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the repeating scan alarm: posts the scan reminder, which opens the main screen.
 */
public class NotifiVirusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new ScanAppInstallReceiver().showVirusNotification(context);
    }
}
