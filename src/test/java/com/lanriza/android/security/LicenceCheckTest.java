/*
 * Calls the package checksum check without the ShadowLicence shadow that the screen tests use. The
 * test passes only if the call ends in a NullPointerException.
 */
package com.lanriza.android.security;

import com.lanriza.android.security.View.PhoneCallBlock.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    @Test
    public void thisBuildsPackageIsRefused() {
        assertThrows(NullPointerException.class, CommonUtils::verifyPackageChecksum);
    }
}
