/*
 * Each broadcast posts a reminder notification whose tap opens the main screen. An intent for
 * MainActivity is wrapped in a PendingIntent, set as the notification's content intent, and posted
 * through NotificationManager under a fixed id.
 */
package com.lanriza.android.security.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.lanriza.android.security.R;
import com.lanriza.android.security.View.MainScan.MainActivity;

/**
 * Target of the repeating open-app alarm: posts a reminder to open the app, which opens the main
 * screen.
 */
public class NotifiOpenAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP closes any screens above an existing MainActivity in its task, so a second
        // main screen is not stacked on top.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(context.getString(R.string.notifi_open_app));
        notificationBuilder.setContentText(context.getString(R.string.notifi_open_app_detail));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(Color.parseColor("#11a40c"));
        notificationBuilder.setSmallIcon(R.drawable.ic_scan_app_install);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A later broadcast posts under the same id, so its reminder replaces the earlier one
        // rather than adding another.
        notificationManager.notify(122313, notificationBuilder.build());
    }
}
