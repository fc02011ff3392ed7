/*
 * On ACTION_USER_PRESENT, marks the user active in SmartFolioViewManager. If the user had disabled
 * security and the device uses a pattern, it also posts a confirmation notification and clears
 * both the security-dialog and disabled-security flags. Other actions are ignored.
 */
package com.telmera.smartfolio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.utils.SystemUtils;

public class UnLockReceiver extends BroadcastReceiver {
    private static final String TAG = UnLockReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equalsIgnoreCase on the constant copes with a null action, which just fails the
        // test.
        if (Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())) {

            SmartFolioViewManager.getInstance(context).setUserActive(true);

            if (SmartFolioViewManager.getInstance(context).isHasUserDisabledSecurity() && SystemUtils.isDeviceWithPattern(context)) {
                createConfirmationNotification(context);
                // Both flags are cleared after the notification, so later unlocks post nothing
                // until the disabled-security flag is set again.
                SmartFolioViewManager.getInstance(context).setShowSecurityDialog(false);
                SmartFolioViewManager.getInstance(context).setHasUserDisabledSecurity(false);
            }
        }
    }

    private void createConfirmationNotification(Context cxt) {
        // define notification object with the model
        NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt, TAG);
        // Auto-cancel removes the notification when tapped, and DEFAULT_ALL adds the default
        // sound, vibration and lights.
        builder
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_wiview_notif)
                .setContentTitle(cxt.getString(R.string.security_notif_title))
                .setContentText(cxt.getString(R.string.security_notif_message));

        // send notification
        NotificationManager notificationManager = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means a later notification with id 1 from this app replaces this one instead
        // of adding another.
        int id = 1;
        notificationManager.notify(id, builder.build());
    }
}
