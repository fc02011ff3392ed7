/*
 * Hosts the folio screen. The constructor inflates smart_folio_view, finds a content container, an
 * overlay and the root layout, then schedules a circular reveal of the root. After that reveal a
 * new SmartFolioHome becomes the container's content. Container and overlay each hold one
 * swapped-in child at a time, tracked in a field and removed before the next is added. In demo
 * mode touches stop the demo task, and removing all children also removes the lock screen view.
 */
package com.telmera.smartfolio.view;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.transition.Transition;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.LockScreenController.LockScreenController;
import com.telmera.smartfolio.demo.DemoTask;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.view.homeScreen.SmartFolioHome;
import com.telmera.utils.LogUtil;

public class SmartFolioView extends RelativeLayout {

    private static final String TAG = SmartFolioView.class.getSimpleName();

    private static final int REVEAL_ANIM_DURATION = 300;
    private static final int OFFSET_RADIUS = 400;

    /**
     * Reveal centre in pixels relative to rootView. Both stay 0 until setRevelStartPoint is
     * called, and while either is not positive the reveal is never started.
     */
    private float xReveal;
    private float yReveal;

    private RelativeLayout mContainer;
    private View mCustomContainerView;
    private RelativeLayout mOverlay;
    private View mCustomOverlayView;
    private RelativeLayout rootView;

    private Transition.TransitionListener mEnterTransitionListener;

    public SmartFolioView(Context context) {
        this(context, null);
    }

    public SmartFolioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartFolioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.smart_folio_view, this, true);
        initUI(v);
        initReveal();
    }

    private void initUI(View v) {
        mCustomContainerView = null;
        mCustomOverlayView = null;
        mContainer = (RelativeLayout) v.findViewById(R.id.smart_folio_container);
        mOverlay = (RelativeLayout) v.findViewById(R.id.smart_folio_overlay);
        rootView = (RelativeLayout)v.findViewById(R.id.main_folio_rl);
    }

    protected void initReveal(){
        // Posting defers the reveal until after layout, so getWidth and getHeight are real. A
        // start point set through setRevelStartPoint before the task runs is the one used. The
        // attachment check skips the reveal if the view has left its window.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (rootView != null && rootView.isAttachedToWindow()) {
                    enterReveal(rootView);
                }
            }
        });
    }

    private void enterReveal(final View rootView) {
        LogUtil.d(TAG, " position reveal " + xReveal + " y " + yReveal);
        // The radius covers the view plus 400 px; for a 1080 by 1920 view it is max(1480, 2320) =
        // 2320.
        int radius = Math.max(rootView.getWidth() + OFFSET_RADIUS, rootView.getHeight() + OFFSET_RADIUS);
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                rootView,
                (int) xReveal,
                (int) yReveal,
                0,
                radius);
        rootView.setVisibility(VISIBLE);
        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                    // This runs only once the animation was started. Animator also calls it after
                    // a cancel, so a cancelled reveal still installs the home screen.
                    SmartFolioHome smartFolioHome = new SmartFolioHome(getContext());
                    replaceContainer(smartFolioHome);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        circularReveal.setDuration(REVEAL_ANIM_DURATION);
        circularReveal.setInterpolator(new LinearInterpolator());

        // With x or y at 0, as when no start point was set, the animator is built but never
        // started, so rootView becomes visible without the home screen being added.
        if (xReveal > 0 && yReveal > 0)
            circularReveal.start();

    }

    public void replaceContainer(View v) {
        // Swaps the single tracked child of mContainer. replaceWithAnimation uses the same slot,
        // so either method removes a view the other added.
        if (mCustomContainerView != null) {
            mContainer.removeView(mCustomContainerView);
        }
        mCustomContainerView = v;
        mContainer.addView(mCustomContainerView);
    }

    public void setRevelStartPoint(float xReveal, float yReveal) {
        this.xReveal = xReveal;
        this.yReveal = yReveal;
    }

    public void replaceOverlay(View v) {
        if (mCustomOverlayView != null) {
            mOverlay.removeView(mCustomOverlayView);
        }
        mCustomOverlayView = v;
        mOverlay.addView(mCustomOverlayView);
    }

    public void replaceWithAnimation(View view, AnimationSet animationSet) {
        if (mCustomContainerView != null) {
            mContainer.removeView(mCustomContainerView);
        }
        mCustomContainerView = view;
        mCustomContainerView.setVisibility(VISIBLE);
        mContainer.addView(mCustomContainerView);
        mCustomContainerView.startAnimation(animationSet);
    }


    public void setBackgroundToTransparent(boolean isTransparent) {
        if(isTransparent){
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.transparent));
        }
        else{
            rootView.setBackgroundResource(R.drawable.background_smart_folio_view);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Besides clearing this view's children, this tells the lock screen controller to remove
        // its lock screen view.
        LockScreenController.getInstance(getContext()).removeLockScreenView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In demo mode any touch passing through this view stops the demo. The parent's result is
        // returned unchanged, so interception stays the default.
        if (DemoUtils.isEnabled(getContext())) {
            DemoTask.getInstance(getContext()).stop();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
