/*
 * Shows the stored blocked-event log as a list and lets the user wipe it. onCreate sets up the
 * toolbar, reads every entry from ActivityLogDatabase once and hands them to a LogAdapter, then
 * starts the banner and interstitial ads. The delete handler empties the adapter and the database
 * together. Entries are not reloaded in onResume, so anything logged while the screen is open only
 * shows after the activity is created again.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocked history activity
 */
public class BlockedHistoryActivity extends AppCompatActivity {
    private LogAdapter historyAdapter;
    /**
     * Opened in onCreate and reused by the delete handler, so that handler depends on onCreate
     * having run first.
     */
    private ActivityLogDatabase historyStore;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blocked_history_list);
        Toolbar toolbar = findViewById(R.id.mtoolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.blocked_history);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        historyStore = new ActivityLogDatabase(this);

        // The list is read once here and not refreshed later.
        List<LogEntry> entries = historyStore.getLogEntries();
        historyAdapter = new LogAdapter(this);
        historyAdapter.setEntries(entries);
        ListView listView = findViewById(R.id.blocked_history_list);
        // The adapter is attached only if the layout contains the list view, but it is always
        // created.
        if (listView != null) {
            listView.setAdapter(historyAdapter);
        }

        //loading ad
        AdManager.loadBannerAd(this);
        AdManager.showInterstitialAd();
    }

    /**
     * Called when the Delete button is clicked
     *
     * @param view the clicked view
     */
    public void onDeleteBlockedListClicked(View view) {
        // The adapter is cleared first so the list empties at once. The store must also be
        // cleared, or the old entries would return the next time onCreate reads them.
        this.historyAdapter.setEntries(new ArrayList<LogEntry>());
        this.historyStore.clearLogs();
    }

    /**
     * Called when the activity is about to resume
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
