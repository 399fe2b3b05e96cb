/*
 * Runs the scan screen with Robolectric's native graphics and a paused choreographer, so the main
 * looper's clock alone moves the scan. The clock advances in 100 ms ticks while the test checks
 * the counter, current app name, percentage, ring drawing, the virus reminder and the hand-off to
 * Optimize. whitePixels renders the whole screen to a bitmap and counts white pixels inside the
 * ring's bounds, so the ring's growth can be measured. The second test destroys the screen
 * mid-scan and checks that no further steps happen.
 */
package com.lanriza.android.security;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.NotifiVirusReceiver;
import com.lanriza.android.security.View.Optimize.OptimizeActivity;
import com.lanriza.android.security.View.Scanning.ScaningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan, started from the main screen's bubble. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLicence.class)
public class ScanTest {

    private static String text(Activity scan, int id) {
        return ((TextView) scan.findViewById(id)).getText().toString();
    }

    /** White pixels in the ring's area of the drawn screen; the screen is written to target/scan-screen.png. */
    private static int whitePixels(Activity scan) throws Exception {
        // The decor view keeps its current size; only the pending layout is rerun before drawing.
        View screen = scan.getWindow().getDecorView();
        // With the choreographer paused, the texts' new sizes wait for a layout pass: run it here.
        screen.measure(MeasureSpec.makeMeasureSpec(screen.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screen.getHeight(), MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        // The bitmap matches the decor view one to one, so window coordinates index it directly.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The "target" directory must already exist, or FileOutputStream throws and fails the
        // test.
        try (FileOutputStream out = new FileOutputStream("target/scan-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View ring = scan.findViewById(R.id.circle_progressScanning);
        int[] at = new int[2];
        // Window coordinates of the ring's top-left corner place it within the bitmap.
        ring.getLocationInWindow(at);
        int white = 0;
        for (int x = at[0]; x < at[0] + ring.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + ring.getHeight(); y++) {
                // Only exact opaque white counts, so anti-aliased edge pixels of the ring are left
                // out.
                white += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        return white;
    }

    /** The scan steps one app every 100 ms of the phone's clock. */
    private static void ticks(Activity scan, int count) {
        for (int i = 0; i < count; i++) {
            // Each tick runs the main-looper tasks that fall due within the next 100 ms.
            shadowOf(scan.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void scanStepsThroughTheAppsThenOpensOptimize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The main screen is reached directly rather than through a first run.
        AppSettings.setFirstRun(context, false);
        for (int i = 0; i < 10; i++) {
            ScanApps.install("com.example.app" + i, "App " + i, 0, Manifest.permission.CAMERA);
        }
        // Eleven apps are installed, yet the counter shows /10 below, so com.google.maps is not
        // among the scanned apps.
        ScanApps.install("com.google.maps", "Maps", 0, Manifest.permission.CAMERA);
        Activity main = Screens.launch();
        main.findViewById(R.id.imgBubbleSmallMain).performClick();
        // Paused before the scan screen opens, so its frames and animations cannot move the clock
        // on their own.
        ShadowChoreographer.setPaused(true);
        Activity scan = Screens.next(main);
        assertEquals(ScaningActivity.class, scan.getClass());
        // At 50 ms the first step shows: 1 of 10 apps is 10 percent.
        shadowOf(scan.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertEquals("Scanned apps: 1/10", text(scan, R.id.tvNumberAppScanning));
        assertEquals("App 0", text(scan, R.id.tvNameAppScanning));
        assertEquals("10", text(scan, R.id.tvPercentScanning));
        assertEquals("Scanning", ((Toolbar) scan.findViewById(R.id.toolbarScanning)).getTitle());
        // Taken at 10 percent as the baseline for the ring's growth.
        int whiteAtTen = whitePixels(scan);

        ticks(scan, 4);
        // The app name trails the counter by one index: at 4/10 it shows "App 3", and the
        // percentage is 4 * 100 / 10 = 40.
        assertEquals("Scanned apps: 4/10", text(scan, R.id.tvNumberAppScanning));
        assertEquals("App 3", text(scan, R.id.tvNameAppScanning));
        assertEquals("40", text(scan, R.id.tvPercentScanning));
        assertEquals("1", text(scan, R.id.tvVirusScanning));
        assertEquals("1", text(scan, R.id.tvRiskScanning));
        List<String> viruses = Arrays.asList(context.getResources().getStringArray(R.array.virus));
        String virus = text(scan, R.id.tvNameVirusScanning);
        // "Checking for " is 13 characters long, so substring(13) must be one of the names in
        // R.array.virus.
        assertTrue(virus, virus.startsWith("Checking for ") && viruses.contains(virus.substring(13)));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tvNameVirusScanning).getVisibility());
        assertFalse(AppSettings.isScanFinished(context));

        ticks(scan, 6);
        assertEquals("Scanned apps: 10/10", text(scan, R.id.tvNumberAppScanning));
        assertEquals("100", text(scan, R.id.tvPercentScanning));
        // At 100 percent the ring must have over five times its white pixels at 10 percent. The
        // baseline must also be non-zero so that the comparison cannot pass on an empty ring.
        assertTrue(whitePixels(scan) > 5 * whiteAtTen && whiteAtTen > 0);
        // The finished flag is set as soon as the last app is counted, while the screen still
        // stays open.
        assertTrue(AppSettings.isScanFinished(context));
        assertFalse(scan.isFinishing());

        // One more tick finishes the screen and starts OptimizeActivity.
        ticks(scan, 1);
        assertTrue(scan.isFinishing());
        assertEquals(OptimizeActivity.class, Screens.next(scan).getClass());
        // Finishing the scan stores a scan time and schedules the virus reminder.
        assertFalse(AppSettings.getVirusScanTime(context).isEmpty());
        boolean reminder = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Every recorded alarm is checked; any one targeting NotifiVirusReceiver is enough.
            reminder |= NotifiVirusReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(reminder);
    }

    @Test
    public void leavingTheScanStopsIt() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            ScanApps.install("com.example.app" + i, "App " + i, 0, Manifest.permission.CAMERA);
        }
        ShadowChoreographer.setPaused(true);
        // Built directly, without the main screen. setup runs create, start, resume and visible.
        ActivityController<ScaningActivity> scan = Robolectric.buildActivity(ScaningActivity.class).setup();
        ticks(scan.get(), 1);
        assertEquals("Scanned apps: 1/3", text(scan.get(), R.id.tvNumberAppScanning));
        // Three apps would finish well within the ten ticks that follow, so no started screen and
        // no finished flag show that destroying the screen stopped the steps.
        scan.pause().stop().destroy();
        ticks(scan.get(), 10);
        assertNull(shadowOf(scan.get()).getNextStartedActivity());
        assertFalse(AppSettings.isScanFinished(context));
    }
}
