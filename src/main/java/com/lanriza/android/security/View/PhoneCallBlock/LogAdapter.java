/*
 * Feeds a list view with activity log entries, one blocked_history_list_item row per LogEntry.
 * Each row shows an icon for the event type, the description minus a fixed-length prefix, and the
 * formatted time. setEntries replaces the adapter's own copy of the list and refreshes the view.
 * getView reuses recycled rows and caches their child views in a LogViewHolder kept as the row's
 * tag.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.android.security.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends BaseAdapter {

    private Context context;

    private List<LogEntry> entries;

    public LogAdapter(Context context) {
        this.context = context;
        entries = new ArrayList<LogEntry>();
    }

    /**
     * Only CallBlocked and SMSBlocked have an icon. Any other type yields null, which clears the
     * image view, and a null type makes the switch throw NullPointerException.
     */
    private Drawable getIconForType(EventType eventType) {
        Drawable icon = null;
        switch (eventType) {
            case CallBlocked:
                icon = context.getResources().getDrawable(R.drawable.call_filter_icon_active);
                break;
            case SMSBlocked:
                icon = context.getResources().getDrawable(R.drawable.sms_filter_icon_active);
                break;
        }
        return icon;
    }

    /**
     * Finds the three child views once per row view and stores them as its tag, so a recycled row
     * skips findViewById. Returns null only for a null listItem.
     */
    private LogViewHolder getViewHolder(View listItem) {
        LogViewHolder holder = null;

        if (listItem != null) {
            holder = (LogViewHolder) listItem.getTag();
            if (holder == null) {
                holder = new LogViewHolder();
                holder.icon = listItem.findViewById(R.id.blocked_item_icon);
                holder.name = listItem.findViewById(R.id.blocked_item_name);
                holder.time = listItem.findViewById(R.id.blocked_item_time);
                listItem.setTag(holder);
            }
        }
        return holder;
    }

    public LogEntry getEntry(int position) {
        return entries.get(position);
    }

    /**
     * Copies into the adapter's own list, so later changes to the passed list are not seen until
     * setEntries is called again. A null argument makes addAll throw.
     */
    public void setEntries(List<LogEntry> entries) {
        this.entries.clear();
        this.entries.addAll(entries);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setEntries calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            listItem = inflater.inflate(R.layout.blocked_history_list_item, parent, false);
        }

        LogViewHolder holder = getViewHolder(listItem);

        LogEntry entry = getEntry(position);

        if (holder != null && entry != null) {
            if (holder.icon != null) {
                holder.icon.setImageDrawable(getIconForType(entry.getType()));
            }
            if (holder.name != null) {
                String description = entry.getDescription();
                // Drops the first 17 characters and trims the rest. A description shorter than 17
                // characters makes substring throw StringIndexOutOfBoundsException.
                description = description.substring(17).trim();
                holder.name.setText(description);
            }
            if (holder.time != null) {
                // hh is a 12-hour clock with aa adding the AM/PM marker, and MMM month names
                // follow the default locale.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy - hh:mm aa");
                holder.time.setText(formatter.format(entry.getTime()));
            }
        }

        return listItem;
    }

    public class LogViewHolder {
        ImageView icon;

        TextView name;

        TextView time;
    }

}
