/*
 * Listens for fingerprint authentication results, and on a recognized finger calls exitSmartFolio
 * on the SmartFolioViewManager for the stored context. Callers are expected to check
 * isFingerPrintAvailable before doAuth. doAuth starts a scan with this object as the callback, so
 * error, failure and help events come back to the overrides here, which only log. A
 * SecurityException from the fingerprint service is logged and reported to TrackingHelper rather
 * than thrown.
 */
package com.telmera.smartfolio.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.utils.LogUtil;

/**
 * FingerprintManager and its callback class exist only from API 23, so isFingerPrintAvailable also
 * checks the SDK level at runtime.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerPrintHelper extends FingerprintManager.AuthenticationCallback {

    private static final String TAG = FingerPrintHelper.class.getSimpleName();
    private Context mContext;

    public FingerPrintHelper(Context context){
        this.mContext = context;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        LogUtil.d(TAG, "onAuthenticationError");

    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        LogUtil.d(TAG, "onAuthenticationFailed");
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        LogUtil.d(TAG, "onAuthenticationHelp");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        LogUtil.d(TAG, "onAuthenticationSucceeded");
        // This is the only callback that acts: a recognized fingerprint exits the smart folio,
        // using the context given at construction.
        SmartFolioViewManager.getInstance(mContext).exitSmartFolio();
    }

    /*
     * @Description: check if the device has a fingerprint sensor and at least one fingerprint enrolled on it
     * @return True or False
     */
    public boolean isFingerPrintAvailable(){
        // only for API 23 and above
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager =
                        (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
                // A missing service and a device without a sensor both count as unavailable,
                // before enrolment is checked.
                if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                    return false;
                }
                return fingerprintManager.hasEnrolledFingerprints();
            }
        }catch (SecurityException e){
            // Thrown when the fingerprint permission is missing; it is logged and reported, then
            // the method falls through to return false.
            LogUtil.d(TAG,e.getMessage());
            TrackingHelper.logException(e);
        }
        return false;

    }

    public void doAuth(){
        FingerprintManager fingerprintManager =
                (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        CancellationSignal cancellationSignal = new CancellationSignal();
        try{
            // A null crypto object means the result is not tied to a key; flags 0 and a null
            // handler leave delivery to the default handler, with this object receiving every
            // callback.
            fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        }catch (SecurityException e){
            LogUtil.d(TAG,e.getMessage());
            TrackingHelper.logException(e);
        }
    }
}
