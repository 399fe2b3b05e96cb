/*
 * Shows the whitelisted apps as rows, each with a label, an icon fetched from the PackageManager
 * by package name, and a delete button. A delete click removes the app through AppLockManager,
 * broadcasts the removed position with the delete_white_list action, then drops the row from the
 * local copy and refreshes the list. Count, items and ids all come from that local copy.
 */
package com.lanriza.android.security.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.applist.LockedApp;

import java.util.ArrayList;

public class WhiteListAdapter extends BaseAdapter {

    /**
     * Local copy of the entries; deletions shrink it, and getCount follows its size.
     */
    private ArrayList<LockedApp> items;
    private Activity activity;
    
    private PackageManager packageManager;
    private AppLockManager whiteListManager;

    public WhiteListAdapter(Activity activity, int textViewResourceId, ArrayList<LockedApp> objects) {
        this.activity = activity;
        items = new ArrayList<>(objects);
        packageManager = activity.getPackageManager();
        // The manager is built once here and used by every row's delete click.
        whiteListManager = new AppLockManager(activity);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids shift whenever an earlier row is deleted.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WhiteListViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_white_list, null);

            holder = new WhiteListViewHolder();
            holder.name = convertView.findViewById(R.id.tvAppNameItemWhiteList);
            holder.icon = convertView.findViewById(R.id.imgIconItemWhiteList);
            holder.deleteButton = convertView.findViewById(R.id.imgDeleteItemWhiteList);

            convertView.setTag(holder);
        } else {
            holder = (WhiteListViewHolder) convertView.getTag();
        }

        final LockedApp lockedApp = items.get(position);
        holder.name.setText(lockedApp.getLabel());
        try {
            // Icons are looked up by package name on each bind; an app that is no longer installed
            // throws NameNotFoundException and gets the gray placeholder instead.
            Drawable drawable = packageManager.getApplicationIcon(lockedApp.getPackageName());
            holder.icon.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(R.drawable.ic_ninja_gray);
            e.printStackTrace();
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is passed to removeLockedApp before the broadcast and before the local
                // removal.
                whiteListManager.removeLockedApp(lockedApp);
                Intent intent = new Intent();
                // The clicked row's position travels in the position_remove extra so receivers
                // know which row was removed.
                intent.putExtra("position_remove",position);
                intent.setAction("com.lanriza.android.security.delete_white_list");
                activity.sendBroadcast(intent);
                // Removing from the local copy and then calling notifyDataSetChanged makes the
                // list redraw without the deleted row.
                items.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class WhiteListViewHolder {
        private TextView name;
        private ImageView icon;
        private ImageView deleteButton;
    }
}
