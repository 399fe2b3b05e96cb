/*
 * Main home screen of the app. In onCreate it either hands off to the splash activity and
 * finishes, or it builds the layout, binds the views, wires the click handling, records the open
 * date, starts billing and prepares the close dialog. initViews creates a MainScanStatus presenter
 * with this activity as its MainStateView, and onResume asks it to show the status for whether a
 * scan has finished. The presenter reports back through updateState, which sets the texts, the
 * bubble image, the status bar colour and the risk icon. Taps lead to scan or optimize, wifi
 * security, protection, app lock behind usage access, and the call blocker behind the
 * WRITE_CALL_LOG permission, whose request code 12412 is handled in onRequestPermissionsResult.
 */
package com.lanriza.android.security.View.MainScan;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.CreatePIN.CreatePinActivity;
import com.lanriza.android.security.View.Optimize.OptimizeActivity;
import com.lanriza.android.security.View.PhoneCallBlock.PrivacySettingsActivity;
import com.lanriza.android.security.View.Protection.ProtectionActivity;
import com.lanriza.android.security.View.Scanning.ScaningActivity;
import com.lanriza.android.security.View.SflashScreen.SflashScreenActivity;
import com.lanriza.android.security.View.Wifi.WifiSecurityActivity;
import com.lanriza.android.security.feature.scan.MainScanStatus;

import java.util.Date;

/**
 * One onClick serves every view registered with this listener: both bubbles and the four feature
 * layouts. The big bubble has no case of its own, so its taps fall to the default branch and do
 * nothing.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MainStateView {

    // Member variables
    TextView scanText;
    TextView scanSubText;
    TextView stateText;
    TextView stateSubText;
    ImageView bigBubbleImage;
    ImageView smallBubbleImage;
    TextView appNameText;
    ImageView callBlockerImage;
    LinearLayout protectionLayout;
    LinearLayout privacyLayout;
    LinearLayout performanceLayout;
    LinearLayout callBlockerLayout;
    ImageView riskImage;

    // Close dialog views
    LayoutInflater layoutInflater;
    View closeDialogView;
    Button yesButton;
    Button noButton;
    TextView countdownText;
    private int autoCloseDelayMillis = 5000;

    // scale view animation
    private Animation bubbleAnimation;
    /**
     * Assigned at the end of initViews, and read in onResume to refresh the state shown on screen.
     */
    private MainScanStatus statusPresenter;

    // in app billing processor
    private BillingProcessor billingProcessor;

    /**
     * Must run after setContentView, because every findViewById here resolves against that layout.
     * It also creates the presenter, so it has to finish before onResume asks for a status.
     */
    private void initViews() {
        scanText = findViewById(R.id.tvScanMain);
        scanSubText = findViewById(R.id.tvScan2Main);
        stateText = findViewById(R.id.tvStateMain);
        stateSubText = findViewById(R.id.tvState2Main);
        appNameText = findViewById(R.id.tvAppNameMain);
        bigBubbleImage = findViewById(R.id.imgBubbleBigMain);
        smallBubbleImage = findViewById(R.id.imgBubbleSmallMain);
        callBlockerImage = findViewById(R.id.imgCallBlockerkMain);
        riskImage = findViewById(R.id.imgRiskMain);

        // Layout
        protectionLayout = findViewById(R.id.lnProtectionMain);
        privacyLayout = findViewById(R.id.lnPrivacyMain);
        performanceLayout = findViewById(R.id.lnPerformanceMain);
        callBlockerLayout = findViewById(R.id.lnCallBlockerMain);

        // The arrow lookup and its listener are wrapped so that any exception is only printed and
        // the rest of the setup still runs. The arrow is hidden right after its listener is
        // attached.
        try {
            // Image scroll view
            final ImageView arrowImage = findViewById(R.id.imgArrowMain);
            final ScrollView scrollView = findViewById(R.id.svMain);
            arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posting defers fullScroll to the scroll view's message queue, so the scroll
                    // runs after any pending layout pass and uses the final content height.
                    scrollView.post(new ScrollToBottomRunnable());
                }

                class ScrollToBottomRunnable implements Runnable {

                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }
            });
            arrowImage.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Start animation for small bubble image.
        bubbleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_bubble_small);
        smallBubbleImage.startAnimation(bubbleAnimation);
        try {
            // The slide-in plays on the risk icon, and the next statement hides the icon straight
            // away. Its visibility is later set by updateState according to the reported state.
            YoYo.with(Techniques.SlideInDown)
                    .duration(2000)
                    .playOn(riskImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        riskImage.setVisibility(View.GONE);

        // Set on click
        bigBubbleImage.setOnClickListener(this);
        smallBubbleImage.setOnClickListener(this);
        protectionLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        performanceLayout.setOnClickListener(this);
        callBlockerLayout.setOnClickListener(this);

        // Update font
        scanText.setTypeface(AppSettings.getTypeface(MainActivity.this, 1));
        scanSubText.setTypeface(AppSettings.getTypeface(MainActivity.this, 2));
        stateText.setTypeface(AppSettings.getTypeface(MainActivity.this, 1));
        appNameText.setTypeface(AppSettings.getTypeface(MainActivity.this, 1));
        stateSubText.setTypeface(AppSettings.getTypeface(MainActivity.this, 2));

        // Init status presenter
        statusPresenter = new MainScanStatus(this, this);
    }

    /**
     * On KitKat and earlier, the app lock setup opens directly. On later versions it opens only
     * when usage stats access is already held; otherwise a dialog explains the need and its yes
     * button leads to the system usage access screen. Nothing reopens the lock setup after access
     * is granted, so the user has to tap the privacy entry again.
     */
    private void openPrivacySettings() {
        // The extra set on the intent in both branches is what tells CreatePinActivity to start
        // the add-app-lock flow.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(this, CreatePinActivity.class);
            intent.putExtra("com.lanriza.android.security.add_app_lock", true);
            startActivity(intent);
        } else {
            if (AppUtils.hasUsageStatsPermission(MainActivity.this)) {
                Intent intent = new Intent(this, CreatePinActivity.class);
                intent.putExtra("com.lanriza.android.security.add_app_lock", true);
                startActivity(intent);
            } else {
                // Show Dialog application usages
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.privacy_grant_permission);
                builder.setMessage(R.string.privacy_grant_permission_detail);

                LayoutInflater inflate = (LayoutInflater) this.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Set dialogView
                builder.setView(inflate.inflate(R.layout.dialog_tutorial_applock, null));
                builder.setPositiveButton(R.string.app_yes, new UsageAccessClickListener());
                builder.setNegativeButton(R.string.app_no, new DismissClickListener());

                builder.show();
            }
        }

    }

    /**
     * Safe or unsafe is decided by comparing detail with the main_safe_detail string resource, so
     * the presenter has to pass exactly that text for the safe state. For example, a detail equal
     * to that string gives the main_safe status bar and a hidden risk icon, and any other text
     * gives the suspicious colour and a visible icon. The color argument goes through
     * Color.parseColor, which throws IllegalArgumentException for strings it cannot parse, such as
     * a missing leading '#'.
     */
    @Override
    public void updateState(String state, String detail, String color, int id) {
        stateText.setText(state);
        stateSubText.setText(detail);
        stateText.setTextColor(Color.parseColor(color));

        bigBubbleImage.setImageResource(id);

        // unsafe background risk
        if (detail.equals(getString(R.string.main_safe_detail))) {
            AppUtils.setStatusBarColor(this, R.color.main_safe);
            riskImage.setVisibility(View.GONE);
        } else {
            AppUtils.setStatusBarColor(this, R.color.main_susipious);
            riskImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call inflates a fresh close-dialog view, loads a banner ad into it and replaces the
     * view fields with the new instance. Both buttons start hidden, which leaves only the
     * countdown text and the banner visible in the new view.
     */
    public void initCloseDialog() {

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        closeDialogView = layoutInflater.inflate(R.layout.dialog_close_app, null);
        AdManager.loadBannerAd(closeDialogView);

        yesButton = closeDialogView.findViewById(R.id.btYesCloseApp);
        noButton = closeDialogView.findViewById(R.id.btNoCloseApp);
        countdownText = closeDialogView.findViewById(R.id.tvDownTimerCloseApp);

        yesButton.setVisibility(View.GONE);
        noButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first, which by default finishes the activity. The
        // close-dialog views are then rebuilt.
        super.onBackPressed();

        initCloseDialog();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgBubbleSmallMain: {
                // The no-connection toast is only a notice: the navigation below runs whether or
                // not a network is present.
                if (!AppUtils.isNetworkConnected(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, R.string.notifi_not_internet, Toast.LENGTH_SHORT).show();
                }

                // Device already scanned as safe: go to optimize, else scan
                if (AppSettings.isScanFinished(MainActivity.this)) {
                    Intent intent = new Intent(MainActivity.this, OptimizeActivity.class);
                    // Only using for start Optimize activity from bubble
                    intent.putExtra("mainsafe", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, ScaningActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.lnPerformanceMain: {
                Intent intent = new Intent(MainActivity.this, WifiSecurityActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.lnProtectionMain: {
                Intent intent = new Intent(MainActivity.this, ProtectionActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.lnPrivacyMain: {
                openPrivacySettings();
                break;
            }
            // The call blocker needs WRITE_CALL_LOG. Without it, a custom explanation dialog is
            // shown first, and its confirm button fires the system request with code 12412. The
            // result comes back to onRequestPermissionsResult, which opens the same
            // PrivacySettingsActivity used here when the permission is already held.
            case R.id.lnCallBlockerMain: {
                // Check if app has permission to write call log
                int checkSelfPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_CALL_LOG);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    // Dialog permission
                    LayoutInflater inflate = (LayoutInflater) MainActivity.this.
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflate.inflate(R.layout.dialog_request_permission, null);
                    TextView tvTittle = dialogView.findViewById(R.id.tvTittleRequetPermission);
                    TextView tvFuntion = dialogView.findViewById(R.id.tvFunctionquetPermission);
                    Button btConfirm = dialogView.findViewById(R.id.btConfirmRequestPermission);

                    final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setView(dialogView);
                    // The dialog is shown before its texts are filled in. The text views belong to
                    // dialogView, which the dialog already holds, so the texts set next still
                    // appear.
                    alertDialog.show();

                    tvTittle.setText(getString(R.string.permission_request_phone_state));
                    tvFuntion.setText(getString(R.string.main_call_blocker));

                    btConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The custom dialog is dismissed before the request so that it does
                            // not stay open behind the system permission prompt.
                            alertDialog.dismiss();
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_CALL_LOG}, 12412);
                        }
                    });
                } else {
                    Intent intent = new Intent(MainActivity.this, PrivacySettingsActivity.class);
                    startActivity(intent);
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Portrait is requested before anything else. When the splash should be shown, the activity
     * starts the splash screen and finishes without setting a content view, so none of the views,
     * the presenter or billing are set up on that path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (AppSettings.shouldShowSplash(this)) {
            Intent intent = new Intent(MainActivity.this, SflashScreenActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.app_bar_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ButterKnife.bind(this);

            // Set status background safe
            AppUtils.setStatusBarColor(MainActivity.this, R.color.background_safe_up);

            initViews();

            // The app-wide interstitial
            AdManager.getInstance();

            // Load banner ad
            AdManager.loadBannerAd(this);

            // Saving the open date and scheduling the reminder notification are wrapped so that
            // any exception is only printed and startup goes on to billing.
            try {
                AppSettings.saveLastOpenDate(this, new Date());
                AppUtils.scheduleOpenAppNotification(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Billing
            billingProcessor = BillingProcessor.newBillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", new BillingHandler());
            billingProcessor.initialize();

            // This builds the close-dialog view once at startup. onBackPressed builds it again on
            // each back press.
            initCloseDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bubbleAnimation is set only inside initViews, so this check also keeps smallBubbleImage
        // from being touched on the splash path, where the views were never looked up.
        if (bubbleAnimation != null) {
            smallBubbleImage.clearAnimation();
        }
    }

    /**
     * Only request code 12412, from the call blocker, is handled. A grant opens the call blocker
     * settings. A denial on Marshmallow and later either shows a short toast or, once the system
     * will no longer ask, offers a dialog that leads to the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 12412: {
                // An interrupted request delivers empty arrays, so the length checks come before
                // index 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MainActivity.this, PrivacySettingsActivity.class);
                    startActivity(intent);

                } else {
                    /*
                     * Check if the user marked the permission as "Never ask again"
                     */
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {

                        // This returns true after a plain denial and false once further prompts
                        // are suppressed, which is why the false branch offers the settings route.
                        if (shouldShowRequestPermissionRationale(permissions[0])) {
                            // The user just denied the permission, so we explain him the
                            // reason we need it
                            Toast.makeText(MainActivity.this, R.string.permisstion,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The user checked the "Don't ask again" checkbox. Ask him to grant
                            // the permission manually from Settings -> Apps
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    MainActivity.this);

                            builder.setTitle(R.string.request_permission);
                            builder.setPositiveButton(R.string.grant_permission,
                                    new AppSettingsClickListener());
                            builder.setNegativeButton(R.string.close,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * This runs on every return to the foreground, for example after a scan activity closes, so
     * the state reflects the current value of isScanFinished each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        statusPresenter.showStatus(AppSettings.isScanFinished(MainActivity.this));
    }

    // Inner Class
    class AppSettingsClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Create intent to open Application setting screen.
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package-scheme URI built from this app's own package name makes the settings
            // intent open this app's details page rather than the list of all apps.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            // The settings screen is launched with the same request code used for the permission
            // request.
            startActivityForResult(intent, 12412);

            dialog.dismiss();
        }
    }

    /**
     * Only onBillingInitialized has a body. The other callbacks ignore their calls.
     */
    class BillingHandler implements BillingProcessor.IBillingHandler {
        @Override
        public void onPurchaseHistoryRestored() {

        }

        @Override
        public void onProductPurchased(String productId, TransactionDetails details) {

        }

        @Override
        public void onBillingError(int i, Throwable throwable) {

        }

        /**
         * The subscribed flag is rewritten on every call. It is true when billingProcessor.isSubscribed
         * accepts either the monthly or the yearly product id, and false otherwise.
         */
        @Override
        public void onBillingInitialized() {

            // Store whether a monthly or yearly subscription is active
            if (billingProcessor.isSubscribed("com.lanriza.android.security.subscription.month")
                    || billingProcessor.isSubscribed("com.lanriza.android.security.subscription.year")) {
                AppSettings.setSubscribed(MainActivity.this, true);
            } else {
                AppSettings.setSubscribed(MainActivity.this, false);
            }
        }
    }

    // Inner Class
    class UsageAccessClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This opens the system list of apps with usage access. When the user comes back, the
            // privacy entry has to be tapped again for openPrivacySettings to check the permission
            // once more.
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);

            dialog.dismiss();
        }
    }

    // Inner Class
    class DismissClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
