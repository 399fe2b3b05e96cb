/*
 * Implemented by OptimizeActivity and given to OptimizePresenter, which passes the short app list,
 * summary counts and category flags through it.
 */
package com.lanriza.android.security.View.Optimize;

import com.lanriza.android.security.adapter.OptimizeAdapter;

public interface OptimizeView {
    void showAppList(OptimizeAdapter adapter,String suspiciousCount);
    void showCounts(String suspiciousCount,String problemCount);
    void showCategories(boolean[] flags);
}
