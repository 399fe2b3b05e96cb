/*
 * Shows one installed package's icon, name, version, install date, size and permission list, and
 * offers app settings, uninstall and white-listing. onCreate reads the package name from one of
 * two intent extras and hands it to AppDetailPresenter, which fills the screen through the
 * AppDetailView callbacks below. The extra that launched the screen also sets its behaviour. With
 * "id_install_app" the ignore button is hidden and Back goes to MainActivity. With "id_app_detail"
 * Back works normally and the ignore button white-lists the package.
 */
package com.lanriza.android.security.View.Optimize;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriza.android.security.R;
import com.lanriza.android.security.Utils.AppSettings;
import com.lanriza.android.security.Utils.AppUtils;
import com.lanriza.android.security.View.MainScan.MainActivity;
import com.lanriza.android.security.adapter.PermissionAdapter;
import com.lanriza.android.security.feature.optimize.AppDetailPresenter;

public class AppDetailActivity extends AppCompatActivity implements View.OnClickListener, AppDetailView {


    /**
     * Package shown on this screen. It stays empty until onCreate copies it from the intent, and
     * every button action uses it.
     */
    private String packageName = "";

    //UI
    ImageView iconView, infoView;
    TextView nameView, dateView, versionView, sizeView;
    ListView permissionList;
    Button cancelButton, uninstallButton, ignoreButton;
    LinearLayout cardLayout;

    //Object
    private AppDetailPresenter presenter;
    /**
     * Kept after onCreate because onBackPressed and onClick check again which extra launched the
     * screen.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Views must be bound before the presenter is created and called below, since its show
        // callbacks write into these fields.
        initViews();
        intent = getIntent();
        // With neither extra present the else branch runs, so the ignore button is hidden just as
        // for "id_install_app".
        if (intent.hasExtra("id_app_detail"))
            packageName = intent.getStringExtra("id_app_detail");
        else {
            packageName = intent.getStringExtra("id_install_app");
            ignoreButton.setVisibility(View.GONE);
        }
        presenter = new AppDetailPresenter(this, this);
        presenter.openApp(packageName);
        presenter.loadPermissions(packageName);

    }

    private void initViews() {
        iconView = findViewById(R.id.imgIconAppDetail);
        infoView = findViewById(R.id.imgInforAppDetail);
        nameView = findViewById(R.id.tvNameAppDetail);
        versionView = findViewById(R.id.tvVersionAppDetail);
        dateView = findViewById(R.id.tvDateAppDetail);
        sizeView = findViewById(R.id.tvSizeAppDetail);
        cancelButton = findViewById(R.id.btCancelAppDetail);
        uninstallButton = findViewById(R.id.btUninstallAppDetail);
        ignoreButton = findViewById(R.id.btIgnoreAppDetail);
        permissionList = findViewById(R.id.lvPermissionAppDetail);
        cardLayout = findViewById(R.id.cvAppDetail);

        nameView.setTypeface(AppSettings.getTypeface(this, 1));
        dateView.setTypeface(AppSettings.getTypeface(this, 2));
        sizeView.setTypeface(AppSettings.getTypeface(this, 2));
        versionView.setTypeface(AppSettings.getTypeface(this, 2));
        cancelButton.setTypeface(AppSettings.getTypeface(this, 2));
        uninstallButton.setTypeface(AppSettings.getTypeface(this, 2));

        ignoreButton.setTypeface(AppSettings.getTypeface(this, 2));
        cancelButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        infoView.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
    }

    @Override
    public void showAppInfo(Drawable icon, String appName, String version, String installDate) {
        this.iconView.setImageDrawable(icon);
        this.nameView.setText(appName);
        this.dateView.setText(installDate);
        this.versionView.setText(version);

    }

    @Override
    public void showPermissions(PermissionAdapter adapter) {
        this.permissionList.setAdapter(adapter);
    }

    @Override
    public void showSize(String size) {
        sizeView.setText(size);
    }


    @Override
    public void onBackPressed() {
        // For a newly installed app, Back opens MainActivity and closes this screen instead of
        // doing the default back handling.
        if(intent.hasExtra("id_install_app")) {
            startActivity(new Intent(AppDetailActivity.this, MainActivity.class));
            AppDetailActivity.this.finish();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgInforAppDetail:
                AppUtils.openAppSettings(this, packageName);
                break;
            case R.id.btCancelAppDetail:
                finish();
                break;
            case R.id.btUninstallAppDetail:
                // The screen finishes as soon as AppUtils.uninstallPackage returns, without
                // waiting for any result.
                AppUtils.uninstallPackage(this, packageName);
                finish();
                break;
            case R.id.btIgnoreAppDetail:
                // White-listing happens only for the "id_app_detail" entry. Otherwise the tap does
                // nothing and the screen stays open.
                if(intent.hasExtra("id_app_detail")) {
                    presenter.addToWhiteList(packageName);
                    finish();
                }
        }
    }
}
