/*
 * Robolectric tests that open the Optimize screen, its full list, the app detail screen, the boost
 * screen and the whitelist by the same intents and clicks the app uses. The @Before method
 * installs five apps holding INTERNET and CAMERA, a Clock holding only INTERNET, and a system
 * Dialer holding READ_CONTACTS, and every test expects exactly the five to count as risky. Small
 * helpers read text and visibility, report the next started activity's class or its action plus
 * data, and click a view and then idle the looper. The whitelist store and Settings.Secure carry
 * state from one step to the next inside a test.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PermissionInfo;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.database.WhiteListDbHelper;
import com.lanriza.android.security.applist.LockedApp;
import com.lanriza.android.security.View.WhiteList.WhiteListActivity;
import com.lanriza.android.security.View.Optimize.AppDetailActivity;
import com.lanriza.android.security.View.Optimize.OptimizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_CONTACTS;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

/** Optimize, its full list, app detail, the boost and the whitelist, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class OptimizeTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The expected risky apps, in the order the screens list them.
     */
    private final List<String> risky = Arrays.asList("Alarm", "Browser", "Camera", "Diary", "Email");

    @Before
    public void phone() {
        // Marks the first run as done before any screen opens.
        AppSettings.setFirstRun(context, false);
        for (String label : risky) {
            // The package is the lowercased label, so "Browser" becomes com.example.browser, which
            // the item-click assertions rely on.
            ScanApps.install("com.example." + label.toLowerCase(), label, 0, INTERNET, CAMERA);
        }
        ScanApps.install("com.example.clock", "Clock", 0, INTERNET);
        ScanApps.install("com.vendor.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM, READ_CONTACTS);
    }

    private Activity optimize() {
        return Screens.open(new Intent(context, OptimizeActivity.class));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static String opened(Activity from) {
        // Returns only the short class name, relative to the app package, for example
        // ".View.Optimize.OptimizeDetailActivity".
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static String action(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null data string is concatenated as "null", so a settings intent with no data reads,
        // for example, "…DEVELOPMENT_SETTINGS null".
        return intent.getAction() + " " + intent.getDataString();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void optimizeListsRiskyAppsAndSettingRows() {
        // With USB debugging and non-market installs switched on, the screen must show both
        // setting rows while the rooted and safe rows stay hidden.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        Activity optimize = optimize();
        assertEquals("Optimize", ((AppCompatActivity) optimize).getSupportActionBar().getTitle());
        assertEquals("Suspicious", text(optimize, R.id.tvSuspiciousOptimize));
        assertEquals("3 problems found", text(optimize, R.id.tvNumberProblemsOptimize));
        assertEquals("5 risky apps", text(optimize, R.id.tvNumberAppRiskOptimize));
        ListView list = optimize.findViewById(R.id.lvShortOptimize);
        // The short list shows only the first four of the five risky apps.
        assertEquals(risky.subList(0, 4), Screens.texts(list));
        assertEquals(VISIBLE, shown(optimize, R.id.lnUsbDebugOptimize));
        assertEquals(VISIBLE, shown(optimize, R.id.lnUnknowResourceOptimize));
        assertEquals(GONE, shown(optimize, R.id.lnRootedOptimize));
        assertEquals(GONE, shown(optimize, R.id.lnSafeOptimize));

        click(optimize, R.id.btUsbDebugOptimize);
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS + " null", action(optimize));
        click(optimize, R.id.btUnknowResourveOptimize);
        assertEquals(Settings.ACTION_SECURITY_SETTINGS + " null", action(optimize));
        // Ignoring USB debugging hides its row and lowers the problem count by one.
        click(optimize, R.id.btIgnoreUsbDebugOptimize);
        assertEquals(GONE, shown(optimize, R.id.lnUsbDebugOptimize));
        assertEquals("2 problems found", text(optimize, R.id.tvNumberProblemsOptimize));

        // Position 1 is Browser, the second risky app, whose package is passed as the
        // id_app_detail extra.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(optimize).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.browser", detail.getStringExtra("id_app_detail"));
        click(optimize, R.id.btViewMoreOptimize);
        assertEquals(".View.Optimize.OptimizeDetailActivity", opened(optimize));
        click(optimize, R.id.btIgnoreAllOptimize);
        assertEquals(".View.Optimize.EffectWhiteAppActivity", opened(optimize));
        // Resolve all opens the same whitelist-effect screen as Ignore all, and also hides the
        // unknown sources row.
        click(optimize, R.id.btResolveAllOptimize);
        assertEquals(".View.Optimize.EffectWhiteAppActivity", opened(optimize));
        assertEquals(GONE, shown(optimize, R.id.lnUnknowResourceOptimize));
        assertEquals("1 problems found", text(optimize, R.id.tvNumberProblemsOptimize));
    }

    /**
     * Advances the looper in 100 ms steps, rounding up, so delayed callbacks run in order. For
     * example, 1600 gives 16 steps and 150 gives 2 steps, 200 ms in all.
     */
    private static void wait(Activity screen, int millis) {
        for (int i = 0; i < millis; i += 100) {
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void boostWhitelistsEveryRiskyAppStepByStepThenTheDeviceIsSafe() {
        Activity optimize = optimize();
        // A paused choreographer lets frame callbacks run only as wait moves the looper clock, so
        // each check sees the boost at a known point in its timeline.
        ShadowChoreographer.setPaused(true);
        click(optimize, R.id.btIgnoreAllOptimize);
        Activity boost = Screens.next(optimize);
        // Ignore all must write all five risky apps to the whitelist before the boost screen
        // starts.
        assertEquals(5, new WhiteListDbHelper(context).getWhiteList().size());
        wait(boost, 1600);
        assertEquals("Boosted 1 of 5 apps", text(boost, R.id.tvNumberAppClosing));
        assertEquals("Alarm boosted", text(boost, R.id.tvAppNameClosing));
        String percent = text(boost, R.id.tvPercentBoost);
        wait(boost, 1500);
        assertEquals("Boosted 2 of 5 apps", text(boost, R.id.tvNumberAppClosing));
        assertEquals("Browser boosted", text(boost, R.id.tvAppNameClosing));
        // The percentage is read after the first app and again after the second, and the two must
        // be 17% and 35%.
        assertEquals("17% 35%", percent + " " + text(boost, R.id.tvPercentBoost));
        wait(boost, 4500);
        assertEquals("Email boosted", text(boost, R.id.tvAppNameClosing));
        assertFalse(boost.isFinishing());
        wait(boost, 1500);
        // Only after a further 1.5 s past the fifth app does the boost screen finish.
        assertTrue(boost.isFinishing());

        ShadowChoreographer.setPaused(false);
        // Back on Optimize, no risky app is left to list or to tap.
        getInstrumentation().callActivityOnResume(optimize);
        assertEquals("0 risky apps", text(optimize, R.id.tvNumberAppRiskOptimize));
        assertEquals(0, ((ListView) optimize.findViewById(R.id.lvShortOptimize)).getCount());
        Activity main = Screens.launch();
        assertEquals("Safe", text(main, R.id.tvStateMain));
        // The small bubble on the main screen leads to Optimize, which in the safe state shows the
        // safe row, hides the frame and sets the resolved subtitle.
        click(main, R.id.imgBubbleSmallMain);
        Activity safe = Screens.next(main);
        assertEquals(VISIBLE, shown(safe, R.id.lnSafeOptimize));
        assertEquals(GONE, shown(safe, R.id.lnFrameOptimize));
        assertEquals("All problems have been resolved", ((AppCompatActivity) safe).getSupportActionBar().getSubtitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void appDetailShowsTheAppAndActsOnIt() {
        PermissionInfo camera = new PermissionInfo();
        camera.name = CAMERA;
        camera.nonLocalizedLabel = "take pictures";
        camera.nonLocalizedDescription = "Lets the app use the camera";
        // Registering the CAMERA permission's label and description lets the detail screen show
        // them for the app.
        shadowOf(context.getPackageManager()).addPermissionInfo(camera);
        Activity optimize = optimize();
        ((ListView) optimize.findViewById(R.id.lvShortOptimize)).performItemClick(null, 2, 2);
        Intent intent = shadowOf(optimize).getNextStartedActivity();
        Activity detail = Screens.open(intent);
        wait(detail, 600);
        List<String> texts = Screens.texts(detail.getWindow().getDecorView());
        // Passing the collected texts as the failure message shows what the screen held if any
        // expected text is missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Camera", "2.1", "Updated: " + new SimpleDateFormat("dd-MM-yyyy").format(1700049600000L), "Size: 2 KB", "take pictures", "Lets the app use the camera")));
        for (int button : new int[]{R.id.btCancelAppDetail, R.id.btUninstallAppDetail, R.id.btIgnoreAppDetail}) {
            assertEquals(1, ((TextView) detail.findViewById(button)).getLineCount());
        }
        click(detail, R.id.imgInforAppDetail);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.example.camera", action(detail));
        // Ignoring from the detail screen finishes it and puts Camera first in the whitelist.
        click(detail, R.id.btIgnoreAppDetail);
        assertTrue(detail.isFinishing());
        assertEquals("com.example.camera", new WhiteListDbHelper(context).getWhiteList().get(0).getPackageName());

        detail = Screens.open(intent);
        click(detail, R.id.btUninstallAppDetail);
        assertEquals(Intent.ACTION_DELETE + " package:com.example.camera", action(detail));
        assertTrue(detail.isFinishing());

        // Opened with id_install_app instead of id_app_detail, the screen hides Ignore, and Back
        // goes to the main scan screen instead of only closing.
        detail = Screens.open(new Intent(context, AppDetailActivity.class).putExtra("id_install_app", "com.example.camera"));
        assertEquals("Camera", text(detail, R.id.tvNameAppDetail));
        assertEquals(GONE, shown(detail, R.id.btIgnoreAppDetail));
        detail.onBackPressed();
        assertEquals(".View.MainScan.MainActivity", opened(detail));
        assertTrue(detail.isFinishing());

        // Its notification tapped after the app was removed: the detail opens empty.
        detail = Screens.open(new Intent(context, AppDetailActivity.class).putExtra("id_install_app", "com.example.gone"));
        // For a package that is not installed, the detail must still open, with an empty
        // permission list.
        assertEquals(0, ((ListView) detail.findViewById(R.id.lvPermissionAppDetail)).getCount());
    }

    @Test
    public void whitelistDeleteMakesTheAppRiskyAgain() {
        WhiteListDbHelper store = new WhiteListDbHelper(context);
        store.addToWhiteList(new LockedApp("com.example.alarm", "Alarm"));
        store.addToWhiteList(new LockedApp("com.example.browser", "Browser"));
        Activity whitelist = Screens.open(new Intent(context, WhiteListActivity.class));
        assertEquals("2 apps in white list", text(whitelist, R.id.tvNumberWhitList));
        ListView list = whitelist.findViewById(R.id.lvWhiteList);
        assertEquals(Arrays.asList("Alarm", "Browser"), Screens.texts(list));

        // Deleting the first row removes Alarm from the whitelist, so Optimize counts four risky
        // apps again: five minus Browser, which is still whitelisted.
        list.getChildAt(0).findViewById(R.id.imgDeleteItemWhiteList).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1 apps in white list", text(whitelist, R.id.tvNumberWhitList));
        assertEquals(Arrays.asList("Browser"), Screens.texts(list));
        assertEquals(1, store.getWhiteList().size());
        assertEquals("4 risky apps", text(optimize(), R.id.tvNumberAppRiskOptimize));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void fullListShowsEveryRiskyApp() {
        Activity optimize = optimize();
        click(optimize, R.id.btViewMoreOptimize);
        Activity all = Screens.next(optimize);
        assertEquals("5 risky apps", text(all, R.id.tvNumberProblemsOptimizeDetail));
        ListView list = all.findViewById(R.id.lvShortOptimizeDetailDetail);
        assertEquals(risky, Screens.texts(list));
        // Position 4 is Email, the last risky app.
        list.performItemClick(null, 4, 4);
        assertEquals("com.example.email", shadowOf(all).getNextStartedActivity().getStringExtra("id_app_detail"));
        click(all, R.id.btIgnoreAllOptimizeDetail);
        assertEquals(".View.Optimize.EffectWhiteAppActivity", opened(all));
        assertTrue(all.isFinishing());
    }
}
