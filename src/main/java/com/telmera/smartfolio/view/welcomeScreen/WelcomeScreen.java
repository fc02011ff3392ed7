/*
 * A lock-style welcome view that shows one of two layouts: a player card with the current track,
 * blurred cover and transport buttons, or a default card with time, date, a battery ring and a
 * random greeting. Both layouts share a notification counter and a pulsing Lottie button whose tap
 * plays the unlock sequence. The constructor registers on EventBus and captures player and theme
 * state before inflating the layout; view binding only happens in onAttachedToWindow(), where
 * initUI() picks the layout from getAvailableTrack(). Bus events can arrive between construction
 * and attach, and some views exist in only one layout, so most update paths null-check their
 * views. The unlock sequence shrinks the top container, slides and fades the whole container,
 * tells SmartFolioViewManager when it starts, and hides the container when it ends.
 */
package com.telmera.smartfolio.view.welcomeScreen;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.BatteryManager;
import com.telmera.smartfolio.manager.DateTimeManager;
import com.telmera.smartfolio.manager.PlayerManager;
import com.telmera.smartfolio.manager.SmartFolioNotificationManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.WelcomeScreenManager;
import com.telmera.smartfolio.model.eventsBus.BatteryBusEvent;
import com.telmera.smartfolio.model.eventsBus.DateBusEvent;
import com.telmera.smartfolio.model.eventsBus.LockScreenBusEvent;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.TimeBusEvent;
import com.telmera.smartfolio.model.eventsBus.TrackEventBus;
import com.telmera.smartfolio.model.eventsBus.calls.CallStateEventBus;
import com.telmera.smartfolio.model.eventsBus.demo.DemoActionEventBus;
import com.telmera.smartfolio.model.eventsBus.notification.InitializeNotificationsEventBus;
import com.telmera.smartfolio.model.eventsBus.notification.UpdateNotificationsView;
import com.telmera.smartfolio.model.eventsBus.settings.PlayerStatusBusEvent;
import com.telmera.smartfolio.model.player.TrackModel;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.smartfolio.view.topStatusBar.TopStatusBar;
import com.telmera.utils.LogUtil;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The class is its own click listener, so onClick() must route by view id across both layouts'
 * buttons.
 */
public class WelcomeScreen extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "WelcomeScreen";
    private RelativeLayout mWelcomeScreenContainer;
    private RelativeLayout mTopContainer;
    private float mScaleOffset = 1.0f;
    private static final float SWIPE_THRESHOLD = 0.76F;
    private float dX;
    private float dY;
    private TextView mTimeTextView;
    private TextView mDateTextView;
    private TextView mNotifCounter;
    private TextView mTitle;
    private TextView mArtist;
    private LottieAnimationView mAnimationView;
    private TopStatusBar mToolbarContainer;
    private Button mPlayerButton;
    private CircularProgressBar mBatteryProgress;
    /**
     * Bound in initUI() and again in initUIPlayer(), which finds the same view.
     */
    private RelativeLayout playerTrackLayout;
    private ImageButton nextTrackBt;
    private ImageButton prevTrackBt;
    private ImageButton playPauseBt;
    private ImageView playPauseBtOutline;
    private ImageView mCover;
    private RelativeLayout mPlayerContainer;
    /**
     * Shown instead of the player card when getAvailableTrack() returns null.
     */
    private RelativeLayout defaultContainer;

    /**
     * Bound only by initDefaultUI(), so it stays null while only the player layout has been
     * initialised.
     */
    private TextView mWelcomeScreenText;
    /**
     * True when PlayerManager reports an active media controller; getAvailableTrack() needs it
     * before a track can be shown.
     */
    private boolean mPlayerSessionStatus = false;
    private int mCurrentThemeColor;

    public WelcomeScreen(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors delegate down to the three-argument form, which does all the
     * setup.
     */
    public WelcomeScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomeScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtil.d(TAG, "init WelcomeScreen");
        // This is posted before init() registers the view, and this class has no handler for this
        // event type.
        EventBus.getDefault().post(new InitializeNotificationsEventBus(true));
        // init() reads only managers and touches no views, so running it before the inflate is
        // harmless.
        init();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.welcome_screen_layout, this, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // initUI() reads mPlayerSessionStatus through getAvailableTrack(), so it is refreshed first
        // and the layout follows a session that started or stopped since the constructor.
        mPlayerSessionStatus = PlayerManager.getInstance(getContext()).getActiveMediaController() != null;
        initUI();
        // The manager is told about the attach only after the layout is bound.
        WelcomeScreenManager.getInstance(getContext()).onAttachWelcomeScreen();
        // initUIPlayer() already calls this on the player path. On the default path playPauseBt is
        // never bound, so the call changes nothing there.
        initPlayerButtons();
        LogUtil.d(TAG," WelcomeScreen onAttachedToWindow");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateNotificationsView updateEventBus) {
        // refreshNotifCounter() re-reads the count, so the event needs no payload.
        refreshNotifCounter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The detach is paired with the onAttachWelcomeScreen() call made on attach.
        WelcomeScreenManager.getInstance(getContext()).onDetachWelcomeScreen();
        // Registered in init() and again on each later attach.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatteryBusEvent batteryBusEvent) {
        LogUtil.d(TAG, "onBatteryChange " + batteryBusEvent.getBatteryStatus());
        // The ring is bound only by initDefaultUI(), so battery events are dropped while the
        // player layout is shown or before the first attach.
        if(mBatteryProgress!=null) {
            mBatteryProgress.setProgress(batteryBusEvent.getBatteryStatus());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockScreenBusEvent lockScreenBusEvent) {
        LogUtil.d(TAG,"LockScreenBusEvent "+lockScreenBusEvent.isStatus());
        boolean lock = lockScreenBusEvent.isStatus();
        // Only an unlock (status false) picks a new greeting. If the default layout is not bound,
        // initRandomWelcomeText() finds no view and sets nothing.
        if(!lock){
           initRandomWelcomeText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrackEventBus playerBusEvent) {
        LogUtil.d(TAG, "onNewPlayerTrack " + playerBusEvent.getTrackModel().toString());
        TrackModel model = playerBusEvent.getTrackModel();
        // isColdStart is false, so the cover is applied at once. If the player views were never
        // bound, updateUI() does nothing, and the layout only switches on the next attach.
        updateUI(model, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStatusBusEvent statusBusEvent) {
        LogUtil.d(TAG, "PlayerStatusBusEvent " + statusBusEvent.getStatus());
        updatePlayerButtons(statusBusEvent.getStatus());
    }

    /**
     * Runs on every attach and rebinds views, so the chosen layout follows the player state at
     * that moment.
     */
    private void initUI() {
        mWelcomeScreenContainer = findViewById(R.id.welcome_screen_container);
        mTopContainer = findViewById(R.id.welcome_screen_time_container);
        playerTrackLayout = findViewById(R.id.layout_player_track);
        defaultContainer = findViewById(R.id.welcome_screen_default);
        mToolbarContainer = findViewById(R.id.top_status_bar_welcome_screen);
        // The counter and unlock button are shared by both layouts, so they are bound before the
        // branch.
        initBottomUI();
        TrackModel model = getAvailableTrack();
        if(model!=null) {
            // Player layout: the default card is hidden and the player views are bound before
            // updateUI() fills them.
            defaultContainer.setVisibility(GONE);
            mToolbarContainer.setVisibility(VISIBLE);
            playerTrackLayout.setVisibility(VISIBLE);
            initUIPlayer();
            updateUI(model, true);
        } else {
            // Default layout: the toolbar stays visible in both branches, but its battery button
            // is hidden only here.
            mToolbarContainer.setVisibility(VISIBLE);
            playerTrackLayout.setVisibility(GONE);
            defaultContainer.setVisibility(VISIBLE);
            initDefaultUI();
        }
    }

    private void initLottieAnimation() {
        mAnimationView = findViewById(R.id.animation_view);
        mAnimationView.setAnimation("pulse_button_lock.json");
        mAnimationView.setRepeatMode(LottieDrawable.RESTART);
        mAnimationView.playAnimation();
        // The colour comes straight from the theme manager each time this runs, so a later theme
        // change does not recolour the pulse until the view is attached again.
        mAnimationView.addValueCallback(new KeyPath("color"), LottieProperty.COLOR, new LottieValueCallback<Integer>(SmartFolioThemeManager.getInstance(getContext()).getThemeColor()));
    }

    private void init() {
        // Registering here, in the constructor, lets events reach the view before it is attached
        // and bound.
        EventBus.getDefault().register(this);
        // Captured at construction. onAttachedToWindow() refreshes it before the layout is chosen.
        mPlayerSessionStatus = PlayerManager.getInstance(getContext()).getActiveMediaController() != null;
        // Read here and on a theme change. updateTheme() and the battery ring reuse this value
        // rather than querying the theme manager again.
        mCurrentThemeColor = SmartFolioThemeManager.getInstance(getContext()).getThemeColor();
    }

    private void initToolBarWelcomeScreenDefault(){
        mToolbarContainer.hideBatteryButton();
    }

    /**
     * Binds the player card. updateTheme() runs after the title and outline are found, since it
     * returns early while either is null.
     */
    private void initUIPlayer() {

        playerTrackLayout = findViewById(R.id.layout_player_track);
        mPlayerContainer = playerTrackLayout.findViewById(R.id.player_track_container);
        mPlayerButton = playerTrackLayout.findViewById(R.id.player_track_open_app);
        mTitle = playerTrackLayout.findViewById(R.id.player_title_track);
        mArtist = playerTrackLayout.findViewById(R.id.player_singer_track);
        nextTrackBt = playerTrackLayout.findViewById(R.id.player_next_button);
        prevTrackBt = playerTrackLayout.findViewById(R.id.player_prev_button);
        playPauseBt = playerTrackLayout.findViewById(R.id.player_play_pause_button);
        playPauseBtOutline = playerTrackLayout.findViewById(R.id.player_play_pause_button_outline);
        mCover = findViewById(R.id.player_cover_welcome_screen);
        // The open-app button is bound but kept invisible, and no click listener is attached to
        // it.
        mPlayerButton.setVisibility(INVISIBLE);
        updateTheme();
        initListeners();
        initPlayerButtons();
    }

    private void initBottomUI() {
        mNotifCounter = findViewById(R.id.welcome_screen_notif_counter);
        initLottieAnimation();
        refreshNotifCounter();
        initListener();
    }

    /**
     * Calls run in this order: greeting first, then counter. With zero notifications,
     * refreshNotifCounter() clears the greeting just set, so the text stays empty.
     */
    private void initDefaultUI() {
        View batteryLayout = findViewById(R.id.battery_power_layout);
        batteryLayout.setOnClickListener(this);
        mBatteryProgress = batteryLayout.findViewById(R.id.power_pb);
        mWelcomeScreenText = findViewById(R.id.welcome_screen_title);
        mTimeTextView = findViewById(R.id.welcome_screen_time_tv);
        mDateTextView = findViewById(R.id.welcome_screen_date_tv);
        // The ring takes the colour cached in init() or by the last theme event, and the theme
        // handler does not update it later.
        mBatteryProgress.setColor(mCurrentThemeColor);
        initRandomWelcomeText();
        // The ring is seeded from BatteryManager, and later values arrive through BatteryBusEvent.
        mBatteryProgress.setProgress(BatteryManager.getInstance().getBattery());
        refreshTimeUI();
        refreshDateUI();
        refreshNotifCounter();
        initToolBarWelcomeScreenDefault();
    }

    /**
     * All three conditions must hold: an active session, non-null metadata, and an allowed source
     * app. Otherwise it returns null and initUI() shows the default layout.
     */
    private TrackModel getAvailableTrack(){
        MediaMetadata metadata = PlayerManager.getInstance(getContext()).getCurrentTrack();
        if (mPlayerSessionStatus && metadata != null && PlayerManager.getInstance(getContext()).isAllowedApp()) {
            return PlayerManager.getInstance(getContext()).parseNewTrack(metadata);
        } else {
          return null;
        }
    }

    /**
     * Reads the current playback state so the play or pause icon is right before any
     * PlayerStatusBusEvent arrives.
     */
    private void initPlayerButtons(){
        int status = PlayerManager.getInstance(getContext()).getPlayBackStatus();
        updatePlayerButtons(status);
    }

    private void initRandomWelcomeText() {
        String[] welcome_screen_text_array = getResources().getStringArray(R.array.welcome_screen_main_text);
        // The bounds passed are the last index and zero, so for a five-entry array the call gets 4
        // and 0.
        int randomIndex =  Utils.getRandomInt(welcome_screen_text_array.length-1,0);
        String text = Utils.getRandomTextAtPosition(welcome_screen_text_array,randomIndex);
        // The greeting view exists only in the default layout, and lock events can arrive while
        // the player layout is shown.
        if (mWelcomeScreenText != null) {
            mWelcomeScreenText.setText(text);
        }
    }

    /**
     * Each transport button routes into onClick() and is told apart there by id.
     */
    private void initListeners() {
        nextTrackBt.setOnClickListener(this);
        prevTrackBt.setOnClickListener(this);
        playPauseBt.setOnClickListener(this);
    }

    private void initListener() {
        mAnimationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUnLockAnimation();
                WelcomeScreenManager.getInstance(getContext()).onTrackWelcomeScreenEvent("tap");
            }
        });
    }

    /**
     * Only STATE_PLAYING shows the pause icon. Paused and every other state, such as stopped or
     * buffering, show play.
     */
    private void updatePlayerButtons(int status) {
        switch (status) {
            case PlaybackState.STATE_PLAYING:
                // playPauseBt is null until the player layout is bound, which covers the default
                // layout and events that arrive before the first attach.
                if (playPauseBt!=null)
                    playPauseBt.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_player_pause));
                break;
            case PlaybackState.STATE_PAUSED:
                if (playPauseBt!=null)
                    playPauseBt.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_player_play));
                break;
            default:
                if (playPauseBt!=null)
                    playPauseBt.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_player_play));
                break;
        }
    }

    private void updateTheme() {
        // Player views only exist once the player layout has been initialised
        if (mTitle == null || playPauseBtOutline == null) {
            return;
        }
        mTitle.setTextColor(mCurrentThemeColor);
        playPauseBtOutline.setColorFilter(mCurrentThemeColor);
    }

    /**
     * The cover is set only when the model has one, so a track without art keeps the previous
     * cover image.
     */
    private void updateUI(TrackModel model, boolean isColdStart) {
        if(model!=null && mTitle !=null && mArtist !=null){
            mTitle.setText(model.getTitle());
            mArtist.setText(model.getArtist());
            if (model.getCover() != null) {
                // Only the first fill at attach waits 800 ms before the cover is drawn. Track
                // events apply it immediately.
                if(isColdStart){
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateCover(model);
                        }
                    }, 800);
                } else{
                    updateCover(model);
                }
            }
        }
    }

    /**
     * Blurry blurs with radius 5 off the main thread into mCover. The grey filter and 0.2 alpha
     * are set on the ImageView itself, so they hold for whatever bitmap arrives.
     */
    private void updateCover(TrackModel model) {
        Blurry.with(getContext()).radius(5).async().from(model.getCover()).into(mCover);
        coverFilter(mCover);
    }

    private void coverFilter(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 turns the cover greyscale, so the theme-coloured title stands out over
        // it.
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(cf);
        imageView.setAlpha(0.2f);
    }

    /**
     * The top container shrinks to nothing in 200 ms while unlockAnimation() slides the whole
     * container. Both run only if initUI() has bound the views.
     */
    private void onUnLockAnimation() {
        if (mTopContainer != null) {
            mTopContainer.animate().scaleY(0).scaleX(0).alpha(0).setInterpolator(new LinearInterpolator())
                    .setDuration(200).start();
            unlockAnimation();
        }
    }

    private void refreshTimeUI() {
        String time = "";
        // Time and date views exist only in the default layout, so the bus ticks do nothing while
        // the player card is shown.
        if(mTimeTextView!=null) {
            time = Utils.parseTime(DateTimeManager.getInstance().getHour(), DateTimeManager.getInstance().getMinute());
            mTimeTextView.setText(time);
        }
    }

    private void refreshDateUI() {
        String date = "";
        if(mDateTextView!=null){
            // The day of month and day of week come from DateTimeManager, and Utils.parseDate
            // formats them with the context's resources.
            date = Utils.parseDate(getContext(),DateTimeManager.getInstance().getDayOfMonth(),DateTimeManager.getInstance().getDayOfWeek());
            mDateTextView.setText(date);
        }
    }

    /**
     * This is public and runs from the notification event, from initBottomUI() and from
     * initDefaultUI(). On the first attach the greeting view is not yet bound on the first call.
     */
    public void refreshNotifCounter(){
        // In demo mode the real count is ignored, and the plural text is filled with
        // Utils.MAX_DEMO_NOTIF.
        if(DemoUtils.isEnabled(getContext())) {
            String mText = getContext().getString(R.string.welcome_screen_multiple_notif_counter_text,Utils.MAX_DEMO_NOTIF);
            if(mNotifCounter!=null) {
                mNotifCounter.setText(mText);
            }
        } else {
            int notificationCount = SmartFolioNotificationManager.getInstance(getContext()).getNotificationCount();
            switch (notificationCount) {
                // Zero notifications also blank the greeting. A later unlock event picks a new
                // greeting, which stays until the next refresh.
                case 0:
                    String mText = getContext().getString(R.string.no_notification_title);
                    if(mNotifCounter!=null) {
                        mNotifCounter.setText(mText);
                    }
                    if(mWelcomeScreenText!=null){
                        mWelcomeScreenText.setText("");
                    }
                    break;
                case 1:
                    String text = getContext().getString(R.string.welcome_screen_single_notif_counter_text);
                    if(mNotifCounter!=null) {
                        mNotifCounter.setText(text);
                    }
                    break;
                default:
                    // Any count of 2 or more fills the plural string, for example 7 notifications
                    // gives that template filled with 7.
                    String countText = getContext().getString(R.string.welcome_screen_multiple_notif_counter_text,notificationCount);
                    if(mNotifCounter!=null) {
                        mNotifCounter.setText(countText);
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CallStateEventBus eventBus) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeBusEvent eventBus) {
        refreshTimeUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DateBusEvent eventBus) {
        refreshDateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangeBusEvent event) {
            // Re-reads the theme colour and applies it. It only affects the title and outline, and
            // only when the player layout is bound.
            mCurrentThemeColor = SmartFolioThemeManager.getInstance(getContext()).getThemeColor();
            updateTheme();
            // invalidate() asks for a redraw of this view after the colour change.
            invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DemoActionEventBus eventBus) {
        // The unlock action plays the same sequence as tapping the pulse button, but without the
        // "tap" tracking call.
        if (eventBus.getAction() == Constants.DEMO_UNLOCK_WELCOME_SCREEN_ACTION) {
            // The action is compared with ==, so it is treated as a primitive or constant identity
            // value.
            onUnLockAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This listener is set only in initDefaultUI(), so battery taps arise only in the
            // default layout.
            case R.id.battery_power_layout:
                WelcomeScreenManager.getInstance(getContext()).onTrackIteractiveActionEvent("battery");
                Utils.openBatteryApp(getContext());
                break;
            case R.id.player_prev_button:
                WelcomeScreenManager.getInstance(getContext()).onTrackIteractiveActionEvent("prev");
                PlayerManager.getInstance(getContext()).onPrev();
                break;
            case R.id.player_play_pause_button:
                // Play/pause is the only button here that sends no tracking event. The
                // PlayerStatusBusEvent that follows updates its icon.
                PlayerManager.getInstance(getContext()).onPlayPauseAction(true);
                break;
            case R.id.player_next_button:
                WelcomeScreenManager.getInstance(getContext()).onTrackIteractiveActionEvent("next");
                PlayerManager.getInstance(getContext()).onNext();
                break;
        }
    }

    private void unlockAnimation(){
        // false makes each child keep its own interpolator. The fade lasts 100 ms, half the 200 ms
        // slide, so the container is invisible before it stops moving.
        AnimationSet set = new AnimationSet(false);
        // With Animation.ABSOLUTE the container moves up by a fixed 1000 px, independent
        // of its height.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -1000);
        mTranslateAnimation.setDuration(200);
        // setFillAfter keeps the moved and faded state after the run, so the container does not
        // snap back before onAnimationEnd hides it.
        mTranslateAnimation.setFillAfter(true);
        set.addAnimation(mTranslateAnimation);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setFillAfter(true);
        aa.setDuration(100);
        set.addAnimation(aa);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The application context is passed to the singleton, so the manager hears of the
                // unlock as soon as it starts.
                SmartFolioViewManager.getInstance(getContext().getApplicationContext()).onUnlockAnim();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is applied at the end of the set, and nothing in this class sets the
                // container visible again.
                mWelcomeScreenContainer.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Runs on the whole container, while onUnLockAnimation() separately scales the top
        // container inside it.
        mWelcomeScreenContainer.startAnimation(set);
    }
}
