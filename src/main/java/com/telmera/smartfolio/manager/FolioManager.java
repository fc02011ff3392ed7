/*
 * Keeps two flags in a SharedPreferences file named after the class: whether the folio feature is
 * enabled, which reads as true when never written, and whether the hall state has been detected
 * once, which reads as false. A single lazily created instance keeps the first context passed in.
 * enableFolio(boolean) is the public switch: turning on only writes the flag, while turning off
 * first calls exitSmartFolioNoCheatHeads, then writes false, then stops BackgroundService. Writes
 * use commit, so each value is on disk before the method returns.
 */
package com.telmera.smartfolio.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.service.BackgroundService;

public class FolioManager {

    private static final String TAG = FolioManager.class.getSimpleName();
    private static FolioManager mFolioManager;
    private Context mContext;
    private static final String KEY_FOLIO_STATUS = "key_folio_status";
    private static final String KEY_HALL_STATE_FIRST_INIT = "key_hall_state_init";
    private boolean mFolioActivationStatus;

    private FolioManager(Context context) {
        this.mContext = context;
    }

    /**
     * @Description Lazy singleton
     * @return: FolioManager instance
     */
    public static FolioManager getInstance(Context context) {
        // Later calls ignore their context argument; the instance keeps the context from the first
        // call.
        if (mFolioManager == null) {
            mFolioManager = new FolioManager(context);
        }
        return mFolioManager;
    }

    private void closeAllServices() {
        BackgroundService.stop(mContext);
    }

    private void disableFolio() {
        // Order matters: the view is exited while services still run, then the flag is cleared,
        // and only then is BackgroundService stopped.
        SmartFolioViewManager.getInstance(mContext).exitSmartFolioNoCheatHeads();
        setFolioStatus(false);
        closeAllServices();
    }

    private void enableFolio() {
        setFolioStatus(true);
    }


    /**
     * @Description: record folio status to sharedpreferences
     * @param: status
     * @return: void
     */
    public void setFolioStatus(boolean status) {
        // Mode 0 is MODE_PRIVATE. Every method opens the same file named by TAG, so both keys live
        // together.
        SharedPreferences settings = mContext.getSharedPreferences(TAG, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_FOLIO_STATUS, status);
        // commit writes synchronously. Its boolean result is ignored, so a failed write goes
        // unnoticed.
        editor.commit();
    }

    /**
     * @Description: return folio status
     * @return: whether folio is enabled
     */
    public boolean isFolioEnabled() {
        SharedPreferences settings = mContext.getSharedPreferences(TAG, 0);
        // With no stored value, for example on a fresh install, the folio counts as enabled.
        return settings.getBoolean(KEY_FOLIO_STATUS, true);
    }

    /**
     * @Description: enable or disable folio
     * @param: status
     * @return: void
     */
    public void enableFolio(boolean status) {
        if (!status) {
            disableFolio();
        } else {
            enableFolio();
        }
    }

    /**
     * Records that the hall state has been detected for the first time.
     */
    public void saveFirstDetectionHallstate() {
        SharedPreferences settings = mContext.getSharedPreferences(TAG, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_HALL_STATE_FIRST_INIT, true);
        editor.commit();
    }

    public boolean isHallStateInitialized() {
        SharedPreferences settings = mContext.getSharedPreferences(TAG, 0);
        // This stays false until saveFirstDetectionHallstate has run once; nothing here resets it.
        return settings.getBoolean(KEY_HALL_STATE_FIRST_INIT, false);
    }

}
