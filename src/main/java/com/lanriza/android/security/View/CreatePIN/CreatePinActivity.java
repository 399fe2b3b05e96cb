/*
 * Runs a four-digit PIN keypad in one of three modes and routes each digit press through
 * handlePinInput. When started with the top_app_open extra, it shows that app's icon and label,
 * compares entries with the saved PIN, and simply finishes on a match. Otherwise it either checks
 * the saved PIN and opens AppLockActivity, or, when PIN creation is needed, takes a first entry,
 * asks for it again and saves it once both agree. pinInput is the shared buffer: updateDots grows
 * or shrinks it and repaints the dots, and the mode methods clear it after each completed
 * four-digit attempt.
 */
package com.lanriza.android.security.View.CreatePIN;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.lanriza.android.security.View.AppLock.AppLockActivity;

public class CreatePinActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;

    TextView hintText;
    Button deleteButton;
    LinearLayout dotLayout;
    /**
     * One dot image per PIN digit; updateDots marks the first pinInput.length() of them as
     * selected.
     */
    ImageView[] dotViews;
    /**
     * Indexed by digit, so numberButtons[3] is the button for 3; initViews gives every one of them
     * this activity as click listener.
     */
    Button[] numberButtons;

    /**
     * Shown only in the locked-app launch, where it takes the place of the hidden toolbar.
     */
    LinearLayout lockedAppLayout;
    ImageView lockedAppIcon;
    TextView lockedAppName;

    /**
     * Holds the value of AppSettings.needsPinCreation; true selects the create-and-confirm flow.
     */
    private boolean needsPinCreation;
    /**
     * Digits typed so far, never more than four; it is reset to "" after every complete attempt,
     * so each new attempt starts from an empty buffer.
     */
    private String pinInput;

    /**
     * First entry of the create flow, kept until the confirmation matches; a wrong confirmation
     * clears only pinInput, so the user retries the confirmation against this same value rather
     * than starting over.
     */
    private String firstPin;
    /**
     * False until saveFirstPin runs, and nothing sets it back; it decides whether a completed four
     * digits counts as the first entry or as the confirmation.
     */
    private boolean firstPinSet;

    Intent launchIntent;
    String topAppPackage;
    /**
     * Stays "" when no PIN is saved; checkPin and the locked-app branch compare four-digit entries
     * with it, and an empty value can never equal four digits.
     */
    private String existingPin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtils.setStatusBarColor(this, R.color.background_safe_up);


        AdManager.loadNativeAd(this);

        // Must run before the steps below, which use the toolbar, the locked-app views and the
        // dots it looks up.
        initViews();

        //Load the saved PIN, if any
        if (!AppSettings.getSavedPin(this).equals("")) {
            existingPin = AppSettings.getSavedPin(this);
            if (!existingPin.equals("")) {
                getSupportActionBar().setTitle(R.string.create_pin_app_lock);
            }
        }

        // Read once here; later presses reuse this copy, so the flow chosen on creation holds for
        // the life of this instance.
        needsPinCreation = AppSettings.needsPinCreation(this);

        pinInput = "";

        //Check Launch
        launchIntent = getIntent();
        // The extra holds the package name of the app being opened; its presence alone selects the
        // locked-app mode here and again in handlePinInput and onBackPressed.
        if (launchIntent.hasExtra("com.lanriza.android.security.top_app_open")) {

            //Hiding toolbar
            toolbar.setVisibility(View.GONE);
            //showing app icon
            lockedAppLayout.setVisibility(View.VISIBLE);

            //Package of the locked app
            topAppPackage = launchIntent.getStringExtra("com.lanriza.android.security.top_app_open");

            //Get App name
            PackageManager pm = getPackageManager();
            ApplicationInfo ai;
            try {
                // Throws NameNotFoundException if the package is not installed; the catch only
                // prints the trace, so the icon and name views keep what the layout gave them.
                ai = pm.getApplicationInfo(topAppPackage, 0);
                Drawable icon = pm.getApplicationIcon(ai);
                String appName = pm.getApplicationLabel(ai).toString();

                //Update UI
                lockedAppName.setText(getString(R.string.create_pin_open_app_locked, appName));
                lockedAppIcon.setImageDrawable(icon);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }else {
            //Showing toolbar
            toolbar.setVisibility(View.VISIBLE);
            //Hidding app icon
            lockedAppLayout.setVisibility(View.GONE);


            // An empty digit adds nothing to pinInput, so this only paints all four dots as empty
            // and, in check mode, sets the hint before any key is pressed.
            handlePinInput(needsPinCreation, "", false);
            AdManager.loadBannerAd(this);

        }
    }

    /**
     * Every id looked up here must exist in activity_create_pin, because the buttons are used for
     * setOnClickListener right after lookup.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbarCreatePin);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.create_pin_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        hintText = findViewById(R.id.tvPut4DigitCreatePin);
        deleteButton = findViewById(R.id.btDeleteCreatePin);
        dotLayout = findViewById(R.id.lnDotCreatePin);

        dotViews = new ImageView[4];
        numberButtons = new Button[10];

        numberButtons[0] = findViewById(R.id.btNumber0CreatePin);
        numberButtons[1] = findViewById(R.id.btNumber1CreatePin);
        numberButtons[2] = findViewById(R.id.btNumber2CreatePin);
        numberButtons[3] = findViewById(R.id.btNumber3CreatePin);
        numberButtons[4] = findViewById(R.id.btNumber4CreatePin);
        numberButtons[5] = findViewById(R.id.btNumber5CreatePin);
        numberButtons[6] = findViewById(R.id.btNumber6CreatePin);
        numberButtons[7] = findViewById(R.id.btNumber7CreatePin);
        numberButtons[8] = findViewById(R.id.btNumber8CreatePin);
        numberButtons[9] = findViewById(R.id.btNumber9CreatePin);

        dotViews[0] = findViewById(R.id.imgDot_0_CreatePin);
        dotViews[1] = findViewById(R.id.imgDot_1_CreatePin);
        dotViews[2] = findViewById(R.id.imgDot_2_CreatePin);
        dotViews[3] = findViewById(R.id.imgDot_3_CreatePin);

        lockedAppLayout = findViewById(R.id.lnAppLockedCreatePin);
        lockedAppIcon = findViewById(R.id.imgIconAppLockedCreatePin);
        lockedAppName = findViewById(R.id.tvNameAppLockedCreatePin);

        deleteButton.setOnClickListener(this);
        for (Button btn: numberButtons){
            btn.setOnClickListener(this);
        }
        hintText.setTypeface(AppSettings.getTypeface(this,1));
        lockedAppName.setTypeface(AppSettings.getTypeface(this,2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Deletion calls updateDots directly rather than handlePinInput, since removing a digit
        // can never complete four digits and so needs no check.
        switch (v.getId()) {
            case R.id.btDeleteCreatePin: {
                updateDots("", true);
                break;
            }
            case R.id.btNumber0CreatePin: {
                handlePinInput(needsPinCreation, "0", false);
                break;
            }
            case R.id.btNumber1CreatePin: {
                handlePinInput(needsPinCreation, "1", false);
                break;
            }
            case R.id.btNumber2CreatePin: {
                handlePinInput(needsPinCreation, "2", false);
                break;
            }
            case R.id.btNumber3CreatePin: {
                handlePinInput(needsPinCreation, "3", false);
                break;
            }
            case R.id.btNumber4CreatePin: {
                handlePinInput(needsPinCreation, "4", false);
                break;
            }
            case R.id.btNumber5CreatePin: {
                handlePinInput(needsPinCreation, "5", false);
                break;
            }
            case R.id.btNumber6CreatePin: {
                handlePinInput(needsPinCreation, "6", false);
                break;
            }
            case R.id.btNumber7CreatePin: {
                handlePinInput(needsPinCreation, "7", false);
                break;
            }
            case R.id.btNumber8CreatePin: {
                handlePinInput(needsPinCreation, "8", false);
                break;
            }
            case R.id.btNumber9CreatePin: {
                handlePinInput(needsPinCreation, "9", false);
                break;
            }

        }
    }

    /**
     * Appends buttonEnterNumber only when isDelete is false and fewer than four digits are held,
     * or drops the last digit only when isDelete is true and the buffer is not empty; other
     * presses leave pinInput unchanged. Dot i is then selected exactly when i < pinInput.length(),
     * e.g. "72" lights dots 0 and 1 and leaves 2 and 3 empty.
     */
    private void updateDots(String buttonEnterNumber, boolean isDelete) {
        if (isDelete) {
            if (pinInput.length() > 0) {
                pinInput = pinInput.substring(0, pinInput.length() - 1);
            }
        } else {
            if (pinInput.length() < 4) {
                pinInput = pinInput + buttonEnterNumber;
            }
        }

        if (pinInput.length() == 0) {
            dotViews[0].setImageResource(R.drawable.ic_dot_pin_not_selected);
            dotViews[1].setImageResource(R.drawable.ic_dot_pin_not_selected);
            dotViews[2].setImageResource(R.drawable.ic_dot_pin_not_selected);
            dotViews[3].setImageResource(R.drawable.ic_dot_pin_not_selected);
        } else if (pinInput.length() == 1) {
            dotViews[0].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[1].setImageResource(R.drawable.ic_dot_pin_not_selected);
            dotViews[2].setImageResource(R.drawable.ic_dot_pin_not_selected);
            dotViews[3].setImageResource(R.drawable.ic_dot_pin_not_selected);
        } else if (pinInput.length() == 2) {
            dotViews[0].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[1].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[2].setImageResource(R.drawable.ic_dot_pin_not_selected);
            dotViews[3].setImageResource(R.drawable.ic_dot_pin_not_selected);
        } else if (pinInput.length() == 3) {
            dotViews[0].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[1].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[2].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[3].setImageResource(R.drawable.ic_dot_pin_not_selected);
        } else if (pinInput.length() == 4) {
            dotViews[0].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[1].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[2].setImageResource(R.drawable.ic_dot_pin_selected);
            dotViews[3].setImageResource(R.drawable.ic_dot_pin_selected);
        }


        Log.d("createPin", "pin length: " + pinInput.length());
    }

    /**
     * Adds the digit via updateDots, then acts only once the fourth digit arrives. The
     * needsPinCreation parameter matters only outside the locked-app mode; in that mode every
     * complete entry is compared with existingPin.
     */
    private void handlePinInput(boolean needsPinCreation, final String number, boolean isDelete) {

        //Check app launch
        if (launchIntent.hasExtra("com.lanriza.android.security.top_app_open")) {

            updateDots(number, isDelete);
            // In this mode the hint is set on each key press, not in onCreate.
            hintText.setText(R.string.create_pin_put);

            // A match just finishes this screen; a miss empties the buffer and the dots and plays
            // a Wave animation on the dot row, without the Toast that checkPin shows.
            if (pinInput.length() == 4) {
                if (pinInput.equals(existingPin)) {
                    finish();
                } else {

                    pinInput = "";

                    //Clear input text
                    pinInput = "";
                    //reset all dot
                    for (ImageView dotView: dotViews){
                        dotView.setImageResource(R.drawable.ic_dot_pin_not_selected);
                    }

                    //animate dot pin view
                    try {
                          // A failure to start the animation is caught and printed, so a wrong
                          // entry still leaves the keypad usable.
                          YoYo.with(Techniques.Wave).duration(1000).playOn(dotLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            updateDots(number, isDelete);
            //Check change layout
            if (!needsPinCreation) {
                hintText.setText(R.string.create_pin_put);
                //Check the 4 digits against the saved PIN
                if (pinInput.length() == 4) {
                    checkPin(pinInput, existingPin);
                }
            } else {
                // Create mode: the first complete entry goes to saveFirstPin and the hint asks for
                // it again, and the next complete entry goes to confirmFirstPin. Example: 1-2-3-4
                // is stored, then 1-2-3-4 saves it, while 1-2-4-3 is rejected and only the
                // confirmation is asked for again.
                if (pinInput.length() == 4) {
                    if (firstPinSet) {
                        confirmFirstPin();
                    } else {
                        saveFirstPin();
                        hintText.setText(R.string.create_pin_reput_4digit);
                    }
                }
            }
        }
    }

    /**
     * On a match it opens AppLockActivity and finishes, so this screen is removed from the back
     * stack. On a miss it empties the buffer and dots, plays the Wave animation on the dot row and
     * shows a short incorrect-PIN Toast.
     */
    private void checkPin(String entered, String systemPin) {
        if (entered.equals(systemPin)) {
            startActivity(new Intent(this, AppLockActivity.class));
            finish();
        } else {
            pinInput = "";
            for (ImageView dotView: dotViews){
                dotView.setImageResource(R.drawable.ic_dot_pin_not_selected);
            }
            try {
                YoYo.with(Techniques.Wave).duration(1000).playOn(dotLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(this, R.string.create_pin_incorrect, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the completed entry into firstPin before clearing pinInput, then blanks the dots so
     * the confirmation starts from zero digits; reversing those two assignments would store an
     * empty first PIN.
     */
    private void saveFirstPin(){
        firstPin = pinInput;
        pinInput = "";
        for (ImageView dotView: dotViews){
            dotView.setImageResource(R.drawable.ic_dot_pin_not_selected);
        }
        firstPinSet = true;
    }



    /**
     * Saves the PIN and clears the creation flag only when both entries match, then opens
     * AppLockActivity with the first-lock extra set to true and finishes. On a mismatch firstPin
     * and firstPinSet stay as they are.
     */
    private void confirmFirstPin(){
        if (firstPin.equals(pinInput)){
            AppSettings.savePin(this, firstPin);
            AppSettings.setNeedsPinCreation(this, false);
            Intent intent = new Intent(this, AppLockActivity.class);
            intent.putExtra("com.lanriza.android.security.the_fisrt_app_lock", true);
            startActivity(intent);
            finish();
        }else {
            //Clear input text
            pinInput = "";
            //reset all dot
            for (ImageView dotView: dotViews){
                dotView.setImageResource(R.drawable.ic_dot_pin_not_selected);
            }

            //animate dot pin view
            try {
                YoYo.with(Techniques.Wave).duration(1000).playOn(dotLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(this, R.string.create_pin_incorrect, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (launchIntent.hasExtra("com.lanriza.android.security.top_app_open")){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
