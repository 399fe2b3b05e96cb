package com.lanriza.android.security.View.Protection;

/**
 * Callbacks through which ProtectionPresenter writes risk and ignored-threat texts.
 */
public interface ProtectionView {
    public void setIgnoreThreatText(String text);
    public void setRiskState(String riskNumber,boolean state);
}
