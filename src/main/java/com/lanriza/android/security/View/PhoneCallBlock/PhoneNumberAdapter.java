/*
 * Backs a list view of phone numbers, one phone_filter_list_item row per number with a text view
 * and a delete button. The add and remove methods change the adapter's own list and refresh the
 * view at once. The SMS list activities keep the stored lists in step by making the matching
 * database call themselves.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanriza.android.security.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAdapter extends BaseAdapter {

    private Context context;

    List<String> phoneNumbers = null;

    public PhoneNumberAdapter(Context context) {
        this.context = context;
        phoneNumbers = new ArrayList<String>();
    }

    /**
     * Returns the live list, not a copy. Changes made through it do not call notifyDataSetChanged.
     */
    public List<String> getPhoneNumbers()
    {
    	return phoneNumbers;
    }
    
    /**
     * No duplicate check happens here; the SMS list activities check contains before calling.
     */
    public void addPhoneNumber(String newNumber) {
        phoneNumbers.add(newNumber);
        this.notifyDataSetChanged();
    }

    public void addPhoneNumbers(List<String> listOfNumbers) {
        if (listOfNumbers != null) {
            phoneNumbers.addAll(listOfNumbers);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first element equal to the string by equals, not by phone number matching.
     */
    public void removePhoneNumber(String numberToRemove) {
        phoneNumbers.remove(numberToRemove);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return phoneNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return phoneNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.phone_filter_list_item, parent, false);
            PhoneNumberViewHolder holder = new PhoneNumberViewHolder();
            holder.numberText = convertView
                    .findViewById(R.id.phone_filter_list_item_phone_number);
            holder.deleteButton = convertView
                    .findViewById(R.id.phone_filter_list_item_delete);
            convertView.setTag(holder);
        }
        // The holder is attached when a row is first inflated, so a recycled row already carries
        // one. The delete button's tag is set to the number so the activity's
        // onDeleteButtonClicked knows which number to remove.
        PhoneNumberViewHolder holder = (PhoneNumberViewHolder) convertView.getTag();
        String item = (String) getItem(position);
        if (item != null) {
            holder.numberText.setText(item);
            holder.deleteButton.setTag(item);
        }
        convertView.setTag(holder);
        return convertView;
    }

    public class PhoneNumberViewHolder {

        TextView numberText;

        Button deleteButton;

    }
}
