/*
 * A receiver that reads the level and scale extras from a battery broadcast, turns them into a
 * whole percentage and passes it to the BatteryManager singleton.
 */
package com.telmera.smartfolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telmera.smartfolio.manager.BatteryManager;
import com.telmera.utils.LogUtil;

public class BatteryReceiver extends BroadcastReceiver {
    private static final String TAG = BatteryReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are ignored, so nothing is forwarded for them.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            int batteryLevel = bundle.getInt("level", -1);
            final String action = intent.getAction();
            final int scale = intent.getExtras().getInt("scale", -1);
            // Stays -1 when either extra is missing or out of range, and -1 is then forwarded as
            // the percentage.
            int level = -1;
            if (batteryLevel >= 0 && scale > 0) {
                // Integer division truncates, so level 37 on scale 200 gives 3700 / 200 = 18.
                level = batteryLevel * 100 / scale;
            }
            LogUtil.i(TAG, "[BatteryReceiver.onReceive]action:" + action
                    + " percent: " + level);
            broadcastBatteryVal(context.getApplicationContext(), level);
        }
    }

    private void broadcastBatteryVal(Context context, int percentage) {
        BatteryManager.getInstance().onBatteryChange(percentage);
    }
}
