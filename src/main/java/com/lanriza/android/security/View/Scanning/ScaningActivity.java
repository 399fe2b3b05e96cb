/*
 * Drives the scan screen: ScanPresenter, started in onCreate, feeds per-app progress and running
 * totals through the ScanningView methods. As the percentage rises, the screen steps through
 * virus, risk and junk-file stages. Two public static strings, the cleaned-size message and the
 * last shown virus line, are reset when the views are built and rewritten during the scan, so they
 * outlive this instance. Back presses are ignored, and onDestroy stops the rotation and cancels
 * the scan.
 */
package com.lanriza.android.security.View.Scanning;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.Utils.progressviews.CircleSegmentBar;
import com.lanriza.android.security.presenter.scanning.ScanPresenter;

public class ScaningActivity extends AppCompatActivity implements ScanningView{

    Toolbar toolbar;
    /**
     * Public, static and shared across instances; initViews clears both, so values from an earlier
     * scan do not carry into a new one.
     */
    public static String cleanedText ="";
    public static String lastVirusName = "";
    private Animation rotateAnimation;
    private Animation blinkAnimation;
    private ScanPresenter presenter;


    LinearLayout frameLayout,riskLayout,junkFileLayout,virusLayout;
    ImageView processImage;
    TextView appCountText,appNameText,percentText,junkFileText,riskText,virusText,virusNameText,cleanedResultText;
    CircleSegmentBar progressBar;
    ImageView virusImage,junkFileImage,riskImage;

    private void initViews() {
        toolbar = findViewById(R.id.toolbarScanning);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.scanning_tittle);
        processImage = findViewById(R.id.imgProcessScanning);
        percentText = findViewById(R.id.tvPercentScanning);
        appCountText = findViewById(R.id.tvNumberAppScanning);
        appNameText = findViewById(R.id.tvNameAppScanning);
        progressBar = findViewById(R.id.circle_progressScanning);

        virusLayout = findViewById(R.id.lnVirusScanning);
        riskLayout = findViewById(R.id.lnRiskScanning);
        junkFileLayout = findViewById(R.id.lnJunkFileScanning);
        frameLayout = findViewById(R.id.lnFrameScanning);

        virusImage = findViewById(R.id.imgVirusScanning);
        riskImage = findViewById(R.id.imgRiskScanning);
        junkFileImage = findViewById(R.id.imgJunkFileScanning);

        virusText = findViewById(R.id.tvVirusScanning);
        riskText = findViewById(R.id.tvRiskScanning);
        junkFileText = findViewById(R.id.tvJunkFileScanning);
        cleanedResultText = findViewById(R.id.tvCleanedScanning);
        virusNameText = findViewById(R.id.tvNameVirusScanning);

        lastVirusName="";
        cleanedText = "";

        //Load animation
        rotateAnimation = AnimationUtils.loadAnimation(this,R.anim.scanning_rotate);
        blinkAnimation = AnimationUtils.loadAnimation(this,R.anim.scanning_blink);

        //Set fonts
        percentText.setTypeface(AppSettings.getTypeface(this, 1));
        appCountText.setTypeface(AppSettings.getTypeface(this, 2));
        appNameText.setTypeface(AppSettings.getTypeface(this, 2));
        virusText.setTypeface(AppSettings.getTypeface(this, 1));
        junkFileText.setTypeface(AppSettings.getTypeface(this, 1));
        riskText.setTypeface(AppSettings.getTypeface(this, 1));
        virusNameText.setTypeface(AppSettings.getTypeface(this, 2));
        cleanedResultText.setTypeface(AppSettings.getTypeface(this, 2));

        // The rotation starts here and keeps running until onDestroy clears it.
        processImage.startAnimation(rotateAnimation);

    }

    @Override
    public void updateAppScan(String appCountNumber, String appName, int percent) {
        // percent is shown as a bare number (42 becomes "42"), and the same value drives the
        // circular bar.
        appCountText.setText(getString(R.string.scanning_number_app, appCountNumber));
        appNameText.setText(appName);
        percentText.setText(percent + "");
        progressBar.setProgress(percent);

    }

    @Override
    public void updateScanProgress(String virusNumber, String threatsNumber, String junkFileSize, int percent) {
        virusText.setText(virusNumber);
        riskText.setText(threatsNumber);
        junkFileText.setText(junkFileSize);
        // Rebuilt on every call from the latest junk size, so once the scan ends it holds the
        // final value.
        cleanedText = getString(R.string.optimize_junk_file_cleaned, junkFileSize);
        // The percent band selects the stage. Below 30 the virus icon blinks. From 30 to 59 the
        // virus icon is hidden, the virus count is shown and the risk icon starts blinking. From
        // 60 to 89 the same happens for risk and junk file. At 90 and above the junk size and the
        // cleaned line appear. For example, percent 45 with virusNumber "2" hides the virus icon,
        // shows the count and adds a virus-name line.
        if (percent < 30)
        {
            virusImage.startAnimation(blinkAnimation);
        }
        else if (percent >= 30 && percent < 60)
        {
            virusImage.clearAnimation();
            virusImage.setVisibility(View.INVISIBLE);
            virusText.setVisibility(View.VISIBLE);
            riskImage.startAnimation(blinkAnimation);
            // Compared as text, so only the exact string "0" suppresses the name line; each
            // qualifying call picks a new name from AppUtils.getRandomVirusName and stores the
            // full line in lastVirusName.
            if (!virusNumber.equals("0")) {
                virusNameText.setVisibility(View.VISIBLE);
                virusNameText.setText(ScaningActivity.this.getString(R.string.scanning_kill_virus, AppUtils.getRandomVirusName(ScaningActivity.this)));
                lastVirusName = virusNameText.getText().toString();

            }

        }
        else if (percent >= 60 && percent < 90)
        {
            riskImage.clearAnimation();
            riskImage.setVisibility(View.INVISIBLE);
            junkFileImage.startAnimation(blinkAnimation);
            riskText.setVisibility(View.VISIBLE);
        }
        else {
            junkFileImage.clearAnimation();
            junkFileImage.setVisibility(View.INVISIBLE);
            junkFileText.setVisibility(View.VISIBLE);
            cleanedResultText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The body is empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaning);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this,R.color.background_supicious_up);
        // initViews runs before updateProgressUi, so the views and animations exist by the time
        // updates arrive.
        initViews();
        presenter = new ScanPresenter(ScaningActivity.this,this);
        presenter.updateProgressUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation started in initViews, and the scan.
        processImage.clearAnimation();
        presenter.cancelScan();
    }
}
