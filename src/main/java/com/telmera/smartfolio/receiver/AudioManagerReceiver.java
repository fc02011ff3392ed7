/*
 * A broadcast receiver that turns any intent carrying an action into an AudioManagerEventBus(true)
 * posted on the default EventBus. Which broadcasts reach it depends on how it is registered.
 */
package com.telmera.smartfolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmera.smartfolio.model.eventsBus.settings.AudioManagerEventBus;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class AudioManagerReceiver extends BroadcastReceiver {

    private static final String TAG = AudioManagerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is only checked for null, never compared, so every non-null action posts the
        // same event.
        if (intent.getAction() != null) {
            LogUtil.d(TAG, "AudioManagerReceiver RINGER_MODE_CHANGED_ACTION");
            EventBus.getDefault().post(new AudioManagerEventBus(true));
        }
    }
}
