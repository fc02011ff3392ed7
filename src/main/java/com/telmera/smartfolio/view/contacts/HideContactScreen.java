/*
 * Inflates a screen whose show button marks security as disabled by the user and then closes the
 * smart folio through SmartFolioViewManager. The button background follows the current theme: it
 * is applied when the view is attached and again on each theme-change event while the view is
 * registered on the bus.
 */
package com.telmera.smartfolio.view.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HideContactScreen extends RelativeLayout implements View.OnClickListener{

    private Button mShowBt;
    private RelativeLayout mContainer;
    private Button mHideButton;

    public HideContactScreen(Context context) {
        this(context, null);
    }

    public HideContactScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideContactScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hide_contact_screen, this, true);

        initUI();
    }

    private void initUI() {
        mShowBt = (Button)findViewById(R.id.hide_contact_show_bt);
        mContainer = (RelativeLayout)findViewById(R.id.hide_contact_container);

        initListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);
        // Applied on attach so that a theme change made while detached, when no event could
        // arrive, still shows.
        updateTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent event) {
        updateTheme();
        // Redraws after the new background is set.
        invalidate();
    }

    private void updateTheme(){
        mShowBt.setBackground(SmartFolioThemeManager.getInstance(getContext()).getRoundedButtonDrawable());
    }

    private void initListener(){
        mShowBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.hide_contact_show_bt){
            // The flag is set before closing, so it is already in place when closeSmartFolio runs.
            SmartFolioViewManager.getInstance(getContext()).setHasUserDisabledSecurity(true);
            SmartFolioViewManager.getInstance(getContext()).closeSmartFolio();
        }
    }
}
