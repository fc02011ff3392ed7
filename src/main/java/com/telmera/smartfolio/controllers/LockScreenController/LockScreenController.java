/*
 * Owns a single lock-screen view and plays its closing sequence. getInstance creates the
 * controller and its LockView on the first call, using that call's Context. getLockScreenView
 * rebuilds the view after removeLockScreenView has dropped the reference. startAnimation fades the
 * message container out and calls forceLockScreen 1.9 seconds after the fade begins. It hides the
 * folio view when the fade ends.
 */
package com.telmera.smartfolio.controllers.LockScreenController;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.LockScreenManager;
import com.telmera.smartfolio.view.lockScreen.LockView;

/**
 * Controller regarding LockScreen screen wiko infos
 *
 */

public class LockScreenController {

    private static LockScreenController mLockController;
    private Context mContext;
    private LockView mLockView;

    private LockScreenController(Context context) {
        mContext = context;
        mLockView=new LockView(mContext);
    }

    public static LockScreenController getInstance(Context context) {
        if (mLockController == null) {
            mLockController = new LockScreenController(context);
        }
        return mLockController;
    }

    private LockView intLockView() {
        return new LockView(mContext);
    }

    public View getLockScreenView() {
        if(mLockView!=null)
            return mLockView;
        else
        {
            mLockView=intLockView();
            return mLockView;
        }

    }

    public void removeLockScreenView() {
        // Only the reference is cleared. The view is not detached from any parent it was added to.
        if(mLockView!=null)
            mLockView=null;
    }

    /**
     * Does nothing once the view has been removed. The view must contain a message_container
     * child.
     */
    public void startAnimation() {
        if (mLockView != null) {
            Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The delay counts from the start of the fade, not its end. Whether locking
                    // comes before or after hide therefore depends on the fade_out duration.
                    lockScreenWithDelay(1900);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    SmartFolioViewManager.getInstance(mContext).hide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mLockView.findViewById(R.id.message_container).startAnimation(mAnimation);
        }
    }
    private void lockScreenWithDelay(long delay) {
        // A Handler built with no arguments binds to the calling thread's looper, here the thread
        // running the animation callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LockScreenManager.getInstance(mContext).forceLockScreen();
            }
        }, delay);
    }
}
