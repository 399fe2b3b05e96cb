/*
 * Handles phone-state broadcasts. When a call starts ringing, it checks the saved PrivacyConfig
 * and PrivacyDatabase to see whether the caller is allowed. If not, it aborts the broadcast, ends
 * the call through the hidden telephony interface, and records a CallBlocked log entry. onReceive
 * stores the context and number in fields before calling the helpers, and isNumberAllowed and
 * rejectCall read those fields, so they depend on onReceive running first.
 */
package com.lanriza.android.security.View.PhoneCallBlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanriza.android.security.R;
import com.telephony.internal.api.TelephonyService;

import java.lang.reflect.Method;

/**
 * Class CallStateReceiver
 */
public class CallStateReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every broadcast and read by rejectCall for the log message; it is null when
     * the intent has no number extra.
     */
    private String incomingNumber;
    /**
     * Set on each broadcast, because isNumberAllowed reads this field rather than taking a
     * parameter.
     */
    private Context context;

    /**
     * Rejects call
     *
     * @param context context
     */
    private void rejectCall(Context context) {
        Log.i("CallStateReceiver", "Trying to auto reject call");

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Looks up TelephonyManager's runtime class by name so its non-public getITelephony
            // method can be found by reflection.
            Class<?> c = Class.forName(telephonyManager.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            // Needed because getITelephony is not public; without it, invoke throws
            // IllegalAccessException.
            m.setAccessible(true);
            // The returned object is cast to TelephonyService and its endCall is invoked. A log
            // entry is saved only after endCall returns.
            Object telephonyService = m.invoke(telephonyManager);
            ((TelephonyService) telephonyService).endCall();
            //save call log

            CommonUtils.saveLogEntry(context, EventType.CallBlocked, CommonUtils.getString(context, R.string.blocked_call) +
                    this.incomingNumber + ".");
        } catch (Exception e) {
            // Any failure (method missing, access refused, cast mismatch) ends up here, so the
            // call keeps ringing and nothing is logged.
            Log.e("CallStateReceiver", "Private API failed" + e.getMessage());
        }
    }

    /**
     * Checking number allowed or not
     *
     * @param incomingNumber Incoming number
     * @return true if its allowed otherwise false
     */
    private boolean isNumberAllowed(String incomingNumber) {
        PrivacyDatabase db = new PrivacyDatabase(context);
        PrivacyMode mode = PrivacyConfig.load(context).getCallFilteringMode();
        // The default is true, so Disabled and ContactOnly, which have no case below, allow every
        // call.
        boolean isNumberAllowed = true;
        switch (mode) {
            case WhiteList:
                // In white-list mode, only listed numbers pass; a number missing from the white
                // list gives false and is rejected.
                isNumberAllowed = CommonUtils.isNumberInList(incomingNumber, db.getCallWhiteList());
                break;
            case BlackList:
                // In black-list mode, a listed number makes isNumberInList true, so the method
                // returns false and the call is rejected.
                isNumberAllowed = !CommonUtils.isNumberInList(incomingNumber, db.getCallBlackList());
                break;
        }
        return isNumberAllowed;
    }

    /**
     * Called when broadcast event heard
     *
     * @param context context context
     * @param intent  intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.v("CallStateReceiver", "Broadcast Received : " + intent.getAction());
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            String state = intent.getStringExtra("state");
            incomingNumber = intent.getStringExtra("incoming_number");
            // Only the ringing state is acted on; off-hook and idle broadcasts pass through
            // unchanged.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.i("CallStateReceiver", "Incoming call from " + incomingNumber);
                if (!isNumberAllowed(incomingNumber)) {
                    // The broadcast is aborted before the call is ended, so a rejection failure
                    // still leaves it aborted.
                    this.abortBroadcast();
                    this.rejectCall(context);
                }
            }
        }
    }
}
