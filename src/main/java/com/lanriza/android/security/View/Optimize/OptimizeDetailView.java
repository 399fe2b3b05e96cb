/*
 * Lets AppRiskPresenter push the risk-app adapter and count text to the screen.
 */
package com.lanriza.android.security.View.Optimize;

import com.lanriza.android.security.adapter.OptimizeAdapter;

public interface OptimizeDetailView {
    void showAppList(OptimizeAdapter adapter,String suspiciousCount);

}
