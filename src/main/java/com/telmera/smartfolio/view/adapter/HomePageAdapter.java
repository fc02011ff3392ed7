/*
 * Builds the five pages of the home pager. Each page is chosen by matching the position against
 * the tab constants for music player, quick settings, notifications and contacts. Any other
 * position gets the generic inflated layout. The page view doubles as the pager's key object:
 * instantiateItem adds it to the container, isViewFromObject compares by identity, and destroyItem
 * removes it. Both of those methods cast the view to RelativeLayout.
 */
package com.telmera.smartfolio.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.ContactManager;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.view.contacts.ContactsScreen;
import com.telmera.smartfolio.view.notificationScreen.NotificationTabView;
import com.telmera.smartfolio.view.playerScreen.PlayerScreen;
import com.telmera.smartfolio.view.settingsScreen.SettingsView;

public class HomePageAdapter  extends PagerAdapter {
    private static final int NUM_TAB = 5;
    Context mContext;
    LayoutInflater mLayoutInflater;

    public HomePageAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return NUM_TAB;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page view returned from instantiateItem, so an identity check is
        // what ties them together.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
            View itemView;
            // With a context, the page is one of the tab screens. The else branch inflates the
            // same placeholder layout that unmatched positions get.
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
            // The cases depend on the constant values in Constants. A position matching none of
            // the four tab constants falls through to the placeholder layout.
            switch (position) {
                case Constants.POSITION_TAB_MUSIC:
                    customItemView = new PlayerScreen(mContext);
                    return customItemView;
                case Constants.POSITION_TAB_QUICK_SETTINGS:
                    customItemView = new SettingsView(mContext);
                    return customItemView;
                case Constants.POSITION_TAB_NOTIFICATION:
                    customItemView = new NotificationTabView(mContext);
                    return customItemView;
                case Constants.POSITION_TAB_CONTACT:
                    // This contacts screen starts as a plain screen, with no quick-reply contact
                    // and quick-reply mode off. NotificationsAdapter opens a separate
                    // ContactsScreen in quick-reply mode for a chosen contact.
                    customItemView = new ContactsScreen(mContext);
                    ((ContactsScreen)customItemView).setQuickReplyContact(null);
                    ((ContactsScreen)customItemView).setQuickReplyScreen(false);
                    // Security control is on only when the user has enabled security and demo mode
                    // is off. For example, security enabled with demo enabled gives false.
                    if (ContactManager.getInstance(mContext).isUserSecurityEnabled() && !DemoUtils.isEnabled(mContext)) {
                        ((ContactsScreen)customItemView).setSecurityControl(true);
                    } else {
                        ((ContactsScreen)customItemView).setSecurityControl(false);
                    }
                    return customItemView;
                default:
                    customItemView = mLayoutInflater.inflate(R.layout.home_view_pager_adapter, container, false);
                    return customItemView;
            }
        }
    }
