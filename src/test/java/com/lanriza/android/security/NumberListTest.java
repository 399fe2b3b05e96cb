/*
 * Robolectric tests for the four number lists reached from the call blocker settings screen:
 * adding, deleting and persisting numbers, filling the field from a picked contact, and refusing
 * duplicate, empty or malformed input. openList goes through the settings screen and takes the
 * activity it starts. add types into the field, presses Add and drains the main looper before
 * returning. field and rows read the screen back for assertions, and PrivacyDatabase is read
 * directly to check what was stored.
 */
package com.lanriza.android.security;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import com.lanriza.android.security.View.PhoneCallBlock.PrivacyDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLicence.class)
public class NumberListTest {

    /** Host stand-in (test side): the phone's contacts, one phone row with _ID 7. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone._ID, Phone.NUMBER});
            // A picked URI ending in 7 yields the row 555-987-6543, while a URI ending in 8 yields
            // an empty cursor, which the pick test uses to reach the not-found path.
            if (where.equals(Phone._ID + " = ?") && args[0].equals("7")) cursor.addRow(new Object[]{7, "555-987-6543"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Opens the settings screen, clicks the named list button, and returns the activity that click
     * started, so each test reaches a list the same way a user does.
     */
    private static Activity openList(String button) {
        Activity settings = CallBlockerSettingsTest.openSettings();
        CallBlockerSettingsTest.click(settings, button);
        return Screens.next(settings);
    }

    private static void add(Activity list, String number) {
        ((EditText) list.findViewById(R.id.privacy_phone_no_to_filter)).setText(number);
        CallBlockerSettingsTest.click(list, "Add");
        // Idling the main looper lets work posted by the Add handler, such as the list refresh or
        // a toast, finish before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String field(Activity list) {
        return ((EditText) list.findViewById(R.id.privacy_phone_no_to_filter)).getText().toString();
    }

    /** The numbers the list rows show (each row also shows its Delete button). */
    private static List<String> rows(Activity list) {
        List<String> texts = Screens.texts(list.findViewById(R.id.phone_filter_list_view));
        // Removes every "Delete" entry so only the numbers remain, in row order.
        texts.removeAll(Collections.singleton("Delete"));
        return texts;
    }

    @Test
    public void eachListAddsDeletesAndKeepsItsNumbers() {
        String[] buttons = {"Call black list", "Call white list", "SMS black list", "SMS white list"};
        Activity[] lists = new Activity[4];
        for (int i = 0; i < 4; i++) {
            Activity list = lists[i] = openList(buttons[i]);
            // Each list gets numbers ending in its own index i, for example 5550001002 and
            // 555-000-2002 for the SMS black list, so numbers stored in the wrong list cannot pass
            // as correct.
            add(list, "555000100" + i);
            // A successful add is expected to clear the field.
            assertEquals("", field(list));
            add(list, "555-000-200" + i);
            assertEquals(Arrays.asList("555000100" + i, "555-000-200" + i), rows(list));
            ((ListView) list.findViewById(R.id.phone_filter_list_view)).getChildAt(0)
                    .findViewById(R.id.phone_filter_list_item_delete).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(Collections.singletonList("555-000-200" + i), rows(list));
        }
        PrivacyDatabase store = new PrivacyDatabase(lists[0]);
        // The four getters are listed in the same order as the buttons array, so stored.get(i)
        // belongs to buttons[i].
        List<List<String>> stored = Arrays.asList(store.getCallBlackList(), store.getCallWhiteList(),
                store.getSmsBlackList(), store.getSmsWhiteList());
        for (int i = 0; i < 4; i++) {
            assertEquals(Collections.singletonList("555-000-200" + i), stored.get(i));
            // Reopening each list as a fresh activity of its own class shows whether the rows are
            // reloaded from storage rather than kept in the old screen.
            Activity again = Screens.open(new Intent(lists[i], lists[i].getClass()));
            assertEquals(Collections.singletonList("555-000-200" + i), rows(again));
        }
    }

    @Test
    public void pickingAContactPutsItsNumberInTheField() {
        // The provider must be registered under the contacts authority before the list opens so
        // the pick result's query reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity list = openList("Call white list");
        CallBlockerSettingsTest.click(list, "Contacts");
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Phone.CONTENT_URI, pick.intent.getData());

        // Delivering a result whose data is the phone URI with id 7 makes the screen query the
        // contact and copy its number into the field.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
        assertEquals("555-987-6543", field(list));
        add(list, field(list));
        assertEquals(Collections.singletonList("555-987-6543"), new PrivacyDatabase(list).getCallWhiteList());

        // Id 8 matches no row, so the screen is expected to show no_phone_found and leave the
        // field empty.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "8")));
        assertEquals(list.getString(R.string.no_phone_found), ShadowToast.getTextOfLatestToast());
        assertEquals("", field(list));
    }

    @Test
    public void duplicateEmptyAndMalformedNumbersAddNothing() {
        Activity list = openList("Call black list");
        add(list, "05551234567");
        // The repeat add must show number_already_added and keep the typed number in the field.
        add(list, "05551234567");
        assertEquals(list.getString(R.string.number_already_added), ShadowToast.getTextOfLatestToast());
        assertEquals("05551234567", field(list));
        // Each bad entry must stay in the field as typed, and none of them may raise a toast.
        for (String bad : new String[]{"", "+", "call me"}) {
            add(list, bad);
            assertEquals(bad, field(list));
        }
        // Only the duplicate's toast may have been shown, so the three rejected entries failed
        // without a message.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Collections.singletonList("05551234567"), rows(list));
        assertEquals(Collections.singletonList("05551234567"), new PrivacyDatabase(list).getCallBlackList());
    }
}
