/*
 * Shows rows for the USB debugging, unknown sources and rooted risks. Each row has a stop-ignore
 * button, and the first two also have a button that opens the matching settings. A ThreatSettings
 * object is handed this activity as its RiskStateListener; onClick and onResume send it numeric
 * codes, and showRiskStates turns each state array into row visibility, closing the screen once no
 * risk is flagged.
 */
package com.lanriza.android.security.View.IgnoreThreatList;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.feature.settings.ThreatSettings;

public class IgnoreThreatListActivity extends AppCompatActivity implements View.OnClickListener, RiskStateListener {

    Toolbar toolbar;

    LinearLayout riskListLayout;

    LinearLayout usbDebugLayout;
    LinearLayout unknownResourceLayout;
    LinearLayout rootedRiskLayout;

    Button usbDebugButton;
    Button unknownResourceButton;
    Button stopIgnoreRootButton;
    Button stopIgnoreUsbButton;
    Button stopIgnoreUnknownButton;

    /**
     * Created at the end of onCreate; onResume can use it without a null check because Android
     * always runs onCreate first.
     */
    private ThreatSettings threatPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_threat_list);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this, R.color.main_susipious);

        initViews();

        //Showing Ads
        AdManager.showInterstitialAd();


        // The activity passes itself as the RiskStateListener so that the presenter can report
        // states to showRiskStates.
        threatPresenter = new ThreatSettings(this, this);
    }

    private void initViews() {
        toolbar =  findViewById(R.id.toolbarIgnoreThreatList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ignore_threat_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        unknownResourceLayout = findViewById(R.id.lnUnknowResourceRisk);
        usbDebugLayout = findViewById(R.id.lnUsbDebugRisk);
        rootedRiskLayout = findViewById(R.id.lnRootedRisk);

        usbDebugButton = findViewById(R.id.btUsbDebugRisk);
        unknownResourceButton = findViewById(R.id.btUnknowResourveRisk);

        stopIgnoreRootButton = findViewById(R.id.btStopIgnoreRootRisk);
        stopIgnoreUsbButton = findViewById(R.id.btStopIgnoreUsbDebugRisk);
        stopIgnoreUnknownButton = findViewById(R.id.btStopIgnoreUnknowResourveRisk);

        riskListLayout = findViewById(R.id.cvIgnoreThreatList);

        stopIgnoreRootButton.setOnClickListener(this);
        stopIgnoreUnknownButton.setOnClickListener(this);
        stopIgnoreUsbButton.setOnClickListener(this);

        usbDebugButton.setOnClickListener(this);
        unknownResourceButton.setOnClickListener(this);
    }

    @Override
    public void showRiskStates(boolean[] riskStates) {
        if (!riskStates[0] && !riskStates[1] && !riskStates[2]){
            finish();
        }else {
            //USB
            if (riskStates[0]) {
                usbDebugLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .onEnd(new HideUsbDebugRisk())
                            .playOn(usbDebugLayout);
                } catch (Exception e) {
                    usbDebugLayout.setVisibility(View.GONE);
                }
            }

            //Unknown resources
            if (riskStates[1]) {
                unknownResourceLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .onEnd(new HideUnknownResourceRisk())
                            .playOn(unknownResourceLayout);
                } catch (Exception e) {
                    unknownResourceLayout.setVisibility(View.GONE);
                }
            }

            //Rooted
            if (riskStates[2]) {
                rootedRiskLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    YoYo.with(Techniques.Tada)
                            .duration(1000)
                            .onEnd(new HideRootedRisk())
                            .playOn(rootedRiskLayout);
                } catch (Exception e) {
                    rootedRiskLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppSettings.handleBack(this);
    }

    @Override
    public void onClick(View v) {
        // The settings buttons pass 0 for USB and 1 for unknown sources to openSettings and then
        // finish this screen. The stop-ignore buttons pass 1 for USB, 2 for unknown sources and 3
        // for rooted to updateThreatFlags, so the two code sets differ by one for the same risk.
        switch (v.getId()) {
            case R.id.btUsbDebugRisk: {
                threatPresenter.openSettings(0);
                finish();
                break;
            }
            case R.id.btStopIgnoreUsbDebugRisk: {
                threatPresenter.updateThreatFlags(1);
                break;
            }
            case R.id.btUnknowResourveRisk: {
                threatPresenter.openSettings(1);
                finish();
                break;
            }
            case R.id.btStopIgnoreUnknowResourveRisk: {
                threatPresenter.updateThreatFlags(2);
                break;
            }
            case R.id.btStopIgnoreRootRisk: {
                threatPresenter.updateThreatFlags(3);
                break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends -1, a code distinct from the 1 to 3 used by the buttons, so the presenter is
        // consulted each time the screen returns to the foreground.
        threatPresenter.updateThreatFlags(-1);
    }

    /**
     * Runs as the animation's end callback, so the USB row stays visible while its animation plays
     * and is hidden only afterward.
     */
    class HideUsbDebugRisk implements YoYo.AnimatorCallback {

        @Override
        public void call(Animator animator) {
            usbDebugLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the unknown-sources row only once its animation has ended.
     */
    class HideUnknownResourceRisk implements YoYo.AnimatorCallback{

        @Override
        public void call(Animator animator) {
            unknownResourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the rooted row only once its animation has ended.
     */
    class HideRootedRisk implements YoYo.AnimatorCallback {

        @Override
        public void call(Animator animator) {
            rootedRiskLayout.setVisibility(View.GONE);
        }
    }
}
