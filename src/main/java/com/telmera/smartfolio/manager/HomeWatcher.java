/*
 * Turns the system's close-system-dialogs broadcast into callbacks on a single
 * OnHomePressedListener. startWatch registers the inner receiver with the stored context, and each
 * broadcast's reason extra is then mapped to a listener method. The listener may be set before or
 * after startWatch; broadcasts that arrive while it is null are logged and dropped.
 */
package com.telmera.smartfolio.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telmera.smartfolio.interfaces.OnHomePressedListener;
import com.telmera.utils.LogUtil;

/**
 * Watches Home presses through ACTION_CLOSE_SYSTEM_DIALOGS. Only the reasons "homekey" and
 * "recentapps" are reported; other dismissals (lock, global actions) are ignored.
 */
public class HomeWatcher {

    private static final String TAG = HomeWatcher.class.getSimpleName();
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private OnHomePressedListener mListener;

    private BroadcastReceiver mHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reason extra may be absent; the constants are compared against it, so a null
            // reason matches neither branch.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            LogUtil.d(TAG, "onReceive reason " + reason);
            if (mListener == null) {
                return;
            }
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                // The recent-apps reason is reported through onHomeLongPressed, not through a
                // separate callback.
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // The filter holds only ACTION_CLOSE_SYSTEM_DIALOGS, so onReceive sees no other action.
        mContext.registerReceiver(mHomeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
