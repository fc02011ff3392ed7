/*
 * Forwards each broadcast it receives to ScreenIntentService, passing the broadcast's action
 * string under the status_screen extra.
 */
package com.telmera.smartfolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmera.smartfolio.service.ScreenIntentService;
import com.telmera.utils.LogUtil;

public class ScreenReceiver extends BroadcastReceiver {
    private static final String TAG = ScreenReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive "+ intent.getAction());
        Intent screenIntentService = new Intent(context.getApplicationContext(), ScreenIntentService.class);
        // The action is passed on as it is, null included, so ScreenIntentService reads the raw
        // value.
        screenIntentService.putExtra("status_screen",intent.getAction());
        context.getApplicationContext().startService(screenIntentService);
    }
}
