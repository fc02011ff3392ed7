/*
 * Custom RelativeLayout that inflates full_screen_layout into itself through whichever constructor
 * is used. Apart from that it keeps no state, and its visibility callback only delegates to the
 * parent class.
 */
package com.telmera.smartfolio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;

public class FullScreen extends RelativeLayout{

    private static final String TAG = FullScreen.class.getSimpleName();

    public FullScreen(Context context) {
        this(context,null);
    }

    public FullScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root with attachToRoot true makes the layout's views children of this
        // view, rather than returning a detached tree.
        inflater.inflate(R.layout.full_screen_layout,this,true);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }


}
