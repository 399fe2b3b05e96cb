/*
 * Shows the locked-app list inside the app lock pager and leaves data loading to
 * LockedAppsPresenter, which calls back into showApps with an adapter and total text. The list
 * loads once when the view is created and again on every add_app_lock broadcast, through a
 * receiver registered on the host activity.
 */
package com.lanriza.android.security.View.AppLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.adapter.AppLockAdapter;
import com.lanriza.android.security.applock.LockedAppsPresenter;

public class AppLockLockedFragment extends Fragment implements AppLockLockedView {
    IntentFilter filter;
    ListView listView;
    BroadcastReceiver receiver;
    TextView textView;
    private LockedAppsPresenter presenter;

    /**
     * Reuses the all-apps layout and its view ids; both views must be bound before the presenter's
     * first showApps call.
     */
    private void bindViews(View view) {
        textView = view.findViewById(R.id.tvAllAppFragmentAppLock);
        listView = view.findViewById(R.id.lvAllAppFragmentAppLock);
    }

    @Override
    public void showApps(AppLockAdapter adapter, String total) {
        listView.setAdapter(adapter);
        textView.setText(total);
    }


    // class BroadCast
    class LockedAppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.showLockedApps();
        }
    }

    // system

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_applock_all_app, container, false);

        bindViews(view);

        // The presenter must exist before the receiver is registered, since onReceive calls it
        // directly.
        presenter = new LockedAppsPresenter(getActivity(), this);
        presenter.showLockedApps(); //update locked app list

        receiver = new LockedAppReceiver();
        filter = new IntentFilter("com.lanriza.android.security.add_app_lock");
        getActivity().registerReceiver(receiver, filter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the activity because registration went through it; the receiver is
        // the one created in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }
}
