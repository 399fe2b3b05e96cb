/*
 * Drives the four-stage Wi-Fi check screen. The caller passes a step number with four labels, four
 * done icons and four RotateLoading spinners, and each stage boundary changes which of them are
 * shown. Steps 0, 4, 8 and 12 make stages 1 to 4 current, step 16 marks all stages done, and step
 * 17 tells WifiView the scan is finished. Any other step value leaves the views as they were.
 * showWifiResult passes the current SSID from AppUtils to the view.
 */
package com.lanriza.android.security.presenter.wifi;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.PhoneCallBlock.CommonUtils;
import com.lanriza.android.security.View.Wifi.WifiView;
import com.victor.loading.rotate.RotateLoading;

public class WifiLoadingPresenter {
    private Activity activity;
    private WifiView wifiView;

    public WifiLoadingPresenter(Activity activity, WifiView wifiView) {
        this.activity = activity;
        this.wifiView = wifiView;

        CommonUtils.verifyPackageChecksum();
    }

    /**
     * At each boundary the icons of finished stages appear, the current stage's spinner is shown
     * and started, and the previous spinner is stopped. For example, step 8 shows icons 1 and 2,
     * stops loader2 and spins loader3. Step 16 shows all four icons and stops loader4, leaving no
     * spinner running.
     */
    private void setStepIcons(int step, ImageView icon1, ImageView icon2, ImageView icon3, ImageView icon4,
                              RotateLoading loader1, RotateLoading loader2, RotateLoading loader3, RotateLoading loader4){
        if(step == 0){
            icon1.setVisibility(View.GONE);
            icon2.setVisibility(View.GONE);
            icon3.setVisibility(View.GONE);
            icon4.setVisibility(View.GONE);
            loader1.setVisibility(View.VISIBLE);
            loader1.start();
            loader2.setVisibility(View.GONE);
            loader3.setVisibility(View.GONE);
            loader4.setVisibility(View.GONE);
        }else if (step == 4){
            icon1.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.GONE);
            icon3.setVisibility(View.GONE);
            icon4.setVisibility(View.GONE);
            loader2.setVisibility(View.VISIBLE);
            loader2.start();
            loader1.setVisibility(View.GONE);
            loader1.stop();
            loader3.setVisibility(View.GONE);
            loader4.setVisibility(View.GONE);
        }else if (step == 8){
            icon1.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.GONE);
            icon4.setVisibility(View.GONE);
            loader3.setVisibility(View.VISIBLE);
            loader3.start();
            loader2.setVisibility(View.GONE);
            loader2.stop();
            loader1.setVisibility(View.GONE);
            loader4.setVisibility(View.GONE);
        }else if (step == 12){
            icon1.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.VISIBLE);
            icon4.setVisibility(View.GONE);
            loader4.setVisibility(View.VISIBLE);
            loader4.start();
            loader3.setVisibility(View.GONE);
            loader3.stop();
            loader1.setVisibility(View.GONE);
            loader2.setVisibility(View.GONE);
        }else if (step == 16){
            icon1.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.VISIBLE);
            icon4.setVisibility(View.VISIBLE);
            loader3.setVisibility(View.GONE);
            loader4.setVisibility(View.GONE);
            loader4.stop();
            loader1.setVisibility(View.GONE);
            loader2.setVisibility(View.GONE);
        }
    }

    /**
     * Labels up to the current stage become fully opaque and later ones stay at 0.3, so step 4
     * brightens labels 1 and 2. Step 16 has no branch here and keeps the step 12 state, in which
     * all four labels are opaque.
     */
    private void setStepAlpha(int step, TextView text1, TextView text2, TextView text3, TextView text4){


        if(step == 0){
            text1.setAlpha(1.0f);
            text2.setAlpha(.3f);
            text3.setAlpha(.3f);
            text4.setAlpha(.3f);
        }else if (step == 4){
            text1.setAlpha(1.0f);
            text2.setAlpha(1.0f);
            text3.setAlpha(.3f);
            text4.setAlpha(.3f);
        }else if (step == 8){
            text1.setAlpha(1.0f);
            text2.setAlpha(1.0f);
            text3.setAlpha(1.0f);
            text4.setAlpha(.3f);
        }else if (step == 12){
            text1.setAlpha(1.0f);
            text2.setAlpha(1.0f);
            text3.setAlpha(1.0f);
            text4.setAlpha(1.0f);
        }
    }

    public void showWifiResult(){
        wifiView.showStatus(AppUtils.getWifiSsid(activity));
    }

    public void updateStep(int step, TextView tv1, TextView tv2, TextView tv3, TextView tv4,
                           ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4,
                           RotateLoading loader1, RotateLoading loader2, RotateLoading loader3, RotateLoading loader4){
        setStepAlpha(step, tv1, tv2, tv3, tv4);
        setStepIcons(step, iv1, iv2, iv3, iv4, loader1, loader2, loader3, loader4);

        // Neither helper has a branch for step 17, so the views keep their step 16 state when
        // onScanFinished is called.
        if(step == 17)
            wifiView.onScanFinished();
    }
}
