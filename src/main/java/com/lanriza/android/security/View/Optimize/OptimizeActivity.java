/*
 * Shows the optimization summary: a short list of risky apps, counts, the last scan's results, and
 * rows for USB debugging, unknown resource and rooted, each with its own buttons.
 * OptimizePresenter receives this activity as its OptimizeView. On every resume it is asked to
 * refresh flags, summary and risk apps, and it pushes results back through showAppList, showCounts
 * and showCategories. updateStatus then rebuilds the header from AppUtils.countRisks, switching
 * between the suspicious frame and the safe panel with its rotate animation. Button taps call the
 * presenter with numeric codes and rerun updateStatus so the header follows the new risk count.
 */
package com.lanriza.android.security.View.Optimize;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AdManager;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.Scanning.ScaningActivity;
import com.lanriza.android.security.adapter.OptimizeAdapter;
import com.lanriza.android.security.feature.optimize.OptimizePresenter;

public class OptimizeActivity extends AppCompatActivity implements View.OnClickListener, OptimizeView {

    //UI
    Toolbar toolbar;
    LinearLayout backgroundLayout, frameLayout, safeLayout, riskLayout, usbDebugLayout, unknownResourceLayout, rootedLayout;
    TextView suspiciousText, problemsText, spaceText, virusKilledText, junkFileText, appRiskText;
    ListView shortList;
    ImageView shieldView, processView, safeIconView;
    Button resolveAllButton, viewMoreButton, ignoreAllButton, usbDebugButton, unknownResourceButton, ignoreRootButton, ignoreUsbDebugButton, ignoreUnknownButton;

    //Object
    private OptimizePresenter presenter;
    /**
     * Read when the safe panel's rotate animation ends. True hides the safe panel; false shows it
     * with the progress image removed.
     */
    boolean isSafe = false;

    //Animation
    private Animation rotateAnimation, blinkAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AdManager.loadBannerAd(this);
        AdManager.showInterstitialAd();
        AppUtils.setStatusBarColor(this, R.color.background_supicious_up);
        // Views are bound before the presenter exists. The presenter is first asked for data in
        // onResume, which follows onCreate.
        initViews();
        presenter = new OptimizePresenter(this, this);
    }

    private void initViews() {
        suspiciousText = findViewById(R.id.tvSuspiciousOptimize);
        problemsText = findViewById(R.id.tvNumberProblemsOptimize);
        appRiskText = findViewById(R.id.tvNumberAppRiskOptimize);
        virusKilledText = findViewById(R.id.tvVirusKilledOptimize);
        junkFileText = findViewById(R.id.tvJunkFileCleanOptimize);

        resolveAllButton = findViewById(R.id.btResolveAllOptimize);
        viewMoreButton = findViewById(R.id.btViewMoreOptimize);
        ignoreAllButton = findViewById(R.id.btIgnoreAllOptimize);

        shortList = findViewById(R.id.lvShortOptimize);
        riskLayout = findViewById(R.id.lnRiskAppOptimize);
        frameLayout = findViewById(R.id.lnFrameOptimize);

        unknownResourceLayout = findViewById(R.id.lnUnknowResourceOptimize);
        usbDebugLayout = findViewById(R.id.lnUsbDebugOptimize);
        rootedLayout = findViewById(R.id.lnRootedOptimize);

        usbDebugButton = findViewById(R.id.btUsbDebugOptimize);
        unknownResourceButton = findViewById(R.id.btUnknowResourveOptimize);
        ignoreRootButton = findViewById(R.id.btIgnoreRootOptimize);
        ignoreUsbDebugButton = findViewById(R.id.btIgnoreUsbDebugOptimize);
        ignoreUnknownButton = findViewById(R.id.btIgnoreUnknowResourveOptimize);

        safeIconView = findViewById(R.id.imgIconSafeOptimize);
        processView = findViewById(R.id.imgProcessSafeOptimize);
        safeLayout = findViewById(R.id.lnSafeOptimize);
        shieldView = findViewById(R.id.imgShieldOptimize);
        spaceText = findViewById(R.id.tvSpaceOptimize);

        // These are defaults only; setupToolbar, called next, sets these two panels again
        // according to the risk count.
        safeLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        setupToolbar();

        suspiciousText.setTypeface(AppSettings.getTypeface(this, 1));
        problemsText.setTypeface(AppSettings.getTypeface(this, 2));

        resolveAllButton.setTypeface(AppSettings.getTypeface(this, 2));
        resolveAllButton.setOnClickListener(this);
        viewMoreButton.setOnClickListener(this);
        ignoreAllButton.setOnClickListener(this);
        ignoreRootButton.setOnClickListener(this);
        ignoreUnknownButton.setOnClickListener(this);
        ignoreUsbDebugButton.setOnClickListener(this);
        usbDebugButton.setOnClickListener(this);
        unknownResourceButton.setOnClickListener(this);

        // Without the "mainsafe" extra, the last scan's virus name (newlines stripped) and
        // cleaned-junk text are copied from ScaningActivity's static fields. An empty string
        // leaves the layout text in place.
        if (!getIntent().hasExtra("mainsafe"))
            try {
                if (!ScaningActivity.lastVirusName.equals(""))
                    virusKilledText.setText(ScaningActivity.lastVirusName.replace("\n", ""));

                if (!ScaningActivity.cleanedText.equals(""))
                    junkFileText.setText(ScaningActivity.cleanedText);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Picks the header from a fresh AppUtils.countRisks call, not from any argument. Zero risks
     * give the safe title, subtitle and background with the safe panel shown; anything else gives
     * the suspicious title and the problem frame. updateStatus calls this on every status change,
     * so it also re-binds the toolbar and re-registers the list's click listener each time.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbarOptimize);
        backgroundLayout = findViewById(R.id.lnBackgroundOptimize);
        setSupportActionBar(toolbar);

        int riskCount = AppUtils.countRisks(this);
        if (riskCount == 0) {
            toolbar.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(R.string.optimize_tittle_safe);
            getSupportActionBar().setSubtitle(R.string.optimize_tittle_safe_detail);
            backgroundLayout.setBackgroundResource(R.drawable.border_gradient_safe_1);

            frameLayout.setVisibility(View.GONE);
            safeLayout.setVisibility(View.VISIBLE);

        } else {
            toolbar.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle(R.string.optimize_tittle);
            backgroundLayout.setBackgroundResource(R.drawable.border_gradient_supicious);
            frameLayout.setVisibility(View.VISIBLE);
            safeLayout.setVisibility(View.GONE);


        }


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // This replaces any listener set by an earlier call, so repeated calls leave exactly one.
        shortList.setOnItemClickListener(new AppItemClickListener());
    }

    @Override
    public void showAppList(OptimizeAdapter adapter, String suspiciousCount) {
        shortList.setAdapter(adapter);
        appRiskText.setText(suspiciousCount);
    }

    @Override
    public void showCounts(String suspiciousCount, String problemCount) {
        suspiciousText.setText(suspiciousCount);
        problemsText.setText(problemCount);
    }

    /**
     * Index 0 drives the USB-debug row, 1 the unknown-resource row and 2 the rooted row; each is
     * shown when true and slid out when false. Index 3 works the other way: true slides the
     * risk-app panel out and false shows it. The array needs at least four entries.
     */
    @Override
    public void showCategories(boolean[] flags) {
        if (flags[0]) {
            usbDebugLayout.setVisibility(View.VISIBLE);
        } else
            try {
                // The row is made GONE by the callback once the 1000 ms slide ends. If YoYo
                // throws, the row is hidden at once instead.
                YoYo.with(Techniques.SlideOutLeft)
                        .duration(1000)
                        .onEnd(new HideUsbDebugCallback())
                        .playOn(usbDebugLayout);
            } catch (Exception e) {
                usbDebugLayout.setVisibility(View.GONE);
            }


        if (flags[1]) {
            unknownResourceLayout.setVisibility(View.VISIBLE);
        } else
            try {
                YoYo.with(Techniques.SlideOutLeft)
                        .duration(1000)
                        .onEnd(new HideUnknownResourceCallback())
                        .playOn(unknownResourceLayout);
            } catch (Exception e) {
                unknownResourceLayout.setVisibility(View.GONE);
            }

        if (flags[2]) {
            rootedLayout.setVisibility(View.VISIBLE);
        } else
            try {
                YoYo.with(Techniques.SlideOutLeft)
                        .duration(1000)
                        .onEnd(new HideRootedCallback())
                        .playOn(rootedLayout);
            } catch (Exception e) {
                rootedLayout.setVisibility(View.GONE);
            }
        if (flags[3]) {
            try {
                YoYo.with(Techniques.SlideOutLeft)
                        .duration(1000)
                        .onEnd(new HideRiskAppCallback())
                        .playOn(riskLayout);
            } catch (Exception e) {
                riskLayout.setVisibility(View.GONE);
            }
        } else
            riskLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        safeIconView.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads flags, counts and the risk list on every return to the screen, for example from
        // OptimizeDetailActivity, then rebuilds the header from the current risk count.
        presenter.refreshFlags(0);
        presenter.showSummary();
        presenter.loadRiskApps();
        updateStatus(AppUtils.countRisks(this));
    }

    class AppItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only the row position is forwarded to the presenter.
            presenter.openAppDetail(position);
        }
    }

    /**
     * Drives the move to the safe state. While the rotation runs, the toolbar is hidden and the
     * safe icon drops in. When it ends, the problem frame is removed and the toolbar returns.
     */
    class RotateAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            toolbar.setVisibility(View.INVISIBLE);

            try {
                YoYo.with(Techniques.DropOut)
                        .duration(3000)
                        .playOn(safeIconView);
            } catch (Exception e) {
                // Fallback when YoYo throws. blinkAnimation was loaded in the same updateStatus
                // call that attached this listener, so it is set here.
                safeIconView.startAnimation(blinkAnimation);
            }


        }

        @Override
        public void onAnimationEnd(Animation animation) {
            frameLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);

            if (isSafe) {
                safeLayout.setVisibility(View.GONE);

            } else {
                safeLayout.setVisibility(View.VISIBLE);
                processView.setVisibility(View.GONE);
            }


        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class HideUsbDebugCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            usbDebugLayout.setVisibility(View.GONE);

        }
    }

    class HideUnknownResourceCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            unknownResourceLayout.setVisibility(View.GONE);

        }
    }

    class HideRootedCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            rootedLayout.setVisibility(View.GONE);

        }
    }

    class HideRiskAppCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            riskLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Resolve-all and ignore-all each get their own callback class; both, like
     * HideRiskAppCallback, only hide riskLayout.
     */
    class HideRiskAppAfterResolveCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            riskLayout.setVisibility(View.GONE);

        }
    }

    class HideRiskAppAfterIgnoreCallback implements YoYo.AnimatorCallback {
        @Override
        public void call(Animator animator) {
            riskLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Rebuilds the header via setupToolbar, which counts risks again itself. The risk argument
     * only decides whether the safe status colour and animations are set up. With risk 0, the
     * rotate animation is attached to processView with RotateAnimationListener, which later hides
     * the problem frame.
     */
    public void updateStatus(int risk) {
        setupToolbar();
        if (risk == 0) {
            AppUtils.setStatusBarColor(OptimizeActivity.this, R.color.background_safe_up);

            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.optimize_rotate);
            blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.scanning_blink);
            rotateAnimation.setAnimationListener(new RotateAnimationListener());
            processView.setAnimation(rotateAnimation);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btResolveAllOptimize:
                // Action code 2 goes with resolve-all and 1 with ignore-all; the presenter decides
                // what each one does.
                presenter.onWhiteListAction(2);
                try {
                    YoYo.with(Techniques.SlideOutLeft)
                            .duration(1000)
                            .onEnd(new HideRiskAppAfterResolveCallback())
                            .playOn(riskLayout);
                } catch (Exception e) {
                    riskLayout.setVisibility(View.GONE);
                }

                // This runs right away, while the 1000 ms slide-out is still playing; riskLayout
                // becomes GONE only later, from the callback.
                updateStatus(AppUtils.countRisks(this));
                break;
            case R.id.btViewMoreOptimize:
                startActivity(new Intent(OptimizeActivity.this, OptimizeDetailActivity.class));

                break;
            case R.id.btIgnoreAllOptimize:

                presenter.onWhiteListAction(1);

                try {
                    YoYo.with(Techniques.SlideOutLeft)
                            .duration(1000)
                            .onEnd(new HideRiskAppAfterIgnoreCallback())
                            .playOn(riskLayout);
                } catch (Exception e) {
                    riskLayout.setVisibility(View.GONE);
                }

                updateStatus(AppUtils.countRisks(this));
                break;
            case R.id.btUsbDebugOptimize:

                // Settings code 0 belongs to the USB-debug row and 1 to the unknown-resource row.
                presenter.openSettings(0);
                break;
            case R.id.btIgnoreUsbDebugOptimize:

                // Flag codes 1, 2 and 3 are sent by the ignore buttons of the USB-debug,
                // unknown-resource and rooted rows; onResume passes 0.
                presenter.refreshFlags(1);
                updateStatus(AppUtils.countRisks(this));
                break;
            case R.id.btUnknowResourveOptimize:

                presenter.openSettings(1);
                break;
            case R.id.btIgnoreUnknowResourveOptimize:

                presenter.refreshFlags(2);
                updateStatus(AppUtils.countRisks(this));
                break;
            case R.id.btIgnoreRootOptimize:
                presenter.refreshFlags(3);
                updateStatus(AppUtils.countRisks(this));
                break;
        }
    }
}
