/*
 * Handles broadcasts whose data string contains "package:". It strips that prefix to get the
 * package name, posts a notification about the app and saves the install time in AppSettings. It
 * then posts a separate virus-scan notification when AppSettings reports that one is due. The app
 * notice has two variants. If the package requests any of five listed permissions, it opens
 * AppDetailActivity with the package id; otherwise it opens the app's own launch intent. Packages
 * matched by AppUtils.isExcludedPackage skip the permission check and always get the first
 * variant. Lookup and parsing failures are logged and swallowed.
 */
package com.lanriza.android.security.Utils;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanriza.android.security.R;
import com.lanriza.android.security.View.MainScan.MainActivity;
import com.lanriza.android.security.View.Optimize.AppDetailActivity;

public class ScanAppInstallReceiver extends BroadcastReceiver {

    /**
     * Overwritten by every onReceive call with the broadcast's data string.
     */
    String data = "";


    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast without data gives null, so contains throws; the catch below logs it and
        // nothing is posted.
        data = intent.getDataString();
        try {
            if (data.contains("package:")) {
                // Example: "package:com.example.app" becomes "com.example.app".
                data = data.replace("package:", "");
                showInstalledAppNotification(context, data);
                AppSettings.saveInstallTime(context);
                if (AppSettings.isVirusScanDue(context)) {
                    showVirusNotification(context);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Tapping opens MainActivity and clears any activities above it. FLAG_ONE_SHOT lets the
     * PendingIntent fire only once, and the fixed id 122312 replaces any earlier virus notice.
     */
    void showVirusNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setContentTitle(context.getString(R.string.notifi_virus));
        notificationBuilder.setContentText(context.getString(R.string.notifi_virus_detail));


        notificationBuilder.setAutoCancel(true);
        // Both branches set the same small icon; only the accent color depends on the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(Color.parseColor("#11a40c"));
            notificationBuilder.setSmallIcon(R.drawable.ic_scan_app_install);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_scan_app_install);
        }
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_risk_optimize));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(122312, notificationBuilder.build());
    }

    /**
     * status 0 means none of the listed permissions was found, or the package was excluded or not
     * found; 1 means at least one was requested.
     */
    private void showInstalledAppNotification(Context context, String packageID) {
        int status = 0;
        PackageManager pm = context.getPackageManager();
        if (!AppUtils.isExcludedPackage(packageID)) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageID, PackageManager.GET_PERMISSIONS);
                String[] importantPermissions = {
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_CONTACTS,
                };

                // A single requested permission from the list is enough to set status to 1.
                for (String p : importantPermissions) {
                    // An app that requests no permissions has a null array and is safe.
                    if (packageInfo.requestedPermissions == null) break;
                    for (String pt : packageInfo.requestedPermissions) {
                        if (p.equals(pt)) {
                            status = 1;
                            // Leaves only the inner loop; the outer loop keeps going, but status
                            // cannot go back to 0.
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Intent intent = null;
        if (status == 0) {
            // The launch intent is null for packages without a launcher activity; the notice is
            // then posted with no tap action.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageID);
        } else {
            intent = new Intent(context, AppDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id_install_app", packageID);
        }
        PendingIntent pendingIntent = null;
        if (intent != null) {
            // Using the package hash as the request code gives each package its own PendingIntent
            // instead of reusing another package's.
            pendingIntent = PendingIntent.getActivity(context, packageID.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
        }

        try {
            // If the package is gone by now, the lookup throws and no notice is posted.
            ApplicationInfo ai = pm.getApplicationInfo(packageID, 0);
            String applicationName = pm.getApplicationLabel(ai).toString();


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            if (status == 0) {
                notificationBuilder.setContentTitle(context.getString(R.string.scan_app_install, applicationName));
                notificationBuilder.setContentText(context.getString(R.string.scan_app_install_detail));
            } else {
                notificationBuilder.setContentTitle(context.getString(R.string.scan_app_install_2, applicationName));
                notificationBuilder.setContentText(context.getString(R.string.scan_app_install_detail_2));
            }


            notificationBuilder.setAutoCancel(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(Color.parseColor("#11a40c"));
                notificationBuilder.setSmallIcon(R.drawable.ic_scan_app_install);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.ic_scan_app_install);
            }
            if (status == 0) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_safe_to_open));
            } else {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_anti_theft_not_activated));
            }

            notificationBuilder.setContentIntent(pendingIntent);


            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 4324 means each new install notice replaces the previous one.
            notificationManager.notify(4324, notificationBuilder.build());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
