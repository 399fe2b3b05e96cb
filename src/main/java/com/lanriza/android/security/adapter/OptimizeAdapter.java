/*
 * Fills list rows with each app's label and icon, reusing recycled row views through a small view
 * holder kept in the row's tag.
 */
package com.lanriza.android.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.applist.AppEntry;

import java.util.ArrayList;

/**
 * Class adapter for optimize list view
 */

public class OptimizeAdapter extends ArrayAdapter {

    private Context context;

    private ArrayList<AppEntry> apps;

    public OptimizeAdapter(Context context, int textViewResourceId, ArrayList<AppEntry> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // Rows come from this copy taken at construction, so later edits to the caller's list do
        // not change what getView reads.
        apps = new ArrayList<>(objects);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptimizeViewHolder holder = null;

        // Inflation and the two findViewById lookups run only for new rows; recycled rows return
        // their holder from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_app_optimize, null);

            holder = new OptimizeViewHolder();
            holder.name = convertView.findViewById(R.id.tvAppNameItemOptimize);
            holder.icon = convertView.findViewById(R.id.imgIconItemOptimize);

            convertView.setTag(holder);
        } else {
            holder = (OptimizeViewHolder) convertView.getTag();
        }

        // Label and icon are set on every bind, overwriting whatever a recycled row showed before.
        final AppEntry appEntry = apps.get(position);
        holder.name.setText(appEntry.getLabel());
        holder.icon.setImageDrawable(appEntry.getIcon());
        return convertView;
    }

    private class OptimizeViewHolder {
        private TextView name;
        private ImageView icon;
    }
}
