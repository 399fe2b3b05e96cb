package com.lanriza.android.security;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.telephony.internal.api.TelephonyService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Proxy;

/**
 * Host stand-in (test side) for the phone's telephony service: the hidden getITelephony hands out
 * a service that implements the platform's ITelephony and the app's TelephonyService, and counts
 * the calls it ends.
 */
@Implements(TelephonyManager.class)
public class ShadowTelephony extends ShadowTelephonyManager {
    public static int callsEnded;

    @Implementation
    protected static ITelephony getITelephony() {
        return (ITelephony) Proxy.newProxyInstance(ShadowTelephony.class.getClassLoader(),
                new Class<?>[]{ITelephony.class, TelephonyService.class},
                (proxy, method, args) -> method.getName().equals("endCall") ? ++callsEnded > 0 : null);
    }
}
