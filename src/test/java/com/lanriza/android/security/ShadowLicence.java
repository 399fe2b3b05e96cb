package com.lanriza.android.security;

import com.lanriza.android.security.View.PhoneCallBlock.CommonUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only shadow that lets tests begin behind the licence check: CommonUtils'
 * verifyPackageChecksum answers true. It is never applied to the start or to src/main.
 */
@Implements(CommonUtils.class)
public class ShadowLicence {

    @Implementation
    public static boolean verifyPackageChecksum() {
        return true;
    }
}
