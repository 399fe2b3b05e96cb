/*
 * Robolectric tests of the app-lock screen and of the locked-package string kept by AppSettings.
 * The first test drives the screen's two tabs through row checkboxes and checks the stored list,
 * the tab titles, and the start and stop of LockAppService. The second calls toggleAppLock
 * directly to check the string's order and whole-entry matching, and that getLockedAppInfos lists
 * only installed packages.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.Utils.LockAppService;
import com.lanriza.android.security.View.AppLock.AppLockActivity;
import com.lanriza.android.security.applist.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static com.lanriza.android.security.LockPhone.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class AppLockTest {

    /**
     * Pages come from the support fragment manager's list: index 0 is the All apps tab and 1 the
     * Locked apps tab, as the text assertions on each show.
     */
    private static View tab(Activity lock, int page) {
        List<Fragment> pages = ((AppCompatActivity) lock).getSupportFragmentManager().getFragments();
        return pages.get(page).getView();
    }

    /**
     * Clicks the checkbox of a list row, counting only the ListView's children. It then idles the
     * main looper so any work the click posts has run before the test asserts.
     */
    private static void tick(Activity lock, int page, int row) {
        ((ListView) tab(lock, page).findViewById(R.id.lvAllAppFragmentAppLock)).getChildAt(row)
                .findViewById(R.id.cbItemLockApp).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Always reads the All apps tab.
     */
    private static boolean ticked(Activity lock, int row) {
        return ((CheckBox) ((ListView) tab(lock, 0).findViewById(R.id.lvAllAppFragmentAppLock)).getChildAt(row)
                .findViewById(R.id.cbItemLockApp)).isChecked();
    }

    /**
     * Labels are joined with a semicolon, so "" means no locked app is installed and "Maps;" means
     * Maps alone.
     */
    private static String lockedLabels() {
        StringBuilder labels = new StringBuilder();
        for (AppEntry app : AppUtils.getLockedAppInfos(ctx())) {
            labels.append(app.getLabel()).append(';');
        }
        return labels.toString();
    }

    @Test
    public void tickingAnAppLocksItAndRunsTheLockService() {
        LockPhone.install("com.example.maps", "Maps");
        LockPhone.install("com.example.notes", "Notes");
        // As the PIN screen opens it once the PIN is right.
        Activity lock = Screens.open(new Intent(ctx(), AppLockActivity.class));
        TabLayout tabs = lock.findViewById(R.id.tabAppLock);
        assertEquals("All apps", tabs.getTabAt(0).getText());
        assertEquals("Locked apps (0)", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("2 apps", "Maps", "Notes"), Screens.texts(tab(lock, 0)));
        assertEquals(Arrays.asList("0 locked apps"), Screens.texts(tab(lock, 1)));

        // Row 1 is Notes: the "2 apps" count sits outside the list, which holds Maps then Notes.
        tick(lock, 0, 1);
        assertEquals("com.example.notes", AppSettings.getLockedPackages(ctx()));
        assertTrue(ticked(lock, 1));
        assertFalse(ticked(lock, 0));
        assertEquals("Locked apps (1)", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("1 locked apps", "Notes"), Screens.texts(tab(lock, 1)));
        // Locking the first app starts LockAppService.
        assertEquals(LockAppService.class.getName(), shadowOf(ctx()).getNextStartedService().getComponent().getClassName());

        // Notes is the only row in the Locked apps tab, so unticking it empties the list and stops
        // the service.
        tick(lock, 1, 0);
        assertEquals("", AppSettings.getLockedPackages(ctx()));
        assertFalse(ticked(lock, 1));
        assertEquals("Locked apps (0)", tabs.getTabAt(1).getText());
        assertEquals(Arrays.asList("0 locked apps"), Screens.texts(tab(lock, 1)));
        assertEquals(LockAppService.class.getName(), shadowOf(ctx()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void lockedListTogglesOnePackageAndSkipsRemovedApps() {
        LockPhone.install("com.example.maps", "Maps");
        for (String pkg : new String[]{"com.ab", "com.example.maps", "com.a"}) {
            AppSettings.toggleAppLock(ctx(), pkg);
        }
        // Each new package is appended after a "-", in call order.
        assertEquals("com.ab-com.example.maps-com.a", AppSettings.getLockedPackages(ctx()));
        AppSettings.toggleAppLock(ctx(), "com.example.maps");
        // Only the middle entry goes, and the rest are joined again without a stray separator.
        assertEquals("com.ab-com.a", AppSettings.getLockedPackages(ctx()));
        // com.ab and com.a are not installed, so they are skipped.
        assertEquals("", lockedLabels());
        // Removing com.ab leaves com.a in place, since entries are compared whole rather than by
        // prefix.
        AppSettings.toggleAppLock(ctx(), "com.ab");
        AppSettings.toggleAppLock(ctx(), "com.example.maps");
        // Re-locking Maps appends it at the end rather than in its old place.
        assertEquals("com.a-com.example.maps", AppSettings.getLockedPackages(ctx()));
        assertEquals("Maps;", lockedLabels());
        AppSettings.toggleAppLock(ctx(), "com.a");
        assertEquals("com.example.maps", AppSettings.getLockedPackages(ctx()));
        assertEquals("Maps;", lockedLabels());
    }
}
