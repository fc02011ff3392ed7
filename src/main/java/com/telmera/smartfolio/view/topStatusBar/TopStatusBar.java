/*
 * A custom RelativeLayout that inflates a status bar showing the date, the time, a circular
 * battery gauge and an exit button, with the gauge and the exit outline tinted in the current
 * theme colour. Each constructor chains to the three-argument one, which inflates the layout into
 * this view and then runs initUI to find the child views, wire clicks and fill in starting values.
 * While attached to a window it is registered on the default EventBus, and battery, time, date and
 * theme events update the matching views on the main thread. Callers can hide the close or battery
 * controls and switch the background to transparent.
 */
package com.telmera.smartfolio.view.topStatusBar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.BatteryManager;
import com.telmera.smartfolio.manager.DateTimeManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.BatteryBusEvent;
import com.telmera.smartfolio.model.eventsBus.DateBusEvent;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.TimeBusEvent;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener only for the power status area; the exit container gets its own
 * anonymous listener in initUI.
 */
public class TopStatusBar extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TopStatusBar.class.getSimpleName();

    //attribute
    private RelativeLayout mContainer;
    private RelativeLayout mExitFolioContainer;
    private ImageView mExitSmartFolioOutline;
    private ImageView mExitSmartFolioArrow;
    private CircularProgressBar mBatteryProgress;
    private LinearLayout mBatteryContainer;
    private TextView mDateTv;
    private TextView mTimeTv;

    public TopStatusBar(Context context) {
        this(context, null);
    }

    public TopStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root with attachToRoot true makes the inflated children direct
        // children of this view, which is what lets the findViewById calls in initUI find them, so
        // initUI has to run after this.
        inflater.inflate(R.layout.top_status_bar_layout,this,true);

        initUI();
    }

    private void initUI(){
        mExitFolioContainer = (RelativeLayout) findViewById(R.id.close_folio_container);
        mExitSmartFolioOutline = (ImageView) findViewById(R.id.close_folio_im);
        mExitSmartFolioArrow = (ImageView) findViewById(R.id.close_folio_arrow);
        mBatteryContainer = (LinearLayout) findViewById(R.id.battery_container);
        mDateTv = (TextView) findViewById(R.id.top_status_bar_date);
        mTimeTv = (TextView) findViewById(R.id.top_status_bar_time);
        mContainer = (RelativeLayout) findViewById(R.id.top_status_bar_main_container);

        View powerStatusLayout = findViewById(R.id.layout_power_status);
        powerStatusLayout.setOnClickListener(this);
        // The gauge is looked up inside the power status layout instead of the whole tree.
        mBatteryProgress = (CircularProgressBar) powerStatusLayout.findViewById(R.id.power_pb);

        // Runs only after mBatteryProgress is found above. Its null checks would otherwise
        // skip the battery colour silently, so keep this call below that lookup.
        updateUITheme();

        // Seeds the gauge from the current BatteryManager value so it is not empty until the first
        // BatteryBusEvent, which cannot arrive before the view is attached.
        mBatteryProgress.setProgress(BatteryManager.getInstance().getBattery());

        //Exit smartfolio
        mExitFolioContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackingHelper.getInstance().logExitEvent();
                // Logs the exit first, then asks the view manager, obtained with the application
                // context rather than this view's context, to dismiss the folio.
                SmartFolioViewManager.getInstance(getContext().getApplicationContext()).exitSmartFolioWithDismissAction();
            }
        });

        // Fills in the time and date text at construction, since bus updates only start once the
        // view is attached.
        refreshTimeUI();
        refreshDateUI();
    }

    private void updateUITheme() {
        //Change to theme color
        if ( mExitSmartFolioOutline !=null ) {
            mExitSmartFolioOutline.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        }
        if ( mBatteryProgress !=null ) {
            mBatteryProgress.setColor(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatteryBusEvent batteryBusEvent) {
        LogUtil.d(TAG, "onBatteryChange " + batteryBusEvent.getBatteryStatus());
        // The event value goes straight to setProgress without scaling, so it must be in the same
        // units as BatteryManager.getBattery().
        mBatteryProgress.setProgress(batteryBusEvent.getBatteryStatus());
    }

    public void hideCloseButton(){
        mExitFolioContainer.setVisibility(GONE);
    }

    /**
     * Also forces the exit container visible, which undoes an earlier hideCloseButton call.
     */
    public void hideBatteryButton(){
        mBatteryContainer.setVisibility(GONE);
        mExitFolioContainer.setVisibility(VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeBusEvent timeBusEvent) {
        refreshTimeUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DateBusEvent dateBusEvent) {
        refreshDateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent themeChangeBusEvent) {
        updateUITheme();
        // Asks for a redraw after the tints change.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the default bus from holding a
        // detached view. Events sent while detached are missed, so time, date and battery are
        // read again here.
        EventBus.getDefault().register(this);
        refreshTimeUI();
        refreshDateUI();
        mBatteryProgress.setProgress(BatteryManager.getInstance().getBattery());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void refreshTimeUI() {
        // Hour and minute are read in separate calls and formatted by Utils.parseTime into one
        // string.
        mTimeTv.setText(Utils.parseTime( DateTimeManager.getInstance().getHour(),
                DateTimeManager.getInstance().getMinute()));
    }

    private void refreshDateUI() {
        // The date text is built by Utils.parseDate from the day of month and day of week, using
        // this view's context.
        mDateTv.setText(Utils.parseDate(getContext(),
                DateTimeManager.getInstance().getDayOfMonth(),
                DateTimeManager.getInstance().getDayOfWeek()));
    }

    public void setTrasparentBackground(boolean isTransparent) {
        // True clears the container to transparent; false restores the top_status_bar_background
        // colour resource.
        if (isTransparent) {
            mContainer.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.top_status_bar_background));
        }
    }

    @Override
    public void onClick(View view) {
        // Only the power status area is handled; it logs a battery event and then opens the
        // battery app, and any other id is ignored.
        switch (view.getId()) {
            case R.id.layout_power_status:
                TrackingHelper.getInstance().logBatteryEvent();
                Utils.openBatteryApp(getContext());
                break;

            default:
                break;
        }
    }
}
