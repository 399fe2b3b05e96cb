package com.lanriza.android.security.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lanriza.android.security.View.CreatePIN.CreatePinActivity;

/**
 * Runs while apps are locked. Once a second it looks at the app in front and, when a locked one
 * has come to the front, opens the PIN screen for it.
 */
public class LockAppService extends Service {
    private Handler handler;
    /**
     * The app last seen in front, other than this one. The PIN screen is opened once per visit, so
     * the app unlocked there is not asked for again while it stays in front.
     */
    private String lastApp = "";
    private Runnable checkTask = new CheckTask();

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        handler.post(checkTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkTask);
    }

    class CheckTask implements Runnable {
        @Override
        public void run() {
            String topApp = AppUtils.getForegroundActivity(LockAppService.this);
            // The PIN screen itself is in front while the user types: the visit goes on.
            if (!topApp.equals("") && !topApp.equals(getPackageName()) && !topApp.equals(lastApp)) {
                lastApp = topApp;
                if (AppUtils.isLockedApp(LockAppService.this, topApp)) {
                    Intent intent = new Intent(LockAppService.this, CreatePinActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.lanriza.android.security.top_app_open", topApp);
                    startActivity(intent);
                }
            }
            handler.postDelayed(this, 1000);
        }
    }
}
