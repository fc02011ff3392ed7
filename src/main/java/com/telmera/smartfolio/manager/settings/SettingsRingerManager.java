/*
 * Tracks whether the ringer is audible and toggles silent mode through AudioManager.
 * onRingerStatusNormal and onRingerModeChanged both refresh the cached flag from the current
 * ringer mode. switchRingMode flips between silent and normal and sends a do-not-disturb tracking
 * event, but leaves the cached flag to the next refresh. The constructor is private, so
 * getInstance is the only way to obtain an instance.
 */
package com.telmera.smartfolio.manager.settings;

import android.content.Context;
import android.media.AudioManager;

import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.utils.LogUtil;

public class SettingsRingerManager {
    private static final String TAG = SettingsRingerManager.class.getSimpleName();
    private Context mContext;
    /**
     * True for any mode other than silent, so vibrate counts as normal.
     */
    private boolean ringerStatusNormal = false;
    private static SettingsRingerManager mSettingsRingerManager;

    private SettingsRingerManager(Context context) {
        this.mContext = context;
    }

    public static SettingsRingerManager getInstance(Context context) {
        if (mSettingsRingerManager == null) {
            mSettingsRingerManager = new SettingsRingerManager(context);
        }
        return mSettingsRingerManager;
    }

    public void onRingerStatusNormal() {
        AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        LogUtil.d(TAG,"isRingerStatusNormal "+audioService.getRingerMode());
        // For example, vibrate mode gives a ringer mode other than silent, so the flag becomes
        // true.
        setRingerStatusNormal(audioService.getRingerMode() != AudioManager.RINGER_MODE_SILENT);
    }

    public boolean isRingerStatusNormal() {
        return ringerStatusNormal;
    }

    public SettingsRingerManager setRingerStatusNormal(boolean ringerStatusNormal) {
        this.ringerStatusNormal = ringerStatusNormal;
        return this;
    }

    public void onRingerModeChanged(){
        AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Same test as onRingerStatusNormal, without the log line, and writes the field directly.
        ringerStatusNormal= (audioService.getRingerMode() != AudioManager.RINGER_MODE_SILENT);
    }

    public void switchRingMode() {
        try {

            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Vibrate is not silent, so it goes to silent; silent always goes to normal, never
            // back to vibrate.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                TrackingHelper.getInstance().sendDoNotDisturbEvent(mContext,true);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                TrackingHelper.getInstance().sendDoNotDisturbEvent(mContext,false);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
    }
}
