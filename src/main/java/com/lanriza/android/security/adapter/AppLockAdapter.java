/*
 * Binds each app entry to a list row showing its label, its icon and a lock checkbox, and turns
 * checkbox clicks into lock toggles. On every bind it rereads the locked apps through AppUtils and
 * marks matching package names in checkStates, a per-row flag list sized to the apps at
 * construction. A click stores the toggle through AppSettings, flips that row's flag and sends the
 * add_app_lock broadcast so that receivers elsewhere can react.
 */
package com.lanriza.android.security.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.applist.AppEntry;

import java.util.ArrayList;

/**
 * Class adapter for applock list view
 */
public class AppLockAdapter extends ArrayAdapter {
	
	
	/**
	 * Holds the locked list from the most recent read; it is replaced on every row bind and
	 * on every click.
	 */
	private ArrayList<AppEntry> lockedApps = new ArrayList<>();
	/**
	 * One flag per row, indexed like apps, which starts false and is set true once the row's
	 * package name appears in the locked list.
	 */
	private ArrayList<Boolean> checkStates = new ArrayList<>();
	
	private Context context;
	private ArrayList<AppEntry> apps;
	
	public AppLockAdapter(Context context, int textViewResourceId, ArrayList<AppEntry> objects) {
		super(context, textViewResourceId, objects);
		
		this.context = context;
		
		// Rows are read from this copy, not from the list ArrayAdapter keeps, so checkStates
		// indices line up with it.
		apps = new ArrayList<>(objects);
		
		checkStates.clear();
		for (int i = 0; i < apps.size(); i++) {
			checkStates.add(false);
		}
	}

	@Override
	public int getPosition(Object item) {
		return super.getPosition(item);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AppLockViewHolder holder = null;

		// A recycled row already carries its holder in its tag, so inflation and view lookup
		// happen once per row view.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.item_lock_app, null);

			holder = new AppLockViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (AppLockViewHolder) convertView.getTag();
		}

		final AppEntry appInfo = apps.get(position);
		
		holder.appName.setText(appInfo.getLabel());
		
		holder.icon.setImageDrawable(appInfo.getIcon());

		// Mark every app that is already in the locked list as checked
		lockedApps = AppUtils.getLockedAppInfos(context);
		// Matching is by package name: if apps holds A, B and C and the locked list holds only C,
		// only index 2 is set true.
		if (lockedApps.size() > 0) {
			for (int i = 0; i < apps.size(); i++) {
				for (int j = 0; j < lockedApps.size(); j++) {
					if (apps.get(i).getPackageName().equals(lockedApps.get(j).getPackageName())) {
						checkStates.set(i, true);
						break;
					}
				}
			}

			holder.checkBox.setChecked(checkStates.get(position));
		}

		// The listener is set again on every bind because a recycled checkbox would otherwise
		// still act on the position and entry it showed before.
		holder.checkBox.setChecked(checkStates.get(position));
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the toggle first, reloads the locked list, flips the local flag, then
				// broadcasts.
				AppSettings.toggleAppLock(context,appInfo.getPackageName());
				lockedApps = AppUtils.getLockedAppInfos(context);
				checkStates.set(position, !checkStates.get(position));
				
				Intent intent = new Intent();
				intent.setAction("com.lanriza.android.security.add_app_lock");
				context.sendBroadcast(intent);
			}
		});

		return convertView;
	}

	
	private class AppLockViewHolder {
		private TextView appName;
		private ImageView icon;
		private AppCompatCheckBox checkBox;
		
		public AppLockViewHolder(View rootView) {
			this.appName = rootView.findViewById(R.id.tvAppNameItemLockApp);
			this.icon = rootView.findViewById(R.id.imgIconItemLockApp);
			this.checkBox = rootView.findViewById(R.id.cbItemLockApp);
		}
	}
}
