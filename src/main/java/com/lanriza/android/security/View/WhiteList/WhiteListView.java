/*
 * Display callbacks through which a whitelist screen receives its list adapter and count text.
 */
package com.lanriza.android.security.View.WhiteList;

import com.lanriza.android.security.adapter.WhiteListAdapter;

public interface WhiteListView {
    void showList(final WhiteListAdapter adapter,final String number);
    void showCount(final String number);
}
