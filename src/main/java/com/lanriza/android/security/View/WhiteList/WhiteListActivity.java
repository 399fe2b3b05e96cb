/*
 * Lists whitelisted entries with their count; loading and removal go through WhiteListPresenter,
 * which reports back through the WhiteListView methods showList and showCount. initViews must run
 * before the presenter is created and asked to load, because those callbacks write into listView
 * and countText. Removal requests arrive as a broadcast with the delete_white_list action,
 * carrying the row position as an extra. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.lanriza.android.security.View.WhiteList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.adapter.WhiteListAdapter;
import com.lanriza.android.security.presenter.whitelist.WhiteListPresenter;

public class WhiteListActivity extends AppCompatActivity
        implements WhiteListView{
    Toolbar toolbar;
    ListView listView;
    TextView countText;
    private WhiteListPresenter presenter;
    private BroadcastReceiver deleteReceiver;
    IntentFilter filter;
    private void initViews(){
        toolbar= findViewById(R.id.toolbarWhiteList);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here because setSupportActionBar was called on
        // the line before.
        getSupportActionBar().setTitle(R.string.white_list_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        countText= findViewById(R.id.tvNumberWhitList);
        listView= findViewById(R.id.lvWhiteList);
        countText.setTypeface(AppSettings.getTypeface(this,2));
    }

    @Override
    public void showList(final WhiteListAdapter adapter, final String count) {
        listView.setAdapter(adapter);
        countText.setText(count);
    }

    @Override
    public void showCount(final String count) {
        countText.setText(count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this, R.color.background_safe_up);
        initViews();
        presenter= new WhiteListPresenter(this,this);
        presenter.loadList();
        deleteReceiver= new DeleteWhiteListReceiver();
        filter= new IntentFilter();
        filter.addAction("com.lanriza.android.security.delete_white_list");
        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(deleteReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(deleteReceiver, filter);
        }
    }

    class DeleteWhiteListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the position_remove extra falls back to 0, so the presenter is
            // asked to remove the first row rather than failing.
            presenter.removeItem(intent.getIntExtra("position_remove", 0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(deleteReceiver != null) {
            unregisterReceiver(deleteReceiver);
        }
    }
}
