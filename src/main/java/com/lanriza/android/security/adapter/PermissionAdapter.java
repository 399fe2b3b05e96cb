/*
 * Fills list rows from AppDetail entries, putting the package name in the name view, the label in
 * the detail view and the icon when one exists. The rows are read from a copy of the list passed
 * in, and recycled row views keep their looked-up views in a holder stored as the row tag.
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
import com.lanriza.android.security.appdetail.AppDetail;

import java.util.ArrayList;

public class PermissionAdapter extends ArrayAdapter {

    private Context context;

    private ArrayList<AppDetail> permissions;

    public PermissionAdapter(Context context, int textViewResourceId, ArrayList<AppDetail> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // getView indexes this copy, not the list ArrayAdapter holds, so both must have the same
        // size for positions to resolve.
        permissions = new ArrayList<>(objects);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PermissionViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_permission_app_detail, null);

            // The holder looks up its three views once, and later binds of this row view reuse
            // them through the tag.
            holder = new PermissionViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (PermissionViewHolder) convertView.getTag();
        }

        final AppDetail appDetail = permissions.get(position);

        // The name view receives the package name and the detail view receives the label.
        holder.name.setText(appDetail.getPackageName());
        holder.detail.setText(appDetail.getLabel());

        // A null icon clears the image a reused row may still show.
        if (appDetail.getIcon() != null) {

            holder.icon.setImageDrawable(appDetail.getIcon());
        } else {
            holder.icon.setImageDrawable(null);
        }

        return convertView;
    }


    private class PermissionViewHolder {

        private TextView name;
        private TextView detail;
        private ImageView icon;

        public PermissionViewHolder(View view) {

            this.name = view.findViewById(R.id.tvNameItemPermission);
            this.detail = view.findViewById(R.id.tvDetailItemPermission);
            this.icon = view.findViewById(R.id.imgIconItemPermission);
        }
    }
}
