/*
 * Feeds a two-page pager. Page 0 is an emoji view that is told whether it serves a quick reply,
 * and page 1 is a bubble grid view. instantiateItem builds a page, adds it to the container and
 * returns the same view as the pager's key object. destroyItem later removes that object from the
 * container. Both destroyItem and isViewFromObject cast the key to RelativeLayout, so each page
 * view must be a RelativeLayout for those casts to succeed.
 */
package com.telmera.smartfolio.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.view.contacts.BubbleGridView;
import com.telmera.smartfolio.view.contacts.EmojiView;

public class ContactsPageAdapter extends PagerAdapter {
    private static final int NUM_TAB = 2;
    Context mContext;
    boolean mIsQuickReply;
    LayoutInflater mLayoutInflater;

    public ContactsPageAdapter(Context context, boolean isQuickReply) {
        mContext = context;
        mIsQuickReply = isQuickReply;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return NUM_TAB;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a reference comparison
        // is enough to match them.
        return view == ((RelativeLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        if (mContext != null) {
            itemView = instantiateCustomItem(container, position);
            container.addView(itemView);
        } else {
            itemView = mLayoutInflater.inflate(R.layout.home_view_pager_adapter, container, false);
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout)object);
    }


    private View instantiateCustomItem(ViewGroup container, int position) {
        View customItemView;
        // With getCount fixed at 2, only positions 0 and 1 are requested. The default branch's
        // generic layout is reached only if the count grows.
        switch (position) {
            case 0: // Emoji
                customItemView = new EmojiView(mContext);
                ((EmojiView) customItemView).setmIsQuickReply(mIsQuickReply);
                return customItemView;
            case 1: // Bubble
                customItemView = new BubbleGridView(mContext);
                return customItemView;
            default:
                customItemView = mLayoutInflater.inflate(R.layout.home_view_pager_adapter, container, false);
                return customItemView;
        }
    }
}
