/*
 * Thin wrapper that builds a CallBlockerDbHelper from the given context and returns its call
 * blocker list as BlockedApp objects.
 */
package com.lanriza.android.security.blocklist;

import android.content.Context;

import com.lanriza.android.security.database.CallBlockerDbHelper;

import java.util.ArrayList;

public class BlockedAppsRepository {
    CallBlockerDbHelper store;

    public BlockedAppsRepository(Context context) {
        store= new CallBlockerDbHelper(context);
    }

    public ArrayList<BlockedApp> getBlockedApps() {
        return store.getCallBlockers();
    }

}
