/*
 * Callback through which a presenter hands over risk flags as a boolean array.
 */
package com.lanriza.android.security.View.IgnoreThreatList;

public interface RiskStateListener {
    void showRiskStates(boolean[] riskStates);
}
