/*
 * Null-guarded static helpers that place overlay views into a SmartFolioView, either immediately
 * or after 500 ms on the main thread. The delayed adds check again that the view is unattached and
 * has no parent before adding it. A view added by another path during the wait is therefore not
 * added twice, which would throw.
 */
package com.telmera.smartfolio.controllers.SmartFolioController;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationSet;

import com.telmera.smartfolio.controllers.LockScreenController.LockScreenController;
import com.telmera.smartfolio.manager.WelcomeScreenManager;
import com.telmera.smartfolio.view.SmartFolioView;

class ViewReplaceManager {

    /**
     * The lock view from LockScreenController always goes through the delayed path. If it is
     * already shown, that path removes it and re-adds it after 500 ms.
     */
    static void replaceLockView(SmartFolioView smartFolioView, Context context) {
        if (context != null && smartFolioView != null) {
            View lockView = LockScreenController.getInstance(context).getLockScreenView();
            if (lockView != null) {
                addSmartFolioOverlayWithDelay(smartFolioView, lockView);
            }
        }
    }

    /**
     * Without an animation, the overlay is handed to replaceContainer. With one, the registered
     * welcome screen and the lock view are removed first, then the animated replacement runs.
     */
    static void replaceSmartFolioContainer(SmartFolioView smartFolioView, View overlay, AnimationSet anim, Context context) {
        if (smartFolioView != null && overlay != null) {
            if (anim == null) {
                smartFolioView.replaceContainer(overlay);
            } else {
                smartFolioView.removeView(WelcomeScreenManager.getInstance(context).getmWelcomeScreen());
                smartFolioView.removeView(LockScreenController.getInstance(context).getLockScreenView());
                smartFolioView.replaceWithAnimation(overlay, anim);
            }
        }
    }

    /**
     * Both checks are needed because adding a view that already has a parent throws an
     * IllegalStateException in Android.
     */
    static void addSmartFolioOverlay(SmartFolioView smartFolioView, View viewToAdd) {
        if (smartFolioView != null) {
            if (viewToAdd != null) {
                if (!viewToAdd.isAttachedToWindow()) {
                    if (viewToAdd.getParent() == null) {
                        smartFolioView.addView(viewToAdd);
                    }
                }
            }
        }
    }

    /**
     * An unattached view is added after 500 ms. An attached one is removed at once and re-added
     * after 500 ms, which puts it last in the child order and so draws it on top.
     */
    static void addSmartFolioOverlayWithDelay(final SmartFolioView smartFolioView, final View viewToAdd) {
        if (smartFolioView != null) {
            if (viewToAdd != null) {
                if (!viewToAdd.isAttachedToWindow()) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!viewToAdd.isAttachedToWindow() && viewToAdd.getParent() == null) {
                                smartFolioView.addView(viewToAdd);
                            }

                        }
                    }, 500);
                } else {
                    smartFolioView.removeView(viewToAdd);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!viewToAdd.isAttachedToWindow() && viewToAdd.getParent() == null) {
                                smartFolioView.addView(viewToAdd);
                            }
                        }
                    }, 500);
                }


            }
        }
    }


}
