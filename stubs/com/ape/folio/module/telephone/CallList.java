// Stand-in for the phone maker's in-call module (com.ape.folio.module.telephone), not served here:
// answers the ringing call through the platform's TelecomManager (needs ANSWER_PHONE_CALLS).
package com.ape.folio.module.telephone;

import android.content.Context;
import android.telecom.TelecomManager;

public class CallList {

    private static CallList sCallList;
    private final TelecomManager mTelecomManager;

    private CallList(Context context) {
        mTelecomManager = (TelecomManager) context.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
    }

    public static CallList getInstance(Context context) {
        if (sCallList == null) {
            sCallList = new CallList(context);
        }
        return sCallList;
    }

    public void answerIncomingCall() {
        mTelecomManager.acceptRingingCall();
    }
}
