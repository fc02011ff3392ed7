/*
 * ViewPager subclass that only forwards both standard constructors; the two-argument one is the
 * one used for inflation from XML.
 */
package com.telmera.smartfolio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen pager, inflated from smart_folio_home.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
