/*
 * Shows the device's protection summary: a risk count with a matching threat icon, an
 * ignored-threat label and a count of locked apps. Its rows lead to the risk, ignored-threat and
 * white-list screens, and one row asks the launcher for a Wi-Fi security shortcut.
 * ProtectionPresenter writes the risk and ignored-threat values back through the ProtectionView
 * methods, while the locked-app count is read directly here. All three values are refreshed in
 * onResume, so they update whenever the user comes back from a screen opened here.
 */
package com.lanriza.android.security.View.Protection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.applist.AppLockManager;
import com.lanriza.android.security.presenter.protection.ProtectionPresenter;
import com.lanriza.android.security.View.IgnoreThreatList.IgnoreThreatListActivity;
import com.lanriza.android.security.View.Risk.RiskActivity;
import com.lanriza.android.security.View.WhiteList.WhiteListActivity;
import com.lanriza.android.security.View.Wifi.WifiSecurityActivity;

public class ProtectionActivity extends AppCompatActivity implements View.OnClickListener,ProtectionView {

    private ProtectionPresenter presenter;
    TextView riskText,ignoreThreatText,whiteListCountText;
    Button fixThreatButton;
    Toolbar toolbar;
    ImageView threatImage;
    LinearLayout ignoreThreatListLayout,wifiShortcutLayout,whiteListLayout;

    /**
     * Needs setContentView to have run first, since findViewById returns null otherwise; the
     * action bar calls also need setSupportActionBar to come before them, or getSupportActionBar
     * returns null.
     */
    private void initViews()
    {
        //Init views
        toolbar = findViewById(R.id.toolbarProtection);
        setSupportActionBar(toolbar);

        //Init action bar
        getSupportActionBar().setTitle(R.string.main_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        riskText = findViewById(R.id.tvRiskDetectedProtection);
        ignoreThreatText = findViewById(R.id.tvIgnoreThreatProtection);
        whiteListCountText = findViewById(R.id.tvNumberWhiteListProtection);
        fixThreatButton = findViewById(R.id.btFixThreatProtection);
        ignoreThreatListLayout = findViewById(R.id.lnIgnoreThreatListProtection);
        wifiShortcutLayout = findViewById(R.id.lnshortcutWifiProtection);
        whiteListLayout = findViewById(R.id.lnWhiteListProtection);
        threatImage = findViewById(R.id.imgThreatProtction);
        //Set font
        fixThreatButton.setTypeface(AppSettings.getTypeface(this, 2));
        riskText.setTypeface(AppSettings.getTypeface(this, 2));

        //Set event onclick
        fixThreatButton.setOnClickListener(this);
        ignoreThreatListLayout.setOnClickListener(this);
        wifiShortcutLayout.setOnClickListener(this);
        whiteListLayout.setOnClickListener(this);
    }
    @Override
    public void setIgnoreThreatText(String text) {
        ignoreThreatText.setText(text);
    }

    /**
     * state only picks the icon; riskNumber is shown exactly as given, so the caller decides how
     * the count is worded.
     */
    @Override
    public void setRiskState(String riskNumber, boolean state) {
        riskText.setText(riskNumber);
        if (state){
            threatImage.setImageResource(R.drawable.ic_threat_detected_protection);
        }
        else {
            threatImage.setImageResource(R.drawable.ic_no_threat_detected_protection);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btFixThreatProtection:

                // Counts risks live rather than reading riskText, so the risk screen opens only
                // when at least one risk is present now; with zero, a toast is shown instead.
                if (AppUtils.countRisks(this)>0){
                    startActivity(new Intent(ProtectionActivity.this, RiskActivity.class));
                }
                else
                {
                    Toast.makeText(this,R.string.protection_not_risk_detected,Toast.LENGTH_SHORT).show();
                }
                break;
            // Decides from the label text alone: the list opens unless the label equals the none
            // string exactly, so this relies on setIgnoreThreatText being given that same string
            // when nothing is ignored.
            case R.id.lnIgnoreThreatListProtection:
                //If threat empty
                if (ignoreThreatText.getText().toString().equals(getString(R.string.protection_ignore_threat_list_detail_none)))
                {
                    Toast.makeText(this,R.string.protection_ignore_threat_list_detail_none,Toast.LENGTH_SHORT).show();
                }
                else
                {
                    startActivity(new Intent(ProtectionActivity.this, IgnoreThreatListActivity.class));
                }
                break;
            case R.id.lnWhiteListProtection:
                startActivity(new Intent(ProtectionActivity.this, WhiteListActivity.class));
                break;
            case R.id.lnshortcutWifiProtection://wifi shortcut
                // The shortcut target is an explicit ACTION_VIEW intent naming
                // WifiSecurityActivity by class, carried as an extra inside the launcher's
                // install-shortcut broadcast.
                Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
                shortcutIntent.setClassName(this, WifiSecurityActivity.class.getName());
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.protection_wifi_shortcut));
                Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_wifi_shortut);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                // Asks the launcher not to add a second icon if one with this name already exists.
                intent.putExtra("duplicate", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(intent);
                // sendBroadcast gives no result back, so this toast appears whether or not any
                // launcher handled the request.
                Toast.makeText(this,R.string.protection_create_shortcut,Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protection);
        // The layout must be set before initViews looks up its views; the presenter is created
        // afterwards and first used in onResume, which runs after onCreate.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this,R.color.background_safe_up);
        initViews();
        presenter = new ProtectionPresenter(ProtectionActivity.this,this);

        AdManager.loadBannerAd(this);

        AdManager.showInterstitialAd();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //Show risk number
        presenter.showRiskCount();
        presenter.showIgnoreThreatList();
        // Builds a fresh AppLockManager on every resume and formats the size of its locked-app
        // list into the white-list row; for example, three locked apps fill the string's argument
        // with 3.
        whiteListCountText.setText(getString(R.string.protection_white_list_detail,new AppLockManager(ProtectionActivity.this).getLockedApps().size()));
    }
}
