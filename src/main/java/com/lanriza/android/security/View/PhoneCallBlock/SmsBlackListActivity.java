/*
 * Screen for editing the SMS black list. When the list view exists it loads the stored numbers
 * into the inherited numberAdapter, then sets the titles and icon. The add and delete buttons
 * write each change both to filterList and to the adapter, which keeps the screen and the stored
 * list in step.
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

public class SmsBlackListActivity extends PrivacyListActivity {

	private void setupTitles() {
		TextView pageTitleView = findViewById(R.id.privacy_page_title);
		if (pageTitleView != null) {
			pageTitleView.setText(R.string.SMSBlackList);
		}
		TextView listTitleView = findViewById(R.id.privacy_list_title);
		if (listTitleView != null) {
			listTitleView.setText(R.string.BlackList);
		}
		ImageView iconView = findViewById(R.id.privacy_list_icon);
		if (iconView != null) {
			iconView.setImageResource(R.drawable.blacklist_icon);
		}
	}

	/**
	 * Input that is not a well-formed SMS address is ignored with no feedback. A string already in
	 * the list shows a toast. Different spellings of the same number pass this contains check.
	 */
	public void onAddButtonClicked(View view) {
		EditText numberEditText = findViewById(R.id.privacy_phone_no_to_filter);
		if (numberEditText != null) {
			String newNumber = numberEditText.getText().toString();
			if (PhoneNumberUtils.isWellFormedSmsAddress(newNumber)) {
				if (!numberAdapter.getPhoneNumbers().contains(newNumber)) {
					filterList.addSmsBlackListNumber(newNumber);
					numberAdapter.addPhoneNumber(newNumber);
					numberEditText.setText("");
				} else {
					Toast.makeText(
							context,
							CommonUtils.getString(context,
									R.string.number_already_added),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// listView is assigned here, and the adapter is filled only when the layout has this view.
		listView = findViewById(R.id.phone_filter_list_view);
		if (listView != null) {
			numberAdapter.addPhoneNumbers(filterList.getSmsBlackList());
		}
		setupTitles();
	}

	public void onDeleteButtonClicked(View view) {
		// The tag is the number PhoneNumberAdapter.getView set on the row's delete button.
		String phoneNumber = (String) view.getTag();
		numberAdapter.removePhoneNumber(phoneNumber);
		filterList.removeSmsBlackListNumber(phoneNumber);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
