/*
 * Bridges the system notification listener to the folio. Every connection, post or removal
 * rebuilds the whole list in SmartFolioNotificationManager from getActiveNotifications, filtered
 * by isTypeAllowed, instead of applying the single change. The folio's requests come in as
 * EventBus events on the main thread: one asks for a rebuild, one cancels a notification by key,
 * one cancels all.
 */
package com.telmera.smartfolio.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.telmera.smartfolio.manager.SmartFolioNotificationManager;
import com.telmera.smartfolio.model.eventsBus.notification.ClearAllNotificationsEventBus;
import com.telmera.smartfolio.model.eventsBus.notification.InitializeNotificationsEventBus;
import com.telmera.smartfolio.model.eventsBus.notification.RemoveNotificationEventBus;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Feeds SmartFolioNotificationManager with the active notifications and carries out the folio's
 * remove and clear-all requests. It listens for EventBus events only while connected, the time in
 * which the notification manager answers it.
 */
public class SmartFolioNotificationListener extends NotificationListenerService {
    private static final String TAG = SmartFolioNotificationListener.class.getSimpleName();

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        LogUtil.d(TAG, "onListenerConnected");
        // Registration is paired with the unregister in onListenerDisconnected.
        EventBus.getDefault().register(this);
        updateNotifications();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        LogUtil.d(TAG, "onListenerDisconnected");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The posted notification itself is not used; the full rebuild picks it up from the active
        // set.
        updateNotifications();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updateNotifications();
    }

    /**
     * Rebuilds the manager's list from the allowed active notifications, which posts
     * UpdateNotificationsView.
     */
    private void updateNotifications() {
        SmartFolioNotificationManager notificationManager = SmartFolioNotificationManager.getInstance(getApplicationContext());
        // Clearing first means a notification that is no longer active cannot linger in the
        // manager.
        notificationManager.clearAll();
        StatusBarNotification[] active = getActiveNotifications();
        // Oldest first: the manager keeps the one added last in its package's row, and puts the
        // last added line of a group first.
        Arrays.sort(active, new Comparator<StatusBarNotification>() {
            @Override
            public int compare(StatusBarNotification a, StatusBarNotification b) {
                // Long.compare gives ascending post time without the overflow that subtracting the
                // two values could cause; for example, post times 1000 and 2000 give -1, so the
                // one at 1000 is added first.
                return Long.compare(a.getPostTime(), b.getPostTime());
            }
        });
        for (StatusBarNotification notification : active) {
            // Notifications of disallowed types are skipped here and never reach the manager.
            if (notificationManager.isTypeAllowed(notification)) {
                notificationManager.onAddStatusBarNotification(notification);
            }
        }
        // Called once after the loop, so the views refresh once per rebuild rather than once per
        // notification.
        notificationManager.onUpdateSmartFolioNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitializeNotificationsEventBus event) {
        updateNotifications();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveNotificationEventBus event) {
        // The system reports the cancellation through onNotificationRemoved, which rebuilds the
        // list.
        cancelNotification(event.getKey());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearAllNotificationsEventBus event) {
        // Each notification removed this way also comes back through onNotificationRemoved and
        // triggers a rebuild.
        cancelAllNotifications();
    }
}
