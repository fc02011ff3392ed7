/*
 * Shows a quick-settings screen: a grid of setting toggles, buttons that open the theme, disable
 * and security overlays, and a text line with the app version. The constructor copies each
 * setting's current state from its manager singleton into cached fields, inflates the layout and
 * wires the click listeners. While the view is attached it receives EventBus events. Each status
 * event overwrites one cached field and calls updateViews, which rebinds the grid adapter and
 * re-tints the outlines with the theme color. Grid taps pass the cached state to the matching
 * manager, and each tap is logged through TrackingHelper only between attach and detach.
 */
package com.telmera.smartfolio.view.settingsScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.manager.settings.SettingsManagerAirplane;
import com.telmera.smartfolio.manager.settings.SettingsManagerBluetooth;
import com.telmera.smartfolio.manager.settings.SettingsManagerGps;
import com.telmera.smartfolio.manager.settings.SettingsManagerTorch;
import com.telmera.smartfolio.manager.settings.SettingsManagerWifi;
import com.telmera.smartfolio.manager.settings.SettingsRingerManager;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.settings.AirplaneBusEvent;
import com.telmera.smartfolio.model.eventsBus.settings.AudioManagerEventBus;
import com.telmera.smartfolio.model.eventsBus.settings.BluetoothBusEvent;
import com.telmera.smartfolio.model.eventsBus.settings.GpsEventBus;
import com.telmera.smartfolio.model.eventsBus.settings.LowBatteryEventBus;
import com.telmera.smartfolio.model.eventsBus.settings.TorchEventBus;
import com.telmera.smartfolio.model.eventsBus.settings.WifiBusEvent;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.smartfolio.view.adapter.SettingsAdapter;
import com.telmera.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsView extends RelativeLayout {



    private final GridView mGridView;
    private static final String TAG = SettingsView.class.getSimpleName();

    private final TextView mGeneralMessage;

    private final SettingsAdapter mSettingsAdapter;
    private final ImageView mThemeSettings;
    private final ImageView mThemeSettingsOuter;
    private final ImageView mDismissFolio;
    private final ImageView mDismissFolioOuter;
    private final ImageView mSecurity;
    private final ImageView mSecurityOutline;
    /**
     * Cached setting states that executeAction reads to decide what to request; init() overwrites
     * these initial values during construction, and the status events update them after that.
     */
    private boolean torch_status = false;
    private int mBtStatus = 0;
    private int mWifiStatus = 2;
    private boolean mAirplaneStatus = false;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow, so onTrackQuickSettingsAction
     * logs nothing while the view is off screen.
     */
    private boolean mIsTracking = false;
    private boolean mGpsStatus = false;



    public SettingsView(Context context) {
        this(context, null);

    }

    public SettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registration happens before init() and before any view is found, so an event delivered
        // this early reaches updateViews while the view fields are still null; the null check
        // there skips the view work in that case.
        EventBus.getDefault().register(this);
        // init() touches no view, only manager state and plain fields, so it can run before
        // inflation.
        init();
        LayoutInflater.from(context).inflate(R.layout.settings_view_layout, this, true);
        mGridView = (GridView) findViewById(R.id.settings_grid_view);
        mGeneralMessage = (TextView) findViewById(R.id.settings_general_message);
        mThemeSettings = (ImageView) findViewById(R.id.edit_theme);
        mThemeSettingsOuter = (ImageView) findViewById(R.id.settings_edit_theme_outer);
        // Tinted once here; updateViews repeats this for all three outlines whenever the theme
        // changes.
        mThemeSettingsOuter.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        mDismissFolio = (ImageView) findViewById(R.id.settings_disable_folio);
        mDismissFolioOuter = (ImageView) findViewById(R.id.settings_disable_folio_outline);
        mDismissFolioOuter.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        mSecurity = (ImageView) findViewById(R.id.settings_container_security);
        mSecurityOutline = (ImageView) findViewById(R.id.settings_container_security_outline);
        mSecurityOutline.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        // Assigned last, so a non-null adapter in updateViews means every view field above is
        // already set; the grid itself gets this adapter only in updateViews, first on attach.
        mSettingsAdapter = new SettingsAdapter(getContext());
        initListeners();
    }

    private void initListeners() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position picks the setting; see executeAction for the
                // position-to-setting mapping.
                executeAction(position);
            }

        });
        mThemeSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   // Logs the open, then adds a new ThemeView on top through the view manager each
                   // time the button is tapped.
                   com.telmera.smartfolio.manager.TrackingHelper.getInstance().sendOpenTheme(getContext());
                ThemeView mThemeView = new ThemeView(getContext());
                SmartFolioViewManager.getInstance(getContext()).addView(mThemeView, false);
            }
        });

        mDismissFolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenDialog mFullScreenDialog = new FullScreenDialog(getContext());
                SmartFolioViewManager.getInstance(getContext()).addView(mFullScreenDialog, false);
            }
        });
        mSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactSecurityDialog contactSecurityDialog = new ContactSecurityDialog(getContext());
                SmartFolioViewManager.getInstance(getContext()).addView(contactSecurityDialog , false);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor registers for the first attach; a later attach registers again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Each attach reopens the status-reporting managers, mirroring the close calls in
        // onDetachedFromWindow; the torch manager is only read in init() and is neither opened nor
        // closed here.
        SettingsRingerManager.getInstance(getContext()).onRingerStatusNormal();
        SettingsManagerWifi.getInstance(getContext()).onAttachedToWindow();
        SettingsManagerAirplane.getInstance(getContext()).open();
        SettingsManagerBluetooth.getInstance(getContext()).open();
        SettingsManagerWifi.getInstance(getContext()).open();
        SettingsManagerGps.getInstance(getContext()).open();
        // First point where the grid receives its adapter; tracking starts only after it, so taps
        // count from here.
        updateViews();
        onStartTracking();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered on detach and registered again on the next attach.
        EventBus.getDefault().unregister(this);
        // Closes the same four managers opened on attach.
        SettingsManagerAirplane.getInstance(getContext()).close();
        SettingsManagerBluetooth.getInstance(getContext()).close();
        SettingsManagerWifi.getInstance(getContext()).close();
        SettingsManagerGps.getInstance(getContext()).close();
        // Ends tap logging and sends the summary event once per detach.
        onStopTracking();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent themeChangeBusEvent) {
        updateViews();
    }


    /**
     * Each status handler stores the new value before redrawing, so the next tap hands the fresh
     * state to the manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothBusEvent bluetoothStatusEvent) {
        mBtStatus = bluetoothStatusEvent.getStatus();
        updateViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WifiBusEvent wifiStatusEvent) {
        mWifiStatus = wifiStatusEvent.getStatus();
        updateViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AirplaneBusEvent airplaneBusEvent) {
        mAirplaneStatus = airplaneBusEvent.isStatus();
        updateViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TorchEventBus statusEventBus) {
        torch_status = statusEventBus.isStatus();
        updateViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GpsEventBus gpsEventBus) {
        LogUtil.d(TAG, "GpsEventBus " + gpsEventBus.isStatus());
        mGpsStatus = gpsEventBus.isStatus();
        updateViews();
    }

    /**
     * This event carries no cached field; the ringer manager is notified through
     * onRingerModeChanged before the grid redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AudioManagerEventBus ringerEventBus) {
        LogUtil.d(TAG, "GpsEventBus " + ringerEventBus.isStatus());
        SettingsRingerManager.getInstance(getContext()).onRingerModeChanged();
        updateViews();
    }

    /**
     * Only logs the state; no field changes and no redraw happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LowBatteryEventBus lowBatteryMode) {
        LogUtil.d(TAG, "LowBattery " + lowBatteryMode.isLowBattery());
    }


    /**
     * The GPS manager's onGpsStatus runs first, ahead of reading its status into mGpsStatus on the
     * last line.
     */
    private void init() {
        SettingsManagerGps.getInstance(getContext()).onGpsStatus();
        mBtStatus = SettingsManagerBluetooth.getInstance(getContext()).getInitBluetoothStatus();
        mWifiStatus = SettingsManagerWifi.getInstance(getContext()).getmWifiStatus();
        torch_status = SettingsManagerTorch.getInstance(getContext()).getTorcjStatus();
        mAirplaneStatus = SettingsManagerAirplane.getInstance(getContext()).getPlaneStatus();
        mGpsStatus = SettingsManagerGps.getInstance(getContext()).ismGpsStatus();
    }

    /**
     * Maps positions 0 to 5 to airplane, bluetooth, wifi, ringer, torch and GPS; other positions
     * do nothing. Bluetooth and wifi pass their current int status as is, while airplane, torch
     * and GPS pass the negated boolean: with mAirplaneStatus false, position 0 requests true. The
     * cached field does not change here, only when the matching event arrives, so two taps made
     * before that event both request true.
     */
    private void executeAction(int position) {
        switch (position) {
            case 1:
                SettingsManagerBluetooth.getInstance(getContext()).manualEnableBluetooth(mBtStatus);
                onTrackQuickSettingsAction("bluetooth");
                break;
            case 2:
                SettingsManagerWifi.getInstance(getContext()).manualEnableWifi(mWifiStatus);
                onTrackQuickSettingsAction("wifi");
                break;
            case 0:
                // The tracking event gets the same target value that is then passed to the
                // airplane manager.
                TrackingHelper.getInstance().sendAirplaneEvent(getContext(), !mAirplaneStatus);
                SettingsManagerAirplane.getInstance(getContext()).manualEnablePlaneMode(!mAirplaneStatus);
                onTrackQuickSettingsAction("airplane");
                break;
            case 4:
                SettingsManagerTorch.getInstance(getContext()).manualEnableTorch(!torch_status);
                onTrackQuickSettingsAction("torch");

                break;
            case 5:
                SettingsManagerGps.getInstance(getContext()).manualEnableGps(!mGpsStatus);
                onTrackQuickSettingsAction("gps");
                break;
            case 3:
                // The ringer manager decides the new mode itself; no cached state is passed.
                SettingsRingerManager.getInstance(getContext()).switchRingMode();
                onTrackQuickSettingsAction("do_not_disturb");
                break;

            default:
                break;
        }
    }

    /**
     * The adapter check passes only after the constructor has finished assigning every view,
     * because the adapter is assigned last.
     */
    private void updateViews() {
        if (mSettingsAdapter != null && mGridView != null && mThemeSettingsOuter != null) {
            // The version text is rewritten on every refresh, not just once.
            mGeneralMessage.setText(Utils.getAppVersion(getContext().getApplicationContext()));
            // Setting the same adapter again makes the grid rebuild all its cells, which is how
            // status and theme changes appear on screen.
            mGridView.setAdapter(mSettingsAdapter);

            mThemeSettingsOuter.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
            mDismissFolioOuter.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
            mSecurityOutline.setColorFilter(SmartFolioThemeManager.getInstance(getContext()).getThemeColor());
        }
    }

    private void onStartTracking() {
        mIsTracking = true;
    }

    private void onStopTracking() {
        mIsTracking = false;
        // The summary is logged on every detach, even if no tap was made.
        com.telmera.smartfolio.manager.TrackingHelper.getInstance().logQuickSettingsEvent();
    }

    /**
     * Public so callers outside the grid handler can record an action; while the view is detached
     * the call is ignored.
     */
    public void onTrackQuickSettingsAction(String action) {
        if (mIsTracking) {
            com.telmera.smartfolio.manager.TrackingHelper.getInstance().logQuickSettingsAction(action);
        }
    }

}
