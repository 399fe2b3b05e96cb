/*
 * Walks the user through changing the four-digit app lock PIN in three steps: confirm the current
 * PIN, type a new one, then type it again. Digit taps go from onClick to onPinInput, which appends
 * through updatePinDots and calls checkPin once four digits are in. checkPin compares against the
 * saved or new PIN, and advanceStep moves the step flags forward. One flag is true at a time,
 * starting with the current-PIN step. A matching repeat saves the PIN through AppSettings and
 * closes the screen, while any mismatch clears the dots, shakes them and stays on the same step.
 */
package com.lanriza.android.security.View.AppLock;

import android.content.pm.ActivityInfo;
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

public class ChangePinActivity extends AppCompatActivity implements View.OnClickListener {
    Button deleteButton;
    LinearLayout dotLayout;
    TextView hintText;
    ImageView[] dotImages;
    ImageView appIcon;
    LinearLayout appLockedLayout;
    Button[] numberButtons;
    Toolbar toolbar;
    TextView appNameText;
    /**
     * Digits typed in the current step, from 0 to 4 characters; cleared whenever a step finishes
     * or fails.
     */
    private String enteredPin;
    /**
     * Step flags. onCreate sets only this one, and advanceStep moves the single true flag to the
     * next step.
     */
    private boolean isCurrentPinStep;
    private boolean isNewPinStep;
    private boolean isReenterStep;
    /**
     * Holds the new PIN between the new-PIN step and the re-enter step.
     */
    private String newPin;
    /**
     * Replaced in onCreate by the PIN read from AppSettings, and every current-PIN comparison uses
     * this cached copy.
     */
    private String savedPin = "";

    // input pin
    private void updatePinDots(String value, boolean isDelete) {
        // Delete on an empty PIN does nothing, and digits past the fourth are dropped, so the
        // length stays within 0 to 4.
        if (isDelete) {
            if (this.enteredPin.length() > 0) {
                this.enteredPin = this.enteredPin.substring(0, this.enteredPin.length() - 1);
            }
        } else if (this.enteredPin.length() < 4) {
            this.enteredPin += value;
        }

        // Dot i is selected when i is below the length; for example, length 2 selects dots 0 and 1
        // and clears dots 2 and 3.
        if (this.enteredPin.length() == 0) {
            this.dotImages[0].setImageResource(R.drawable.ic_dot_pin_not_selected);
            this.dotImages[1].setImageResource(R.drawable.ic_dot_pin_not_selected);
            this.dotImages[2].setImageResource(R.drawable.ic_dot_pin_not_selected);
            this.dotImages[3].setImageResource(R.drawable.ic_dot_pin_not_selected);
        } else if (this.enteredPin.length() == 1) {
            this.dotImages[0].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[1].setImageResource(R.drawable.ic_dot_pin_not_selected);
            this.dotImages[2].setImageResource(R.drawable.ic_dot_pin_not_selected);
            this.dotImages[3].setImageResource(R.drawable.ic_dot_pin_not_selected);
        } else if (this.enteredPin.length() == 2) {
            this.dotImages[0].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[1].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[2].setImageResource(R.drawable.ic_dot_pin_not_selected);
            this.dotImages[3].setImageResource(R.drawable.ic_dot_pin_not_selected);
        } else if (this.enteredPin.length() == 3) {
            this.dotImages[0].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[1].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[2].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[3].setImageResource(R.drawable.ic_dot_pin_not_selected);
        } else if (this.enteredPin.length() == 4) {
            this.dotImages[0].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[1].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[2].setImageResource(R.drawable.ic_dot_pin_selected);
            this.dotImages[3].setImageResource(R.drawable.ic_dot_pin_selected);
        }

        // only the length is logged, never the PIN itself
        Log.d("createPin", String.valueOf(enteredPin.length()));
    }

    /**
     * The first argument is always the isCurrentPinStep field, while the later branches read their
     * flags directly. Each branch resets the hint for its step and checks only when the fourth
     * digit lands: typing 5, 2, 8, 1 triggers checkPin on the 1.
     */
    private void onPinInput(boolean isCurrentStep, String pin, boolean isDelete) {


        updatePinDots(pin, isDelete);

        if (isCurrentStep) {
            hintText.setText(R.string.change_pin_input_current_pin);

            if (this.enteredPin.length() == 4) {
                checkPin();
            }

        } else if (isNewPinStep) {
            hintText.setText(R.string.change_pin_input_new_pin);
            if (this.enteredPin.length() == 4) {
                checkPin();
            }
        } else if (isReenterStep) {
            hintText.setText(R.string.change_pin_re_enter_pin);
            if (this.enteredPin.length() == 4) {
                checkPin();
            }
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbarCreatePin);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.change_pin_tittle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // number button
        this.hintText = findViewById(R.id.tvPut4DigitCreatePin);
        this.deleteButton = findViewById(R.id.btDeleteCreatePin);
        this.dotLayout = findViewById(R.id.lnDotCreatePin);
        // Four dots match the four-digit PIN, and the ten buttons hold digits 0 to 9 by index.
        this.dotImages = new ImageView[4];
        this.numberButtons = new Button[10];

        this.numberButtons[0] = findViewById(R.id.btNumber0CreatePin);
        this.numberButtons[1] = findViewById(R.id.btNumber1CreatePin);
        this.numberButtons[2] = findViewById(R.id.btNumber2CreatePin);
        this.numberButtons[3] = findViewById(R.id.btNumber3CreatePin);
        this.numberButtons[4] = findViewById(R.id.btNumber4CreatePin);
        this.numberButtons[5] = findViewById(R.id.btNumber5CreatePin);
        this.numberButtons[6] = findViewById(R.id.btNumber6CreatePin);
        this.numberButtons[7] = findViewById(R.id.btNumber7CreatePin);
        this.numberButtons[8] = findViewById(R.id.btNumber8CreatePin);
        this.numberButtons[9] = findViewById(R.id.btNumber9CreatePin);

        this.dotImages[0] = findViewById(R.id.imgDot_0_CreatePin);
        this.dotImages[1] = findViewById(R.id.imgDot_1_CreatePin);
        this.dotImages[2] = findViewById(R.id.imgDot_2_CreatePin);
        this.dotImages[3] = findViewById(R.id.imgDot_3_CreatePin);
        this.appLockedLayout = findViewById(R.id.lnAppLockedCreatePin);
        this.appIcon = findViewById(R.id.imgIconAppLockedCreatePin);
        this.appNameText = findViewById(R.id.tvNameAppLockedCreatePin);
        // The locked-app row in this layout is not used on this screen and stays hidden.
        this.appLockedLayout.setVisibility(View.GONE);
        this.deleteButton.setOnClickListener(this);

        for (Button btn : this.numberButtons) {
            btn.setOnClickListener(this);
        }
        this.hintText.setTypeface(AppSettings.getTypeface(this, 1));
        this.appNameText.setTypeface(AppSettings.getTypeface(this, 2));
    }

    private void checkPin() {
        if (isCurrentPinStep) {
            // On a match, enteredPin and newPin are reset before advancing. On a mismatch the user
            // stays in the current-PIN step and must type all four digits again.
            if (enteredPin.equals(savedPin)) {
                enteredPin = "";
                newPin = "";
                advanceStep();
                hintText.setText(R.string.change_pin_input_new_pin);
            } else {
                enteredPin = "";
                for (ImageView dotImage : dotImages) {
                    dotImage.setImageResource(R.drawable.ic_dot_pin_not_selected);
                }
                // A failure of the shake animation is only printed, so the toast below still
                // shows.
                try {
                    YoYo.with(Techniques.Wave)
                            .duration(1000)
                            .playOn(dotLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(this, R.string.create_pin_incorrect, Toast.LENGTH_SHORT).show();
            }
        } else if (isNewPinStep) {
            // advanceStep runs after this line and replaces the hint with the re-enter text.
            hintText.setText(R.string.change_pin_input_new_pin);
            // The four digits are taken as the new PIN without any check; the comparison happens
            // in the next step.
            newPin = enteredPin;
            advanceStep();
        } else if (isReenterStep) {
            // A mismatch keeps newPin and stays in the re-enter step, so only the repeat must be
            // typed again, not the new PIN.
            if (newPin.equals(enteredPin)) {
                AppSettings.savePin(this, newPin);
                Toast.makeText(this, R.string.change_pin_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                enteredPin = "";
                for (ImageView dotImage : dotImages) {
                    dotImage.setImageResource(R.drawable.ic_dot_pin_not_selected);
                }
                try {
                    YoYo.with(Techniques.Wave)
                            .duration(1000)
                            .playOn(dotLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, R.string.create_pin_incorrect, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every step change first clears the typed digits and dots. This method is not reached from
     * the re-enter step, which ends in checkPin by saving or retrying.
     */
    private void advanceStep() {
        enteredPin = "";
        for (ImageView dotImage : dotImages) {
            dotImage.setImageResource(R.drawable.ic_dot_pin_not_selected);
        }
        if (isCurrentPinStep) {
            isNewPinStep = true;
            isCurrentPinStep = false;
        } else if (isNewPinStep) {
            hintText.setText(R.string.change_pin_re_enter_pin);
            isNewPinStep = false;
            isReenterStep = true;
        }
    }

    // OnBackPress
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling in super.
        AppSettings.handleBack(this);
    }

    // action button
    @Override
    public void onClick(View view) {
        // Each digit button passes its digit with the current step flag. Delete goes straight to
        // updatePinDots, so it changes only the typed digits and dots, never the hint or the step.
        switch (view.getId()) {
            case R.id.btNumber1CreatePin:
                onPinInput(isCurrentPinStep, "1", false);
                return;
            case R.id.btNumber2CreatePin:
                onPinInput(isCurrentPinStep, "2", false);
                return;
            case R.id.btNumber3CreatePin:
                onPinInput(isCurrentPinStep, "3", false);
                return;
            case R.id.btNumber4CreatePin:
                onPinInput(isCurrentPinStep, "4", false);
                return;
            case R.id.btNumber5CreatePin:
                onPinInput(isCurrentPinStep, "5", false);
                return;
            case R.id.btNumber6CreatePin:
                onPinInput(isCurrentPinStep, "6", false);
                return;
            case R.id.btNumber7CreatePin:
                onPinInput(isCurrentPinStep, "7", false);
                return;
            case R.id.btNumber8CreatePin:
                onPinInput(isCurrentPinStep, "8", false);
                return;
            case R.id.btNumber9CreatePin:
                onPinInput(isCurrentPinStep, "9", false);
                return;
            case R.id.btNumber0CreatePin:
                onPinInput(isCurrentPinStep, "0", false);
                return;
            case R.id.btDeleteCreatePin:
                updatePinDots("", true);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Read once here and reused for every current-PIN comparison while the screen is open.
        this.savedPin = AppSettings.getSavedPin(this);
        this.enteredPin = "";
        this.newPin = "";
        this.isCurrentPinStep = true;
        this.isNewPinStep = false;
        this.isReenterStep = false;

        initViews();
        // An empty, non-delete input adds no digit but sets the current-step hint and clears all
        // four dots.
        onPinInput(isCurrentPinStep, "", false);
        AdManager.loadBannerAd(this);
        AdManager.loadNativeAd(this);
    }
}
