/*
 * White-list editor built on PrivacyListActivity. It reuses the base layout, PrivacyDatabase and
 * PhoneNumberAdapter, fills the list with the stored call white list, and relabels the headers and
 * icon. Each add or delete changes both the adapter and the database, keeping what is shown equal
 * to what CallStateReceiver later checks.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriza.android.security.R;

/**
 * Call white list activity
 */
public class CallWhiteListActivity extends PrivacyListActivity {
    /**
     * Initialize titles
     */
    private void initTitles() {
        TextView titleText = findViewById(R.id.privacy_page_title);
        if (titleText != null) {
            titleText.setText(R.string.CallWhiteList);
        }

        TextView listTitleText = findViewById(R.id.privacy_list_title);
        if (listTitleText != null) {
            listTitleText.setText(R.string.WhiteList);
        }

        ImageView listTitleIcon = findViewById(R.id.privacy_list_icon);
        if (listTitleIcon != null) {
            listTitleIcon.setImageResource(R.drawable.whitelist_icon);
        }
    }

    /**
     * Called when the add button is clicked
     *
     * @param view the clicked view
     */
    public void onAddButtonClicked(View view) {
        // The input may come from typing or from the contact picker in the base class.
        EditText editText = findViewById(R.id.privacy_phone_no_to_filter);
        if (editText != null) {
            String number = editText.getText().toString();
            // Malformed input is silently ignored; no toast is shown for it.
            if (PhoneNumberUtils.isWellFormedSmsAddress(number)) {
                // Uses an exact string comparison, so differently formatted copies of one number
                // are both accepted.
                if (this.numberAdapter
                        .getPhoneNumbers().contains(number)) {
                    Toast.makeText(context, CommonUtils.getString(context,R.string.number_already_added), Toast.LENGTH_SHORT).show();
                } else {
                    // Stored first, then shown, so the list and the database agree after the add.
                    this.filterList.addCallWhiteListNumber(number);
                    this.numberAdapter.addPhoneNumber(number);

                    // Cleared only when the number was actually added.
                    editText.setText("");
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Has to come first, because filterList, numberAdapter and listView are created in the
        // base onCreate.
        super.onCreate(savedInstanceState);

        // The white list is loaded only if the layout has the list view.
        if (listView != null) {
            this.numberAdapter.addPhoneNumbers(this.filterList.getCallWhiteList());
        }
        // Replaces the base class's default title texts with the white-list ones.
        this.initTitles();
    }

    /**
     * Called when the delete button is clicked
     *
     * @param view the clicked view
     */
    public void onDeleteButtonClicked(View view) {
        // The row's delete button carries its number as the view tag; a non-String tag throws
        // ClassCastException.
        String number = (String) view.getTag();

        this.numberAdapter.removePhoneNumber(number);
        // Removing from the database too keeps the number from reappearing the next time the
        // screen is created.
        this.filterList.removeCallWhiteListNumber(number);
    }

    /**
     * Called when the activity is about to resume
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
