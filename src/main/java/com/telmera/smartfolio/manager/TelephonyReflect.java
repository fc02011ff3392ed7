/*
 * Process-wide holder for the TelecomManager used to end the current call. getInstance builds the
 * single instance on first use, so a context passed on later calls is ignored. endCall logs the
 * platform's boolean result and reports a refused permission to TrackingHelper instead of
 * throwing.
 */
package com.telmera.smartfolio.manager;

import android.content.Context;
import android.telecom.TelecomManager;

import com.telmera.utils.LogUtil;

/**
 * Ends the current call (ringing or active) through the platform's TelecomManager, which needs
 * ANSWER_PHONE_CALLS.
 */
public class TelephonyReflect {
    private static final String TAG = TelephonyReflect.class.getSimpleName();
    private static TelephonyReflect mTelephonyReflect;
    private TelecomManager mTelecomManager;

    private TelephonyReflect(Context context) {
        // The application context is taken so the singleton does not keep a caller's Activity.
        mTelecomManager = (TelecomManager) context.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * @Description Lazy singleton
     * @return TelephonyReflect instance
     */
    public static TelephonyReflect getInstance(Context context) {
        if (mTelephonyReflect == null) {
            mTelephonyReflect = new TelephonyReflect(context);
        }
        return mTelephonyReflect;
    }

    public void endCall() {
        try {
            boolean ended = mTelecomManager.endCall();
            LogUtil.d(TAG, "endCall " + ended);
        } catch (SecurityException e) {
            // Thrown when the permission is not granted; the call is then left as it is.
            TrackingHelper.logException(e);
        }
    }
}
