// Stand-in for the phone's hidden telephony interface, as CallStateReceiver casts the object the
// platform hands out: the phone implements it, the app only calls it.
package com.telephony.internal.api;

public interface TelephonyService {
    boolean endCall();
}
