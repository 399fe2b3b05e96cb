/*
 * Runs a first-run consent screen: the icon drops in, an HTML-rendered policy text opens a web
 * page, and a checkbox gates a button that leads to the main scan screen. The checkbox starts
 * checked, and opening the policy page checks it again if the user had cleared it. Only a checked
 * box lets the button start MainActivity, finish this screen and record the first run as done
 * through AppSettings. An unchecked box shows a toast asking for confirmation instead.
 */
package com.lanriza.android.security.View.SflashScreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.MainScan.MainActivity;

public class SflashScreenActivity extends AppCompatActivity{
    AppCompatCheckBox confirmCheckBox;
    Button btnGetStarted;
    TextView policyText;
    ImageView iconImage;
    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(str);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sflash_screen);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this, R.color.background_safe_up);
        btnGetStarted= findViewById(R.id.btGetStartedSflash);
        policyText= findViewById(R.id.tvPolicySflash);
        iconImage= findViewById(R.id.imgIconSflash);
        confirmCheckBox= findViewById(R.id.cbConfirmSflash);
        confirmCheckBox.setChecked(true);
        // A failed animation is only logged, so the screen still works without the drop effect.
        try {
            YoYo.with(Techniques.DropOut)
                    .duration(2000)
                    .playOn(iconImage);
        }catch (Exception e){
            e.printStackTrace();
        }
        btnGetStarted.setOnClickListener(new ConfirmClickListener());
        policyText.setText(toSpanned(getString(R.string.sflash_name_2)));
        policyText.setOnClickListener(new PrivacyPolicyClickListener());
    }
    class ConfirmClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Finishing right after startActivity takes this screen off the back stack; with the
            // box unchecked nothing is started and the first-run flag is left untouched.
            if(confirmCheckBox.isChecked()){
                startActivity(new Intent(SflashScreenActivity.this,MainActivity.class));
                finish();
                AppSettings.setFirstRun(SflashScreenActivity.this,false);
            }
            else{
                Toast.makeText(SflashScreenActivity.this,R.string.sflash_confirm,Toast.LENGTH_SHORT).show();
            }
        }
    }
    class PrivacyPolicyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy.html"));
            startActivity(browserIntent);
            // Viewing the policy also checks the box, so a later press on the button goes straight
            // through.
            if(!confirmCheckBox.isChecked()){
                confirmCheckBox.setChecked(true);
            }
        }
    }
}
