/*
 * Filtering modes for calls and SMS; Disabled is returned when filtering is switched off.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

/**
 * Enum PrivacyMode
 */
public enum PrivacyMode {
    WhiteList,
    BlackList,
    ContactOnly,
    Disabled,
}
