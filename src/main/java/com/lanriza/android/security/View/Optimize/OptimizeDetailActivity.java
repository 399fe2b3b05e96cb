/*
 * Lists the risky apps with a problem count and lets the user open one or ignore them all.
 * AppRiskPresenter is given this activity as its OptimizeDetailView and supplies the adapter and
 * count through showAppList. Each time the screen returns to the foreground, onResume asks it to
 * reload the risk apps and refresh the adapter. The list therefore follows any changes made while
 * the user was away.
 */
package com.lanriza.android.security.View.Optimize;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.adapter.OptimizeAdapter;
import com.lanriza.android.security.feature.optimize.AppRiskPresenter;

public class OptimizeDetailActivity extends AppCompatActivity implements View.OnClickListener,OptimizeDetailView{

    //UI
    Toolbar toolbar;
    TextView problemsText, dangerText;
    ListView detailList;

    Button ignoreAllButton;



    //Object
    private AppRiskPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this, R.color.background_supicious_up);
        initViews();
        AdManager.showInterstitialAd();
        presenter = new AppRiskPresenter(this, this);
    }
    private void initViews() {
        toolbar = findViewById(R.id.toolbarOptimizeDetail);
        setSupportActionBar(toolbar);
        // The toolbar title is cleared; only the home-as-up control is enabled on it.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        problemsText = findViewById(R.id.tvNumberProblemsOptimizeDetail);
        dangerText = findViewById(R.id.tvAppPermisstionDangerOptimizeDetail);
        ignoreAllButton = findViewById(R.id.btIgnoreAllOptimizeDetail);
        detailList = findViewById(R.id.lvShortOptimizeDetailDetail);

        problemsText.setTypeface(AppSettings.getTypeface(this, 1));
        dangerText.setTypeface(AppSettings.getTypeface(this, 2));
        ignoreAllButton.setTypeface(AppSettings.getTypeface(this, 2));
        ignoreAllButton.setOnClickListener(this);
        detailList.setOnItemClickListener(new DetailItemClickListener());
    }

    @Override
    public void showAppList(OptimizeAdapter adapter, String suspiciousCount) {
        detailList.setAdapter(adapter);
        problemsText.setText(suspiciousCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btIgnoreAllOptimizeDetail:
                // Ignore-all hands off to the presenter's openWhiteList rather than changing the
                // list here.
                presenter.openWhiteList();
                break;
        }
    }
    class DetailItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the row position is passed; the presenter works out which loaded app it refers
            // to.
            presenter.openAppDetail(position);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The reload comes before refreshAdapter, so the adapter is refreshed after the risk apps
        // are loaded again.
        presenter.loadRiskApps();
        presenter.refreshAdapter();
    }
}
