/*
 * Lists three device risks, USB debug, unknown resource and rooted, as rows with fix and ignore
 * buttons. RiskPresenter reports which risks are present through updateRiskVisibility and sets the
 * threat label through setThreatText, and onResume asks it for both every time the screen comes
 * forward. Rows for absent risks slide out and are then hidden, and the screen closes itself once
 * no risk remains. Button taps go back to the presenter as numeric codes.
 */
package com.lanriza.android.security.View.Risk;

import android.animation.Animator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.presenter.risk.RiskPresenter;

public class RiskActivity extends AppCompatActivity implements View.OnClickListener,RiskView {

    private RiskPresenter presenter;
    Button usbDebugButton,unknownResourceButton,ignoreUsbDebugButton,ignoreUnknownResourceButton,ignoreRootButton;
    LinearLayout usbDebugLayout,unknownResourceLayout,rootedLayout;
    Toolbar toolbar;
    TextView threatText;

    private void initViews() {
        //Init views
        toolbar = findViewById(R.id.toolbarRisk);
        setSupportActionBar(toolbar);

        //Init action bar
        getSupportActionBar().setTitle(R.string.risk_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        threatText = findViewById(R.id.tvThreatRisk);
        unknownResourceLayout = findViewById(R.id.lnUnknowResourceRisk);
        usbDebugLayout = findViewById(R.id.lnUsbDebugRisk);
        rootedLayout = findViewById(R.id.lnRootedRisk);
        usbDebugButton = findViewById(R.id.btUsbDebugRisk);
        unknownResourceButton = findViewById(R.id.btUnknowResourveRisk);
        ignoreRootButton = findViewById(R.id.btIgnoreRootRisk);
        ignoreUsbDebugButton = findViewById(R.id.btIgnoreUsbDebugRisk);
        ignoreUnknownResourceButton = findViewById(R.id.btIgnoreUnknowResourveRisk);

        //Set font
        threatText.setTypeface(AppSettings.getTypeface(this, 1));

        //Set event
        ignoreRootButton.setOnClickListener(this);
        ignoreUnknownResourceButton.setOnClickListener(this);
        ignoreUsbDebugButton.setOnClickListener(this);

        usbDebugButton.setOnClickListener(this);
        unknownResourceButton.setOnClickListener(this);
    }

    @Override
    public void setThreatText(String text) {

        threatText.setText(text);
    }

    @Override
    public void updateRiskVisibility(boolean[] risks) {
        if(!risks[0] && !risks[1] && !risks[2])
        {
           finish();
        }
        else //Display screen
        {
            //Usb debug
            if (risks[0])
            {
                usbDebugLayout.setVisibility(View.VISIBLE);
            }
            else {
                // The slide-out runs for 1000 ms, and the row becomes GONE only in the end
                // callback; if the animation setup throws, the row is hidden at once so it does
                // not stay on screen.
                try {
                    YoYo.with(Techniques.SlideOutLeft)
                            .duration(1000)
                            .onEnd(new HideUsbDebugCallback())
                            .playOn(usbDebugLayout);
                }
                catch (Exception e)
                {
                    usbDebugLayout.setVisibility(View.GONE);
                }

            }

            //Unknown resource
            if (risks[1])
            {
                unknownResourceLayout.setVisibility(View.VISIBLE);
            }
            else {
                try {
                    YoYo.with(Techniques.SlideOutLeft)
                            .duration(1000)
                            .onEnd(new HideUnknownResourceCallback())
                            .playOn(unknownResourceLayout);
                }
                catch (Exception e)
                {
                    unknownResourceLayout.setVisibility(View.GONE);
                }

            }
            //Rooted
            if (risks[2])
            {
                rootedLayout.setVisibility(View.VISIBLE);
            }
            else {
                try {
                    YoYo.with(Techniques.SlideOutLeft)
                            .duration(1000)
                            .onEnd(new HideRootCallback())
                            .playOn(rootedLayout);
                }
                catch (Exception e)
                {
                    rootedLayout.setVisibility(View.GONE);
                }

            }
        }
    }
    /**
     * An inner (non-static) class so it can reach the activity's layout field; the three callbacks
     * differ only in which row they hide.
     */
    class HideUsbDebugCallback implements YoYo.AnimatorCallback{

        @Override
        public void call(Animator animator) {
            usbDebugLayout.setVisibility(View.GONE);
        }
    }
    class HideUnknownResourceCallback implements YoYo.AnimatorCallback{

        @Override
        public void call(Animator animator) {
            unknownResourceLayout.setVisibility(View.GONE);
        }
    }
    class HideRootCallback implements YoYo.AnimatorCallback{

        @Override
        public void call(Animator animator) {
            rootedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Codes differ by call: ignoreRisk takes 1 for USB debug, 2 for unknown resource and 3 for
     * rooted, while openSettings takes 0 for USB debug and 1 for unknown resource. Rooted has only
     * an ignore button here, no fix button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btIgnoreRootRisk:
                presenter.ignoreRisk(3);
                break;
            case R.id.btUnknowResourveRisk:
                presenter.openSettings(1);
                // finish() drops this screen from the back stack, so leaving whatever openSettings
                // opens does not return here.
                finish();
                break;
            case R.id.btUsbDebugRisk:
                presenter.openSettings(0);
                finish();
                break;
            case R.id.btIgnoreUsbDebugRisk:
                presenter.ignoreRisk(1);
                break;
            case R.id.btIgnoreUnknowResourveRisk:
                presenter.ignoreRisk(2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this,R.color.main_susipious);
        initViews();
        // The presenter is first used in onResume, which runs after onCreate, so both the views
        // and the presenter exist by then.
        presenter = new RiskPresenter(RiskActivity.this,this);

        AdManager.showInterstitialAd();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //Show risk number
        presenter.countRisks();
        //Process risk
        presenter.ignoreRisk(0);
    }
}
