/*
 * Home screen view that inflates its layout with a progress spinner, then, once attached, waits
 * 350 ms, hides the spinner and builds five bottom tabs with custom icon views bound to a view
 * pager. A tab can be selected by a touch, a pager swipe, a fling on the tab bar or a demo event.
 * Each selection moves the pager, posts a tab-switch event, updates tracking, recolors the icon
 * with the theme color and resets quick-reply state in the contact manager. The view is registered
 * with the EventBus only while attached, where it also reacts to theme changes and security
 * contact events.
 */
package com.telmera.smartfolio.view.homeScreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.ContactManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.SecurityContactEventBus;
import com.telmera.smartfolio.model.eventsBus.TabsSwitchingEventBus;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.demo.DemoActionEventBus;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.smartfolio.view.adapter.HomePageAdapter;
import com.telmera.smartfolio.view.topStatusBar.TopStatusBar;
import com.telmera.smartfolio.widget.CustomViewPager;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main View container of the application :
 * Bottom Nav bar + view pages
 * <p>
 * Manage all the envents of the bottom bar navigation ( color, view displayed, )
 */
public class SmartFolioHome extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * These stay null until the delayed initUI runs after the first attach, and the attach
     * runnable treats a null mTabLayout as "not built yet".
     */
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    private TopStatusBar mTopStatusBar;
    private HomePageAdapter mHomePageAdapter;

    private static final String TAG = "SmartFolioHome";

    /**
     * Built in initUI and fed by onTouch with touches on the tab bar; of its callbacks, only
     * onFling changes anything.
     */
    private GestureDetectorCompat mDetector;

    /**
     * Index into the five tabs built by initUI, so 2 is the third tab, the one given the
     * notification icon in initCustomTab; it is selected after the build and again on every
     * attach.
     */
    private static final int DEFAULT_TAB = 2;

    private CircularProgressView mPb;

    public SmartFolioHome(Context context) {
        this(context, null);
    }

    public SmartFolioHome(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the layout and spinner are set up here; tabs, pager and gesture detector wait for the
     * delayed call in onAttachedToWindow.
     */
    public SmartFolioHome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.smart_folio_home, this, true);

        initProgressBar();
    }

    private void initProgressBar() {
        this.mPb = (CircularProgressView) findViewById(R.id.pb_home);
        // The spinner takes the current theme color once, at construction.
        this.mPb.setColor(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
    }

    /**
     * Init all the UI elements
     */
    private void initUI() {
        mTabLayout = (TabLayout) findViewById(R.id.home_tabs);
        // Tabs must be added before initCustomTab, which loops over getTabCount to give each one a
        // custom view.
        mTabLayout.addTab(mTabLayout.newTab().setText("Tab 1"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Tab 2"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Tab 3"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Tab 4"));
        mTabLayout.addTab(mTabLayout.newTab().setText("Tab 5"));
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        initCustomTab();
        mDetector = new GestureDetectorCompat(getContext(), this);
        mTopStatusBar = (TopStatusBar) findViewById(R.id.top_status_bar);
        mViewPager = (CustomViewPager) findViewById(R.id.home_viewpager);
        mHomePageAdapter = new HomePageAdapter(getContext().getApplicationContext());
        //set Limit View Pager to load view in advance.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mHomePageAdapter);
        // Pager swipes move the tab selection, and the listener below moves the pager on tab
        // selection, so the two stay in step either way.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                EventBus.getDefault().post(new TabsSwitchingEventBus(tab.getPosition()));
                TrackingHelper.getInstance().setmCurrentTab(tab.getPosition());
                TrackingHelper.getInstance().sendOnCurrentTabView(getContext());

                // updateTabIcon dereferences the custom view, so it is only called when one was
                // set.
                if (tab.getCustomView() != null)
                    updateTabIcon(tab, SmartFolioThemeManager.getInstance(getContext()).getThemeColor(),
                            SmartFolioThemeManager.getInstance(getContext()).getSelectorDrawable());
                onTabResizeView(tab);
                // Every switch clears the quick-reply contact, and the quick-reply screen flag is
                // true for every tab except the contact tab.
                ContactManager.getInstance(getContext()).setQuickReplyContact(null);

                if (tab.getPosition() != Constants.POSITION_TAB_CONTACT)
                    ContactManager.getInstance(getContext()).setQuickReplyScreen(true);
                else
                    ContactManager.getInstance(getContext()).setQuickReplyScreen(false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // A tab losing selection goes back to a white icon and a transparent dot, so only
                // the selected tab shows the theme color.
                if (tab.getCustomView() != null)
                    updateTabIcon(tab, ContextCompat.getColor(getContext(), R.color.white),
                            ContextCompat.getDrawable(getContext(), R.drawable.circle_bottom_nav_tab_transparent));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting after the listener is attached runs onTabSelected for the default tab, so its
        // page, icon color and tracking are applied.
        mTabLayout.getTabAt(DEFAULT_TAB).select();

        initListener(mTabLayout);
    }

    /**
     * Change the color tems and icons of the bottom navigation bar
     *
     * @param tab
     */
    public void updateTabIcon(TabLayout.Tab tab, int theme_color, Drawable selectorDrawable) {
        // Needs a custom view inflated from bottom_nav_bar_tab holding both ids; the color tints
        // the icon and the drawable replaces the dot under it.
        ImageView tabIconView = (ImageView) tab.getCustomView().findViewById(R.id.bottom_nav_icon);
        ImageView tabIconPoint = (ImageView) tab.getCustomView().findViewById(R.id.bottom_nav_bar_point);
        tabIconView.setColorFilter(theme_color);
        tabIconPoint.setImageDrawable(selectorDrawable);
    }

    private void initListener(TabLayout mTabLayout) {
        // The listener sits on the tab bar only, so flings are detected over the bar and not over
        // the pager.
        mTabLayout.setOnTouchListener(this);
    }

    /**
     * If the last (camera) tab is selected then launch the camera.
     * The top status bar is transparent only on the first tab.
     *
     * @param tab
     */
    private void onTabResizeView(TabLayout.Tab tab) {
        // With five tabs the last index is 4, the camera tab; selecting it launches the camera
        // intent every time.
        if (tab.getPosition() == mTabLayout.getTabCount() - 1) {
            TrackingHelper.getInstance().logOpenCameraEvent();
            Utils.launchCameraIntent(getContext());
        }
        // The status bar is transparent only while the selected tab is POSITION_TAB_MUSIC and
        // opaque for every other tab.
        mTopStatusBar.setTrasparentBackground(tab.getPosition() == Constants.POSITION_TAB_MUSIC);
    }


    /**
     * Create custom tab icon for the bottom navigation bar
     */
    private void initCustomTab() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            // Each tab gets its own freshly inflated view, with no parent until setCustomView
            // attaches it.
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.bottom_nav_bar_tab, null);
            ImageView tabIconView = (ImageView) tab.findViewById(R.id.bottom_nav_icon);
            // Indexes 0 to 4 map to music, settings, notification, contact and camera icons; a
            // sixth tab would get no icon.
            switch (i) {
                case 0:
                    tabIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_navigation_music_on));
                    break;
                case 1:
                    tabIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_navigation_settings_on));
                    break;
                case 2:
                    tabIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_navigation_notification_on));
                    break;
                case 3:
                    tabIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_navigation_contact_on));
                    break;
                case 4:
                    tabIconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_navigation_camera_on));
                    break;
            }

            // Only an icon that reports itself selected is tinted here; later recoloring is done
            // by the tab listener.
            if (tabIconView.isSelected()) {
                tabIconView.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
            }
            mTabLayout.getTabAt(i).setCustomView(tab);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DemoActionEventBus demoActionEventBus) {
        // Only the tab selection action is handled; other demo actions are ignored.
        switch (demoActionEventBus.getAction()) {
            // select tab action
            case Constants.DEMO_TAB_SELECTION_ACTION:
                int tabSelectedPosition = demoActionEventBus.getSelectedTab();
                // Both are null before initUI has run, in which case the demo request is dropped.
                if (mViewPager != null && mTabLayout != null) {
                    mTabLayout.getTabAt(tabSelectedPosition).select();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SecurityContactEventBus securityContactEventBus) {
        // Setting the adapter again rebuilds the pages; the following setCurrentItem is picked up
        // by the page-change listener, which selects the contact tab as well.
        mViewPager.setAdapter(mHomePageAdapter);
        mViewPager.setCurrentItem(Constants.POSITION_TAB_CONTACT);
        mHomePageAdapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent themeChangeBusEvent) {
        // Only the selected tab's icon is recolored, since unselected ones are kept white.
        if (mTabLayout != null) {
            int position = mTabLayout.getSelectedTabPosition();
            updateTabIcon(mTabLayout.getTabAt(position),
                    SmartFolioThemeManager.getInstance(getContext()).getThemeColor(),
                    SmartFolioThemeManager.getInstance(getContext()).getSelectorDrawable());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach pairs with registering on attach, so the view gets bus events
        // only while attached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);

        //Wait before showing data
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPb.setVisibility(View.INVISIBLE);
                // The tabs and pager are built on the first attach only; a later attach keeps them.
                if (mTabLayout == null) initUI();
                if (mTabLayout != null) {
                    // On the first attach the default tab is already selected; on a later attach
                    // this returns the user to it.
                    mTabLayout.getTabAt(DEFAULT_TAB).select();
                }
            }
        }, 350);


    }

    private void onSwipeTab(boolean nextTab) {

        // If no tab is selected this is -1, which neither branch below can move from.
        int currentTab = mTabLayout.getSelectedTabPosition();

        if (nextTab) {
            // getTabAt returns null past the end, so from tab 4 the next-tab request does nothing.
            if (currentTab < mTabLayout.getTabCount() && mTabLayout.getTabAt(currentTab + 1) != null)
                mTabLayout.getTabAt(currentTab + 1).select();
        }

        if (!nextTab) {
            if (currentTab > 0 && mTabLayout.getTabAt(currentTab - 1) != null)
                mTabLayout.getTabAt(currentTab - 1).select();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the tab bar, so taps still select tabs while the
        // detector watches for flings.
        mDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        LogUtil.d(TAG, "onDown");
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        LogUtil.d(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        LogUtil.d(TAG, "onSingleTapUp");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtil.d(TAG, "onScroll");
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        LogUtil.d(TAG, "onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive X velocity (finger moving right) goes to the next tab; any other fling,
        // including a purely vertical one with velocityX 0, goes to the previous tab.
        if (velocityX > 0)
            onSwipeTab(true);
        else
            onSwipeTab(false);
        return false;
    }
}
