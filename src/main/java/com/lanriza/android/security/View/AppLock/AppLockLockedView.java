/*
 * Contract for the locked-apps screen: it receives the list adapter and the total label.
 */
package com.lanriza.android.security.View.AppLock;

import com.lanriza.android.security.adapter.AppLockAdapter;

public interface AppLockLockedView {
    void showApps(AppLockAdapter adapter, String total);
}
