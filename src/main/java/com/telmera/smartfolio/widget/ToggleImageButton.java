/*
 * Keeps a checked flag beside ImageButton and feeds it into the drawable state. setChecked
 * refreshes the drawable state only on a real change. performClick toggles first, then tells the
 * listener the new value, then runs the normal click handling, so an OnClickListener also sees the
 * new state.
 */
package com.telmera.smartfolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * ImageButton with a checked state. A click toggles it and tells the listener; setChecked alone
 * changes the state silently. The checked state is exposed as state_checked for selectors.
 */
public class ToggleImageButton extends ImageButton implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public ToggleImageButton(Context context) {
        this(context, null);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        // Passing imageButtonStyle keeps the theme's image button look when the view is inflated
        // from XML.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            // refreshDrawableState makes the view call onCreateDrawableState again, which adds or
            // drops state_checked.
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        if (mOnCheckedChangeListener != null) {
            // The state has always just flipped here, so the listener is called on every click.
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved, since mergeDrawableStates needs room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Declared here because ImageButton has no checked-change listener of its own.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleImageButton button, boolean checked);
    }
}
