/*
 * Tests MainActivity: which screen or system settings page each bubble and tile opens, how the
 * call-log permission is requested and refused, and the safety state shown. Each test marks the
 * first run as done so that launching reaches the main screen. The helpers read started intents,
 * press dialog buttons and set the usage-access app-op for this app's uid. The state test checks
 * the headline, the detail line, the colour used for both the text and the status bar, and the
 * visibility of the risk icon.
 */
package com.lanriza.android.security;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.lanriza.android.security.Utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its state and the screens its bubble and tiles open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void firstRunOver() {
        // Without this, a launch would go to the consent screen, as FirstRunTest shows.
        AppSettings.setFirstRun(context, false);
    }

    private static String opened(Activity from) {
        // The short class name is relative to the app's package, which is why the expected names
        // begin with a dot. Reading the intent also removes it from Robolectric's queue.
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static void clickYes(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work posted by the button's handler has run before anything
        // is checked.
        ShadowLooper.idleMainLooper();
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app-op for this app's own uid and package, which is how the main
        // screen decides whether usage access is granted.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(), mode);
    }

    private static Dialog latestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(text));
        return dialog;
    }

    @Test
    public void bubbleAndTilesOpenTheirScreens() {
        // With no active network, the scan bubble still opens the scanning screen and also shows a
        // toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity main = Screens.launch();

        main.findViewById(R.id.imgBubbleSmallMain).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(".View.Scanning.ScaningActivity", opened(main));
        main.findViewById(R.id.lnPerformanceMain).performClick();
        assertEquals(".View.Wifi.WifiSecurityActivity", opened(main));
        main.findViewById(R.id.lnProtectionMain).performClick();
        assertEquals(".View.Protection.ProtectionActivity", opened(main));

        // When usage access is not allowed, the privacy tile asks for it in a dialog and its
        // positive button opens the usage-access settings.
        usageAccess(AppOpsManager.MODE_IGNORED);
        main.findViewById(R.id.lnPrivacyMain).performClick();
        clickYes(latestDialog("Grant usage access"));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Once access is allowed, the same tile goes straight to the PIN screen with add_app_lock
        // set to true.
        main.findViewById(R.id.lnPrivacyMain).performClick();
        Intent pin = shadowOf(main).getNextStartedActivity();
        assertEquals(".View.CreatePIN.CreatePinActivity", pin.getComponent().getShortClassName());
        assertTrue(pin.getBooleanExtra("com.lanriza.android.security.add_app_lock", false));

        main.findViewById(R.id.lnCallBlockerMain).performClick();
        // The call blocker first shows its own dialog, and its confirm button asks the system for
        // WRITE_CALL_LOG only.
        latestDialog("Allow access to phone calls").findViewById(R.id.btConfirmRequestPermission).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CALL_LOG}, asked);
        // Grants the permission in the shadow before the result is delivered, so that a later tap
        // sees it as already granted.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        main.onRequestPermissionsResult(12412, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(".View.PhoneCallBlock.PrivacySettingsActivity", opened(main));
        main.findViewById(R.id.lnCallBlockerMain).performClick();
        // With the permission held, the tile opens the call-blocker settings with no dialog and no
        // request.
        assertEquals(".View.PhoneCallBlock.PrivacySettingsActivity", opened(main));
    }

    @Test
    public void refusedCallPermissionExplainsOrOffersTheAppSettings() {
        Activity main = Screens.launch();
        String[] asked = {Manifest.permission.WRITE_CALL_LOG};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // When the system says a rationale should be shown, a refusal only shows a toast and opens
        // nothing.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
        main.onRequestPermissionsResult(12412, asked, denied);
        assertEquals("This permission is needed for the feature to work", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // When no rationale is due, the refusal leads to a dialog whose positive button opens this
        // app's details page in the system settings.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], false);
        main.onRequestPermissionsResult(12412, asked, denied);
        clickYes(latestDialog("Permission required"));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());

        // An interrupted request delivers empty arrays: nothing is asked or opened.
        main.onRequestPermissionsResult(12412, new String[0], new int[0]);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void assertState(Activity main, String state, String detail, String colour, boolean riskShown) {
        assertEquals(state, ((TextView) main.findViewById(R.id.tvStateMain)).getText().toString());
        assertEquals(detail, ((TextView) main.findViewById(R.id.tvState2Main)).getText().toString());
        assertEquals(Color.parseColor(colour), ((TextView) main.findViewById(R.id.tvStateMain)).getCurrentTextColor());
        // The state colour is expected on both the headline text and the window's status bar.
        assertEquals(Color.parseColor(colour), main.getWindow().getStatusBarColor());
        assertEquals(riskShown ? View.VISIBLE : View.GONE, main.findViewById(R.id.imgRiskMain).getVisibility());
    }

    @Test
    public void safeOnlyWhenAScanFinishedAndNoRiskRemains() {
        // With no finished scan, the screen shows Suspicious in red with the risk icon, even with
        // no risk set up.
        assertState(Screens.launch(), "Suspicious", "Problems found on your device", "#fe674e", true);

        AppSettings.setScanFinished(context);
        Activity main = Screens.launch();
        assertState(main, "Safe", "Your device is protected", "#0d98dd", false);
        // On a safe device the bubble opens the optimize screen with mainsafe set to true and
        // shows no toast; this test leaves the network unset.
        main.findViewById(R.id.imgBubbleSmallMain).performClick();
        assertNull(ShadowToast.getLatestToast());
        Intent optimize = shadowOf(main).getNextStartedActivity();
        assertEquals(".View.Optimize.OptimizeActivity", optimize.getComponent().getShortClassName());
        assertTrue(optimize.getBooleanExtra("mainsafe", false));

        // One app holding READ_CONTACTS plus USB debugging turned on gives the count of 2 in the
        // detail line, and the earlier finished scan no longer makes the device safe.
        ScanApps.install("com.example.notes", "Notes", 0, Manifest.permission.READ_CONTACTS);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        assertState(Screens.launch(), "Suspicious", "2 risks found on your device", "#fe674e", true);
    }
}
