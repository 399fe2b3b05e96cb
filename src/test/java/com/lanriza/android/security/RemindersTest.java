/*
 * Checks the two daily reminders. Opening the main screen schedules the open-app alarm two days
 * ahead, and the first scan schedules the virus-scan alarm nine days ahead. Each alarm posts a
 * notification, and tapping that notification opens the main screen. alarmFor picks a scheduled
 * alarm by the receiver its PendingIntent targets. assertDueIn checks the alarm's type, interval
 * and due time. fireAndTap sends the alarm and then the notification's content intent, idling the
 * main looper after each so the posted work runs. The last test calls the scheduling methods
 * directly with saved dates to show the time of day carries across month and year ends.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.Utils.NotifiOpenAppReceiver;
import com.lanriza.android.security.Utils.NotifiVirusReceiver;
import com.lanriza.android.security.View.MainScan.MainActivity;
import com.lanriza.android.security.View.Scanning.ScaningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two repeating reminders, read through Robolectric's ShadowAlarmManager and
 * ShadowNotificationManager; the screens run behind the licence shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class RemindersTest {
    /**
     * Fields are built per test instance, so each test reads the application and the alarm shadow
     * of its own Robolectric environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every alarm set through this AlarmManager, so tests read the schedule
     * back instead of waiting for it.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Returns the first recorded alarm whose PendingIntent targets the given receiver class; a
     * later alarm for the same receiver is not examined.
     */
    private ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the fully qualified class name of the saved intent's component, so only
            // explicit intents naming the receiver can match.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        // Fails the test when no alarm targets the receiver.
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** Checks the alarm repeats daily from about now plus the given days and a minute (within a minute and a half). */
    private void assertDueIn(int days, ScheduledAlarm alarm, Calendar before) {
        // Mutates the caller's Calendar in place, turning "before" into the expected due time of
        // before plus the given days plus one minute.
        before.add(Calendar.DAY_OF_MONTH, days);
        before.add(Calendar.MINUTE, 1);
        // RTC_WAKEUP means the trigger is wall-clock time and may wake the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The 90-second window absorbs the seconds between capturing "before" and the app
        // scheduling. For example, before 10:00:20 with 2 days expects 10:01:20 two days on, so an
        // alarm at 10:01:00 is 20 s off and passes.
        assertTrue(alarm.triggerAtTime + " vs " + before.getTimeInMillis(),
                Math.abs(alarm.triggerAtTime - before.getTimeInMillis()) < 90_000);
    }

    /** Fires the alarm, checks the reminder it posts and taps it: the main screen opens. */
    private void fireAndTap(ScheduledAlarm alarm, int id, String text) throws Exception {
        // Sending the alarm's PendingIntent delivers the broadcast. The receiver only runs, and
        // posts its notification, once the main looper is idled.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Title and text are joined with " / " so that one assert compares both against the
        // expected string.
        assertEquals(text, n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent records a started activity on the application's shadow, which
        // Screens.open then builds and resumes.
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class, Screens.open(shadowOf(app).getNextStartedActivity()).getClass());
    }

    @Test
    public void openingTheMainScreenSetsTheOpenAppReminder() throws Exception {
        // Clears the first-run flag so this launch is not treated as a first run.
        AppSettings.setFirstRun(app, false);
        // Captured before launch, because the open-app alarm is set while the main screen opens.
        Calendar before = Calendar.getInstance();
        assertEquals(MainActivity.class, Screens.launch().getClass());
        // Launching must have stored an open time, so an empty string means no reminder was
        // recorded.
        assertNotEquals("", AppSettings.getOpenAppTime(app));
        ScheduledAlarm alarm = alarmFor(NotifiOpenAppReceiver.class);
        assertDueIn(2, alarm, before);
        fireAndTap(alarm, 122313, "Is your phone still safe? / Tap to check your device");
    }

    @Test
    public void theFirstScanSetsTheScanReminder() throws Exception {
        AppSettings.setFirstRun(app, false);
        // A bare installed package gives the scan an app to step through.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        Activity main = Screens.launch();
        // Captured after launch but before the click, because this reminder is set from the scan
        // rather than from the main screen.
        Calendar before = Calendar.getInstance();
        main.findViewById(R.id.imgBubbleSmallMain).performClick();
        assertEquals(ScaningActivity.class, Screens.next(main).getClass());
        assertNotEquals("", AppSettings.getVirusScanTime(app));
        ScheduledAlarm alarm = alarmFor(NotifiVirusReceiver.class);
        // Nine days plus a minute from the moment the scan began.
        assertDueIn(9, alarm, before);
        fireAndTap(alarm, 122312, "Time for a virus scan / Tap to scan your device now");
    }

    @Test
    public void alarmsKeepTheHourAndRollOverMonthsAndYears() {
        // Building and formatting both use the default time zone, so the expected strings hold in
        // any zone.
        SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Opened on 30 January 2031 at 15:30: two days on, a minute later.
        AppSettings.saveLastOpenDate(app, new GregorianCalendar(2031, Calendar.JANUARY, 30, 15, 30).getTime());
        // Schedules from the saved last-open date rather than from the clock. 15:30 on 30 January
        // plus two days and one minute gives 15:31 on 1 February.
        AppUtils.scheduleOpenAppNotification(app);
        assertEquals("2031-02-01 15:31", shown.format(alarmFor(NotifiOpenAppReceiver.class).triggerAtTime));
        // Scanned on 25 December 2031 at 09:05: nine days on, in the next year.
        AppSettings.setLastScanDate(app, new GregorianCalendar(2031, Calendar.DECEMBER, 25, 9, 5).getTime());
        // Six days to 31 December plus three more reach 3 January 2032, and 09:05 plus one minute
        // gives 09:06.
        AppUtils.scheduleVirusNotification(app);
        assertEquals("2032-01-03 09:06", shown.format(alarmFor(NotifiVirusReceiver.class).triggerAtTime));
    }
}
