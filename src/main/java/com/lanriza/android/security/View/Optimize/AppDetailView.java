/*
 * Callbacks that AppDetailPresenter, given AppDetailActivity as its view, uses to hand over app
 * info, a permission adapter and a size string.
 */
package com.lanriza.android.security.View.Optimize;

import android.graphics.drawable.Drawable;

import com.lanriza.android.security.adapter.PermissionAdapter;

public interface AppDetailView {
    void showAppInfo(Drawable icon, String appName, String version, String installDate);
    void showPermissions(PermissionAdapter adapter);
    void showSize(String size);
}
