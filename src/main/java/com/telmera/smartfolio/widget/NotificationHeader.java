/*
 * A compound view that only inflates notification_header_view into itself; both shorter
 * constructors chain into the three-argument one with null attributes and style 0, so every
 * construction path inflates the same layout.
 */
package com.telmera.smartfolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;

public class NotificationHeader extends RelativeLayout {
    public NotificationHeader(Context context) {
        this(context, null);
    }

    public NotificationHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.notification_header_view, this, true);
    }
}
