/*
 * Custom RelativeLayout that, whichever constructor is used, inflates black_mirror_layout into
 * itself and logs when it is attached to or detached from a window. It keeps no state besides the
 * logging tag.
 */
package com.telmera.smartfolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;

public class BlackMirror extends RelativeLayout{

    private static final String TAG = BlackMirror.class.getSimpleName();

    public BlackMirror(Context context) {
        // Both shorter constructors chain down to the three-argument one, so the layout is
        // inflated exactly once per instance.
        this(context,null);
    }

    public BlackMirror(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackMirror(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.black_mirror_layout,this,true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG,"onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG,"onDetachedFromWindow");
    }
}
