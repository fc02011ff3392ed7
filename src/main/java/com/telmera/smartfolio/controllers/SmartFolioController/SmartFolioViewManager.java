/*
 * Shows and hides one full-screen overlay window (a SmartFolioView) above the lock screen, plus a
 * companion SmartFolioActivity, and decides which child view fills it: the lock screen view, a
 * call screen, a welcome screen, a home screen or a BlackMirror. Opening starts the activity at
 * once and adds the window after Constants.SMART_FOLIO_OPEN_DELAY on the main thread. Closing
 * removes the window, drops the view so the next open builds a fresh one, finishes the activity
 * and stops FullScreenService. mSmartFolioStatus is shared by all of these paths and gates which
 * of them act. The showWelcomeScreen flag links a call screen's removal to the welcome screen that
 * follows it.
 */
package com.telmera.smartfolio.controllers.SmartFolioController;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telecom.Call;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;

import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.demo.DemoTask;
import com.telmera.smartfolio.manager.FolioManager;
import com.telmera.smartfolio.manager.HallManager;
import com.telmera.smartfolio.manager.InCallingManager;
import com.telmera.smartfolio.manager.LockScreenManager;
import com.telmera.smartfolio.manager.PlayerManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.manager.WelcomeScreenManager;
import com.telmera.smartfolio.receiver.ScreenReceiver;
import com.telmera.smartfolio.service.FullScreenService;
import com.telmera.smartfolio.utils.AnimationUtils;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.view.BlackMirror;
import com.telmera.smartfolio.view.SmartFolioView;
import com.telmera.smartfolio.view.activity.SmartFolioActivity;
import com.telmera.smartfolio.view.callScreen.CallScreen;
import com.telmera.smartfolio.view.homeScreen.SmartFolioHome;
import com.telmera.smartfolio.view.welcomeScreen.WelcomeScreen;
import com.telmera.utils.LogUtil;

import java.lang.ref.WeakReference;

public class SmartFolioViewManager implements SmartFolioThemeManager.IThemeManagerCallback {
    private static final String TAG = SmartFolioViewManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the process. It holds only the
     * application context, so the Context passed in is not retained.
     */
    private static SmartFolioViewManager mSmartFolioViewManager;
    /**
     * Status values are 0x1000 and 0x1001. The field starts at 0, but init sets it to closed, so
     * after construction it always holds one of the two.
     */
    public static final int STATUS_FOLIO_OPENED = 0x1000;
    public static final int STATUS_FOLIO_CLOSED = STATUS_FOLIO_OPENED + 0x1;

    private Context mContext;
    private WindowManager mWindowManager;
    private SmartFolioView mSmartFolioView;
    private WindowManager.LayoutParams mLockViewParams;
    private Intent fullScreenIntent;
    /**
     * Set by openFolioWithCallScreen and cleared only by addWelcomeScreen. While it is set,
     * removeView follows any removal with a new welcome screen.
     */
    private boolean showWelcomeScreen = false;
    private int mSmartFolioStatus = 0;
    /**
     * Last value passed to onLockScreen; quickDismiss acts only while it is false.
     */
    private boolean isScreenOn = false;
    private boolean isUserActive = false;


    /**
     * initUI must run before any window add, because it sets mWindowManager and mLockViewParams.
     * The view is built here but only attached later, by openFolio or
     * onReplaceSmartHomeNoAnimation.
     */
    private SmartFolioViewManager(Context context) {
        this.mContext = context.getApplicationContext();
        mSmartFolioView = new SmartFolioView(mContext);
        fullScreenIntent = new Intent(mContext, FullScreenService.class);
        initUI();
        init();
    }

    public static SmartFolioViewManager getInstance(Context context) {
        if (mSmartFolioViewManager == null) {
            mSmartFolioViewManager = new SmartFolioViewManager(context);
        }
        return mSmartFolioViewManager;
    }

    private void initUI() {
        // Full-screen overlay window that stays on top of the keyguard
        mLockViewParams = new WindowManager.LayoutParams();
        mLockViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLockViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLockViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        mLockViewParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key and input focus with the windows beneath. Because the window
        // matches the parent size, touches still land inside it.
        mLockViewParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLockViewParams.gravity = Gravity.CENTER;
        mLockViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The receiver is registered on the application context, so it lasts as long as this
     * singleton.
     */
    private void init() {
        mSmartFolioStatus = STATUS_FOLIO_CLOSED;
        ScreenReceiver mScreenOnOffReceiver = new ScreenReceiver();
        IntentFilter screenOnOffFilter = new IntentFilter();
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenOnOffReceiver, screenOnOffFilter);
    }

    @Override
    public void onThemeChanged() {
        LogUtil.d(TAG, "onThemeChanged");
        mSmartFolioView.invalidate();
    }

    public int getSmartFolioStatus() {
        return mSmartFolioStatus;
    }

    public boolean isUserActive() {
        return isUserActive;
    }

    public SmartFolioViewManager setUserActive(boolean userActive) {
        LogUtil.d(TAG, "setUserActive " + userActive);
        isUserActive = userActive;
        return this;
    }

    /**
     * The view is rebuilt here if closeFolio nulled it. The attach check stops a second addView of
     * the same window. A null view, such as a cleared WeakReference from openSmartFolio, falls
     * back to the lock screen view, which appears 500 ms later. Any other view is added at once.
     */
    private void openFolio(View view) {
        if (mSmartFolioView == null) {
            mSmartFolioView = new SmartFolioView(mContext);
        }
        if (!mSmartFolioView.isAttachedToWindow() && mSmartFolioView.getParent() == null) {
            mWindowManager.addView(mSmartFolioView, mLockViewParams);
        }
        if (view == null) {
            replaceLockView();
        } else {
            addGenericView(view, false);
        }
        mSmartFolioStatus = STATUS_FOLIO_OPENED;
        TrackingHelper.getInstance().startTracking();
    }

    /**
     * Teardown runs only when the window is attached. It destroys the player, removes the window,
     * empties it and nulls the field, so that openFolio creates a new view next time. The status
     * ends closed in every case.
     */
    private void closeFolio() {
        if (!"prod".equalsIgnoreCase("monkey")) {
            if (mSmartFolioView != null) {
                if (mSmartFolioView.isAttachedToWindow()) {
                    PlayerManager.getInstance(mContext).onDestroy();
                    mWindowManager.removeView(mSmartFolioView);
                    mSmartFolioView.removeAllViews();
                    mSmartFolioView = null;
                    mSmartFolioStatus = STATUS_FOLIO_CLOSED;
                    TrackingHelper.getInstance().stopTracking();
                }
            }
            mSmartFolioStatus = STATUS_FOLIO_CLOSED;
        }
    }

    /**
     * NEW_TASK is needed because the activity is started from a non-activity context. The status
     * becomes opened here, before the overlay is added; if startActivity throws, the error is only
     * logged and the status is left as it was.
     */
    private void openBackgroundActivity() {
        try {
            LogUtil.i(TAG, "nthpower[openBackgroundActivity]");
            Intent intent = new Intent(mContext.getApplicationContext(), SmartFolioActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.getApplicationContext().startActivity(intent);
            mSmartFolioStatus = STATUS_FOLIO_OPENED;
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
    }

    public void startServiceHideNavBar() {
        if (mContext != null && fullScreenIntent != null) {
            mContext.startService(fullScreenIntent);
            LogUtil.d(TAG, "startServiceHideNavBar");
        }
    }

    public void stopServiceHideNavBar() {
        if (mContext != null && fullScreenIntent != null) {
            mContext.stopService(fullScreenIntent);
            LogUtil.d(TAG, "stopServiceHideNavBar");
        }
    }

    /**
     * The activity is finished through its static instance, when one exists. Both close paths also
     * stop FullScreenService through stopServiceHideNavBar.
     */
    private void closeBackgroundActivity() {
        Log.d(TAG, "build config prod");
        if (!"prod".equalsIgnoreCase("monkey")) {
            try {
                LogUtil.i(TAG, "nthpower[closeBackgroundActivity]");
                SmartFolioActivity instance = SmartFolioActivity.getInstance();
                if (instance != null) {
                    instance.finish();
                }
                stopServiceHideNavBar();
            } catch (Exception e) {
                TrackingHelper.logException(e);
            }
        }
    }

    /**
     * Adds a window only when the field is null. An existing but detached view is not added here.
     */
    private void addSmartFolioView() {
        if (mSmartFolioView == null) {
            mSmartFolioView = new SmartFolioView(mContext);
            mWindowManager.addView(mSmartFolioView, mLockViewParams);
        }
    }

    private void replaceLockView() {
        ViewReplaceManager.replaceLockView(mSmartFolioView, mContext);
    }

    private void replaceGenericViewWithAimation(View view, AnimationSet animationSet) {
        ViewReplaceManager.replaceSmartFolioContainer(mSmartFolioView, view, animationSet, mContext);
    }

    /**
     * delay true defers the add by 500 ms in ViewReplaceManager; false adds it at once.
     */
    private void addGenericView(View view, boolean delay) {
        if (delay)
            ViewReplaceManager.addSmartFolioOverlayWithDelay(mSmartFolioView, view);
        else
            ViewReplaceManager.addSmartFolioOverlay(mSmartFolioView, view);
    }

    /**
     * Acts only when HallManager reports HallState.On and the folio is enabled; otherwise the call
     * does nothing. The view is held weakly, so the pending runnable does not keep it alive; if it
     * has been collected, openFolio shows the lock view instead.
     */
    public void openSmartFolio(View view) {
        if (HallManager.isHallActive(mContext) == HallManager.HallState.On && FolioManager.getInstance(mContext).isFolioEnabled()) {
            LogUtil.d(TAG, "open smartFolio");
            openBackgroundActivity();
            final WeakReference<View> viewWeakReference = new WeakReference<View>(view);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    openFolio(viewWeakReference.get());
                }
            }, Constants.SMART_FOLIO_OPEN_DELAY);
        }
    }

    /**
     * Skips the hall and enabled checks. The WelcomeScreen built here is not registered with
     * WelcomeScreenManager, unlike the one built in onAddWelcomeScreen.
     */
    public void forceOpenFolio() {
        LogUtil.d(TAG, "forceOpenFolio");
        openBackgroundActivity();

        final WelcomeScreen welcomeScreen = new WelcomeScreen(mContext);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                openFolio(welcomeScreen);
            }
        }, Constants.SMART_FOLIO_OPEN_DELAY);
    }

    /**
     * Both states run the same teardown. Only the closed state, reached for example after hide or
     * quickDismiss put up a BlackMirror, also turns the screen on.
     */
    public void closeSmartFolio() {
        LogUtil.d(TAG, "closeSmartFolio");
        if (mSmartFolioStatus == STATUS_FOLIO_OPENED) {
            closeBackgroundActivity();
            closeFolio();
        } else if (mSmartFolioStatus == STATUS_FOLIO_CLOSED) {
            closeBackgroundActivity();
            closeFolio();
            if (mContext != null) {
                LockScreenManager.getInstance(mContext).turnOnScreen();
            }
        }
    }

    /**
     * Runs after 250 ms. It removes the overlay before finishing the activity, the reverse of the
     * order in closeSmartFolio.
     */
    public void exitSmartFolioWithDismissAction() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TrackingHelper.getInstance().logOnToDismissEvent();
                closeFolio();
                closeBackgroundActivity();
            }
        }, 250);

    }

    public void exitSmartFolio() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                closeFolio();
                closeBackgroundActivity();
            }
        }, 250);
    }

    /**
     * Synchronous, and identical to exitSmartFolioWithCheatHeads.
     */
    public void exitSmartFolioNoCheatHeads() {
        closeFolio();
        closeBackgroundActivity();
    }

    public void exitSmartFolioWithCheatHeads() {
        closeFolio();
        closeBackgroundActivity();
    }

    /**
     * @param screenOn whether the screen has just been turned on
     */
    public void onLockScreen(boolean screenOn) {
        // Acts only when the argument and PowerManager.isScreenOn agree. For example, screenOn
        // true while the screen reads as off does nothing. On screen off, isScreenOn is stored as
        // false first, so quickDismiss, which requires it false, proceeds.
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        LogUtil.d(TAG, "onLockScreen " + screenOn + " current status " + powerManager.isInteractive());
        this.isScreenOn = screenOn;
        if (screenOn && powerManager.isScreenOn()) {
            onScreenActive();
            if (DemoUtils.isEnabled(mContext)) {
                DemoTask.getInstance(mContext).tryStart();
            }
        } else if (!screenOn && !powerManager.isScreenOn()) {
            if (HallManager.isHallActive(mContext) == HallManager.HallState.On) {
                quickDismiss();
            }
        }
    }

    /**
     * Acts only while the hall is on and the folio is closed. Any call state other than
     * Call.STATE_DISCONNECTED shows the call screen; otherwise the existing welcome screen is
     * reused or a new one is opened.
     */
    public void onScreenActive() {
        if (HallManager.isHallActive(mContext) == HallManager.HallState.On && mSmartFolioStatus == STATUS_FOLIO_CLOSED) {
            int callState = InCallingManager.getInstance(mContext).getmCallState();
            if (callState != Call.STATE_DISCONNECTED) {
                showCallScreen();
            } else {
                addWelcomeScreenFromLockEvent(true);
            }
        }
    }

    /**
     * Stored in a preferences file named after TAG. The default of true means the dialog is shown
     * until setShowSecurityDialog(false) is written.
     */
    private static final String KEY_PRIVACY_CONTACT = "key_priv_contact";
    /**
     * Kept only in memory, so it starts as false again in each new process.
     */
    private boolean hasUserDisabledSecurity = false;

    public boolean isHasUserDisabledSecurity() {
        return hasUserDisabledSecurity;
    }

    public SmartFolioViewManager setHasUserDisabledSecurity(boolean hasUserDisabledSecurity) {
        this.hasUserDisabledSecurity = hasUserDisabledSecurity;
        return this;
    }

    public boolean isShowSecurityDialog() {
        return mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE).
                getBoolean(KEY_PRIVACY_CONTACT, true);
    }

    public void setShowSecurityDialog(boolean isShowSecurityDialog) {
        final SharedPreferences settings = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PRIVACY_CONTACT, isShowSecurityDialog);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    private void showCallScreen() {
        openFolioWithCallScreen();
    }

    /**
     * Setting showWelcomeScreen asks for a welcome screen once this call screen is taken down:
     * removeView serves it, or addWelcomeScreen, which the call screen calls when the call ends.
     * A call screen shown before (openDialerView's, or an earlier screen-on's) is replaced, so one
     * stands for the call.
     */
    public void openFolioWithCallScreen() {
        removeViews(CallScreen.class);
        CallScreen callScreen = new CallScreen(mContext);
        callScreen.setContact(InCallingManager.getInstance(mContext).getmContact());
        showWelcomeScreen = true;
        // The request is recorded in InCallingManager as well as in this class's own flag.
        InCallingManager.getInstance(mContext).setShowWelcomeScreen(true);
        openFolio(callScreen);
    }

    /**
     * Detaches an already shown welcome screen and then creates a new one, unlike
     * addWelcomeScreenFromLockEvent, which keeps the existing one and brings it to front. The new
     * one serves a pending welcome screen request, so the flag is cleared.
     */
    public void addWelcomeScreen(boolean isOpenFolio) {
        // The flag must be cleared before removeView runs below. Otherwise removeView would see
        // the flag and call addWelcomeScreen again.
        showWelcomeScreen = false;
        if (WelcomeScreenManager.getInstance(mContext).ismScreenStatus() && WelcomeScreenManager.getInstance(mContext).getmWelcomeScreen() != null) {
            WelcomeScreen welcomeScreen = (WelcomeScreen) WelcomeScreenManager.getInstance(mContext).getmWelcomeScreen();
            if (welcomeScreen != null) {
                LogUtil.d(TAG, " DEBUG WS Bring to front WelcomeScreen");
                removeView(welcomeScreen);
                onAddWelcomeScreen(isOpenFolio);
            }
        } else {
            LogUtil.d(TAG, " DEBUG WS Create a new WelcomeScreen");
            onAddWelcomeScreen(isOpenFolio);
        }
    }

    public void addWelcomeScreenFromLockEvent(boolean isOpenFolio) {
        if (WelcomeScreenManager.getInstance(mContext).ismScreenStatus() && WelcomeScreenManager.getInstance(mContext).getmWelcomeScreen() != null) {
            WelcomeScreen welcomeScreen = (WelcomeScreen) WelcomeScreenManager.getInstance(mContext).getmWelcomeScreen();
            if (welcomeScreen != null) {
                LogUtil.d(TAG, " DEBUG WS Bring to front WelcomeScreen");
                welcomeScreen.bringToFront();
            }
        } else {
            LogUtil.d(TAG, " DEBUG WS Create a new WelcomeScreen");
            onAddWelcomeScreen(isOpenFolio);
        }
    }

    /**
     * The screen is registered with WelcomeScreenManager before it is shown. With isOpenFolio true
     * it goes through openSmartFolio, which does nothing when the hall is off or the folio is
     * disabled, yet the screen stays registered.
     */
    private void onAddWelcomeScreen(boolean isOpenFolio) {
        WelcomeScreen welcomeScreen = new WelcomeScreen(mContext);
        WelcomeScreenManager.getInstance(mContext).setmWelcomeScreen(welcomeScreen);
        if (isOpenFolio)
            openSmartFolio(welcomeScreen);
        else
            addGenericView(welcomeScreen, false);
    }

    /**
     * The window stays up with a BlackMirror as its content, but the status is set to closed. A
     * later closeSmartFolio therefore also turns the screen on, and onScreenActive may add a
     * welcome screen.
     */
    public void hide() {
        mSmartFolioStatus = STATUS_FOLIO_CLOSED;
        ViewReplaceManager.replaceSmartFolioContainer(mSmartFolioView, new BlackMirror(mContext), null, mContext);
        LockScreenManager.getInstance(mContext).forceLockScreen();
    }

    /**
     * Makes sure a window exists before the BlackMirror replaces its content; this runs only while
     * the stored screen state is off.
     */
    public void quickDismiss() {
        if (!isScreenOn) {
            addSmartFolioView();
            mSmartFolioStatus = STATUS_FOLIO_CLOSED;
            ViewReplaceManager.replaceSmartFolioContainer(mSmartFolioView, new BlackMirror(mContext), null, mContext);
            LockScreenManager.getInstance(mContext).forceLockScreen();
        }
    }

    /**
     * The animated path in ViewReplaceManager first strips the welcome and lock views, then swaps
     * in the home screen.
     */
    public void onUnlockAnim() {
        replaceGenericViewWithAimation(new SmartFolioHome(mContext), AnimationUtils.replaceViewAnimation());
    }

    /**
     * The activity starts at once, and the window is added after the delay. Only a newly built
     * view starts invisible with the reveal point (x, y); an existing view keeps its visibility
     * and reveal point.
     */
    public void onReplaceSmartHomeNoAnimation(final float x, final float y) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSmartFolioView == null) {
                    mSmartFolioView = new SmartFolioView(mContext);
                    mSmartFolioView.setVisibility(View.INVISIBLE);
                    mSmartFolioView.setRevelStartPoint(x, y);
                }
                if (!mSmartFolioView.isAttachedToWindow() && mSmartFolioView.getParent() == null) {
                    mWindowManager.addView(mSmartFolioView, mLockViewParams);
                }
            }
        }, Constants.SMART_FOLIO_OPEN_DELAY);

        openBackgroundActivity();
    }

    /**
     * This WelcomeScreen is not registered with WelcomeScreenManager. Nothing is added when
     * mSmartFolioView is null.
     */
    public void replaceWelcome() {
        WelcomeScreen welcomeScreen = new WelcomeScreen(mContext);
        ViewReplaceManager.addSmartFolioOverlay(mSmartFolioView, welcomeScreen);
    }

    /**
     * isFadeIn selects the 500 ms delayed add; an attached overlay is left alone.
     */
    public void addView(View overlay, boolean isFadeIn) {
        if (overlay != null) {
            if (!overlay.isAttachedToWindow()) {
                addGenericView(overlay, isFadeIn);
            }
        }
    }

    /**
     * Views that are not attached are ignored. A pending welcome screen request is served once by
     * addWelcomeScreen, which clears the flag.
     */
    public void removeView(View overlay) {
        if (overlay != null) {
            if (overlay.isAttachedToWindow()) {
                mSmartFolioView.removeView(overlay);
                if (showWelcomeScreen) {
                    addWelcomeScreen(true);
                }

            }
        }
    }

    /**
     * Takes down every overlay of the given type, attached or not.
     */
    public void removeViews(Class<? extends View> type) {
        // Walks from the last child to the first, so removeViewAt does not shift children not yet
        // visited. For example, with 3 children the loop visits i = 2, 1, 0. A null view starts
        // the loop at -1, so the body never runs.
        for (int i = (mSmartFolioView == null) ? -1 : mSmartFolioView.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(mSmartFolioView.getChildAt(i))) {
                mSmartFolioView.removeViewAt(i);
            }
        }
    }

    /**
     * Works like removeView but never serves a pending welcome screen request.
     */
    public void removeAddedView(View overlay) {
        if (overlay != null) {
            if (overlay.isAttachedToWindow()) {
                mSmartFolioView.removeView(overlay);
            }

        }
    }

    public void startBubbleViewService() {
    }
}
