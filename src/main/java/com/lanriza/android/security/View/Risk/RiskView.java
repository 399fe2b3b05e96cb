/*
 * Callbacks the risk presenter uses to set the threat label and row visibility.
 */
package com.lanriza.android.security.View.Risk;

public interface RiskView {
    public void setThreatText(String text);
    public void updateRiskVisibility(boolean[] risks);
}
