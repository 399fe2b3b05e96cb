/*
 * Base screen for the call black- and white-list editors. onCreate inflates the shared layout,
 * creates the PrivacyDatabase and PhoneNumberAdapter, and attaches the adapter with an empty-state
 * view; subclasses then fill the list after calling super.onCreate. It also lets the user pick a
 * number from contacts: onFetchPhoneNumberClicked starts the phone picker with request code 1001,
 * and onActivityResult looks up the chosen row and copies its number into the input field, where
 * the subclass's add handler saves it.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;

/**
 * Privacy list activity
 */
public class PrivacyListActivity extends AppCompatActivity {
    /**
     * Null when the layout has no list view; subclasses check it before loading numbers.
     */
    protected ListView listView;
    /**
     * Shared with subclasses, which read and write their list through it.
     */
    protected PrivacyDatabase filterList;
    protected PhoneNumberAdapter numberAdapter;
    /**
     * Set to this activity in onCreate and null before that, so subclasses must not use it
     * earlier.
     */
    protected Context context = null;

    /**
     * Called from system when pick phone number activity returns result
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled picks and unrelated results are ignored. The code 1001 must match the one used
        // in onFetchPhoneNumberClicked.
        if (resultCode == RESULT_OK && null != data) {
            if (requestCode == 1001) {
                // Starts empty, so a failed or empty lookup falls through to the "no phone found"
                // toast.
                String phoneNumber = "";
                Cursor cursor = null;
                try {
                    // the last path segment of the returned Uri is the id of the selected phone row
                    cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone._ID + " = ?",
                            new String[]{data.getData().getLastPathSegment()}, null);
                    // A null cursor leaves phoneNumber empty, which gives the same toast as no
                    // match.
                    if (cursor != null) {
                        int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // column index of the phone number
                        if (cursor.moveToFirst()) {
                            // The query filters on _ID, so it matches at most one row and only the
                            // first row is read.
                            phoneNumber = cursor.getString(phoneIdx);
                            Log.v("Privacy", "Got phone: " + phoneNumber);
                        }
                    }
                } catch (Exception e) {
                    // A failed query or read is logged and leaves phoneNumber empty, which leads
                    // to the toast below.
                    Log.e("Privacy", "Failed to get phone data", e);
                } catch (Throwable e) {
                    // other failures are ignored
                } finally {
                    // Runs in finally so the cursor is closed even when the query or read throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Only an empty string shows the toast. A null number from the column goes to
                    // the else branch, and setText then shows empty text.
                    if (null != phoneNumber && phoneNumber.length() == 0) {
                        Toast.makeText(this, CommonUtils.getString(this, R.string.no_phone_found), Toast.LENGTH_LONG).show();
                    } else {
                        EditText editText = findViewById(R.id.privacy_phone_no_to_filter);
                        if (editText != null) {
                            editText.setText(phoneNumber);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the view ids that the subclasses look up for titles and icon.
        setContentView(R.layout.phone_filter_list);
        // Assigned before the database and adapter are built, because both are given this context.
        context = this;

        Toolbar toolbar = findViewById(R.id.mtoolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.main_setting);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        EditText editText = findViewById(R.id.privacy_phone_no_to_filter);
        if (editText != null) {
            editText.setTypeface(CommonUtils.getLightTypeface(this));
        }

        this.filterList = new PrivacyDatabase(context);
        this.numberAdapter = new PhoneNumberAdapter(context);
        this.listView = findViewById(R.id.phone_filter_list_view);
        // If the layout has no list view, the adapter is still created but never shown.
        if (listView != null) {
            this.listView.setAdapter(numberAdapter);
            // The empty indicator is shown whenever the adapter holds no numbers.
            this.listView.setEmptyView(findViewById(R.id.empty_indicator));
        }

        AdManager.showInterstitialAd();
        // Ads are started after the list is set up, so a failing ad call cannot leave the adapter
        // unattached.
        AdManager.loadNativeAd(this);
    }

    /**
     * Call called when fetch phone number linear layout clicked
     *
     * @param view Click event
     */
    public void onFetchPhoneNumberClicked(View view) {
        // Create the Intent for Selecting a contact
        Intent getContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Start an activity for selecting the contact
        startActivityForResult(getContactIntent, 1001);
    }
}
