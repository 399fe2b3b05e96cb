/*
 * Runs a timed Wi-Fi check screen. With Wi-Fi connected it builds the scanning views, starts a
 * Handler tick loop and asks WifiLoadingPresenter for the result; otherwise it opens the system
 * Wi-Fi settings, shows a toast and closes. Each tick of stepRunnable advances stepIndex once per
 * stepDelay and, on chosen indexes, passes the four step rows to the presenter. The presenter
 * answers through WifiView: showStatus sets the title, and onScanFinished swaps the scanning
 * layout for the safe layout. onDestroy clears animations and pending ticks.
 */
package com.lanriza.android.security.View.Wifi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.presenter.wifi.WifiLoadingPresenter;
import com.victor.loading.rotate.RotateLoading;

public class WifiSecurityActivity extends AppCompatActivity implements WifiView{
    Toolbar toolbar;
    RotateLoading loading1, loading2, loading3, loading4;
    ImageView scanIcon,  safeIcon, processIcon, safeProcessIcon,bigProcessIcon,completeIcon1, completeIcon2, completeIcon3, completeIcon4;
    private Handler handler;
    /**
     * stepIndex counts ticks from 0, and stepDelay is the gap between ticks in milliseconds;
     * onCreate sets both before the first post.
     */
    private int stepIndex;
    private int stepDelay;
    TextView titleText, step1Text,  step2Text, step3Text, step4Text;
    LinearLayout processLayout, scanLayout, safeLayout;
    Animation scanAnim, optimizeAnim, blinkAnim,wifiAnim;
    private WifiLoadingPresenter presenter;
    boolean safeFlag= false;
    /**
     * Posting the same stepRunnable instance each time is what lets removeCallbacks(stepRunnable)
     * cancel the loop.
     */
    private void scheduleNextStep(){
        handler.postDelayed(stepRunnable,stepDelay);
    }
    public Runnable stepRunnable= new ScanStepRunnable();
    class ScanStepRunnable implements Runnable{
        @Override
        public void run() {
            Log.d("abcd",""+stepIndex);
            // Only some ticks advance the visible progress rows
            if (stepIndex == 0 || stepIndex == 4 ||stepIndex == 8 ||stepIndex == 12 ||stepIndex == 16||stepIndex ==17) {
                presenter.updateStep(stepIndex, step1Text,  step2Text, step3Text, step4Text, completeIcon1, completeIcon2, completeIcon3, completeIcon4, loading1, loading2, loading3, loading4);
            }
            // Indexes 0 through 18 each post one more tick, so the run with index 19 is the last
            // and posts nothing: 20 runs in total, about 20 seconds at 1000 ms.
            if (stepIndex <= 18){
                stepIndex++;
                scheduleNextStep();
            } else {
                handler.removeCallbacks(stepRunnable);
            }
        }
    }
    private void initViews(){
        toolbar= findViewById(R.id.toolbarWifiSecurity);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.wifi_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        bigProcessIcon=findViewById(R.id.imgProcessBigWifiSecurity);
        processIcon= findViewById(R.id.imgProcessWifiSecurity);
        scanIcon = findViewById(R.id.imgIconWifiSecurity);
        safeProcessIcon= findViewById(R.id.imgProcessSafeWifiSecurity);
        safeIcon= findViewById(R.id.imgIconSafeWifiSecurity);
        safeLayout= findViewById(R.id.lnSafeWifiSecurity);
        scanLayout= findViewById(R.id.lnWifiSecurity);
        processLayout= findViewById(R.id.lnProcessWifiSecurity);
        titleText= findViewById(R.id.tvNameWifiSecurity);
        step1Text= findViewById(R.id.tvProcess_1_Wifisecurity);
        step2Text= findViewById(R.id.tvProcess_2_Wifisecurity);
        step3Text= findViewById(R.id.tvProcess_3_Wifisecurity);
        step4Text= findViewById(R.id.tvProcess_4_Wifisecurity);
        loading1 = findViewById(R.id.rotProcess_1_Wifisecurity);
        loading2 = findViewById(R.id.rotProcess_2_Wifisecurity);
        loading3 = findViewById(R.id.rotProcess_3_Wifisecurity);
        loading4 = findViewById(R.id.rotProcess_4_Wifisecurity);
        completeIcon1 = findViewById(R.id.imgComplete_1_Wifisecurity);
        completeIcon2 = findViewById(R.id.imgComplete_2_Wifisecurity);
        completeIcon3 = findViewById(R.id.imgComplete_3_Wifisecurity);
        completeIcon4 = findViewById(R.id.imgComplete_4_Wifisecurity);
        try {
            YoYo.with(Techniques.FadeInUp)
                    .duration(1500)
                    .playOn(processLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
        safeLayout.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        scanAnim = AnimationUtils.loadAnimation(this, R.anim.scanning_rotate);
        wifiAnim = AnimationUtils.loadAnimation(this, R.anim.wifi_rotate);
        bigProcessIcon.startAnimation(wifiAnim);
        processIcon.setAnimation(scanAnim);
        try {
            YoYo.with(Techniques.Tada)
                    .duration(4000)
                    .repeat(1)
                    .playOn(scanIcon);
        } catch (Exception e){
            e.printStackTrace();
        }
        titleText.setTypeface(AppSettings.getTypeface(this,2));
    }

    @Override
    public void onScanFinished() {
        Log.d("abcd","finish");
        showSafeState();
    }

    @Override
    public void showStatus(final String status) {
        titleText.setText(status);
    }
    /**
     * Stops the three scanning animations, then attaches optimizeAnim to safeProcessIcon with a
     * listener that finishes the switch. blinkAnim is loaded here because that listener uses it as
     * a fallback.
     */
    public void showSafeState() {
        safeLayout.setVisibility(View.VISIBLE);
        scanLayout.setVisibility(View.GONE);
        bigProcessIcon.clearAnimation();
        processIcon.clearAnimation();
        scanIcon.clearAnimation();
        optimizeAnim = AnimationUtils.loadAnimation(this, R.anim.optimize_rotate);
        blinkAnim = AnimationUtils.loadAnimation(this, R.anim.scanning_blink);
        Log.d("abcd", "change state");
        optimizeAnim.setAnimationListener(new SafeStateAnimationListener());
        safeProcessIcon.setAnimation(optimizeAnim);
    }
    class SafeStateAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            toolbar.setVisibility(View.INVISIBLE);
            try {
                YoYo.with(Techniques.DropOut)
                        .duration(3000)
                        .playOn(safeIcon);
            }catch (Exception e){
                // If the YoYo drop fails, safeIcon falls back to the blink animation loaded in
                // showSafeState.
                safeIcon.startAnimation(blinkAnim);
            }
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            scanLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(R.string.wifi_safe);
            getSupportActionBar().setSubtitle(R.string.wifi_safe_detail);
            // safeFlag starts false and is not assigned elsewhere in this class, so the else
            // branch runs here: the safe layout stays shown and the spinning safeProcessIcon is
            // hidden.
            if (safeFlag){
                safeLayout.setVisibility(View.GONE);
            } else {
                safeLayout.setVisibility(View.VISIBLE);
                safeProcessIcon.setVisibility(View.GONE);
            }
        }
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a Wi-Fi connection no views, handler or presenter are created, which is why
        // onDestroy null-checks each of them before use.
        if (AppUtils.isWifiConnected(this)){
            setContentView(R.layout.activity_wifi_security);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppUtils.setStatusBarColor(this, R.color.background_safe_up);
            initViews();
            handler= new Handler();
            stepIndex=0;
            stepDelay=1000;
            scheduleNextStep();
            presenter= new WifiLoadingPresenter(this,this);
            presenter.showWifiResult();
            // Step 0 is pushed at once so the first row shows without waiting one delay; the first
            // tick then sends index 0 a second time.
            presenter.updateStep(0, step1Text,  step2Text, step3Text, step4Text, completeIcon1, completeIcon2, completeIcon3, completeIcon4, loading1, loading2, loading3, loading4);
            AdManager.loadBannerAd(this);
            AdManager.showInterstitialAd();
        }
        else {
            // Sends the user to the system Wi-Fi settings and finishes, so returning from there
            // does not restart the check unless the screen is opened again.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            Toast.makeText(this,R.string.wifi_no_connection,Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (processIcon != null){
            processIcon.clearAnimation();
        }
        if(bigProcessIcon != null){
            bigProcessIcon.clearAnimation();
        }
        if (safeProcessIcon != null){
            safeProcessIcon.clearAnimation();
        }
        if (handler != null){
            // Dropping the pending tick stops the loop, which would otherwise keep calling the
            // presenter with views of the destroyed activity.
            handler.removeCallbacks(stepRunnable);
        }
    }
}
