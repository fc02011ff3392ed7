/*
 * Shows the notification tab as one of three states: a swipeable RecyclerView list, an empty-state
 * panel, or a panel asking for display permission. The constructor first registers on the default
 * EventBus, resets the manager's record of animated notifications, posts an
 * InitializeNotificationsEventBus and builds the demo list. Only then does it inflate the layout
 * and bind views. Later, UpdateNotificationsView and TabsSwitchingEventBus events rebuild the real
 * list in place, theme events repaint it, and demo events scroll it. Scrolling a notification that
 * carries emojis into view launches a particle burst from two anchor views, at most once until the
 * manager's record is reset.
 */
package com.telmera.smartfolio.view.notificationScreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;
import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.manager.SmartFolioNotificationManager;
import com.telmera.smartfolio.manager.SmartFolioThemeManager;
import com.telmera.smartfolio.manager.TrackingHelper;
import com.telmera.smartfolio.model.eventsBus.TabsSwitchingEventBus;
import com.telmera.smartfolio.model.eventsBus.ThemeChangeBusEvent;
import com.telmera.smartfolio.model.eventsBus.demo.DemoActionEventBus;
import com.telmera.smartfolio.model.eventsBus.notification.InitializeNotificationsEventBus;
import com.telmera.smartfolio.model.eventsBus.notification.UpdateNotificationsView;
import com.telmera.smartfolio.model.notification.SmartFolioNotification;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.view.adapter.NotificationsAdapter;
import com.telmera.smartfolio.view.adapter.NotificationsItemTouchHelperCallback;
import com.telmera.smartfolio.widget.NotificationRecycleView;
import com.telmera.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationTabView extends RelativeLayout implements NotificationsAdapter.IAdapterStateListerner {

    private static final String TAG = "NotificationTabView";
    /**
     * Compile-time switch: while it is true onScrollEmojiAnimation plays its particles, otherwise
     * it returns at once.
     */
    private static final boolean TRANSLATE_EMOJI_ANIM = true;
    /**
     * Index of the leading null entry in both lists; QUICK_ACTION_DEMO_NOTIF is the base for the
     * demo scroll and remove positions.
     */
    private static final int GENERAL_DEMO_NOTIF = 0;
    private static final int WIMATE_DEMO_NOTIF = 1;
    private static final int QUICK_ACTION_DEMO_NOTIF = 2;
    private NotificationRecycleView mRecyclerView;
    private RelativeLayout mNotificationContainer;
    private NotificationsAdapter mNotificationsAdapter;
    /**
     * Holds the real notifications between a null entry at index 0 and another at the end, which
     * is why the element type is Object and the scroll code tests each element with instanceof.
     */
    private ArrayList<Object> mNotificationsList;
    /**
     * Demo counterpart, built once in initRandomNotif with the same null bracketing and not
     * rebuilt afterwards.
     */
    private ArrayList<Object> mRandomNotifications;

    /**
     * Field initializers run after the RelativeLayout super constructor, so getContext() already
     * returns the constructor's context here.
     */
    private final SmartFolioNotificationManager mNotificationManager = SmartFolioNotificationManager.getInstance(getContext());
    private RelativeLayout mEmptyStateNotification;
    private RelativeLayout mNoPermissionContainer;
    private Button mAllowPermissionBt;
    private LinearLayoutManager mLinearLayoutManager;
    private View mLeftEmojiAnimView;
    private View mRightEmojiAnimView;

    public NotificationTabView(Context context) {
        this(context, null);
    }

    public NotificationTabView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationTabView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
        LayoutInflater.from(context).inflate(R.layout.notification_tab_layout, this, true);
        initUI();
    }

    private void init() {
        EventBus.getDefault().register(this);
        // Runs before any scrolling, so the isNotificationAlreadyAnimated checks in the scroll
        // listener start from the manager's reset state.
        mNotificationManager.resetNotificationAnimated();
        mNotificationManager.fillRandomNotifications();
        mNotificationsList = new ArrayList<>();
        mRandomNotifications = new ArrayList<>();
        // Posted before inflation, so a reply delivered at once would find mNotificationsAdapter
        // still null, which onNotificationList and the theme handler guard against.
        EventBus.getDefault().post(new InitializeNotificationsEventBus(true));
        initRandomNotif();
    }

    private void initRandomNotif() {
        // Example: three random notifications give [null, n1, n2, n3, null], size 5, with the real
        // items at positions 1 to 3.
        mRandomNotifications.add(GENERAL_DEMO_NOTIF, null);
        mRandomNotifications.addAll(mNotificationManager.getRandomNotifications());
        mRandomNotifications.add(null);
        Log.d(TAG, "RandomNotification size " + mRandomNotifications.size());
    }

    private void initUI() {
        mRecyclerView = (NotificationRecycleView) findViewById(R.id.recycler_view_notification);
        mNotificationContainer = (RelativeLayout) findViewById(R.id.notification_container);
        mEmptyStateNotification = (RelativeLayout) findViewById(R.id.no_notification_container);
        mNoPermissionContainer = (RelativeLayout) findViewById(R.id.notification_missing_permission_container);
        mAllowPermissionBt = (Button) findViewById(R.id.go_to_settings);

        mLeftEmojiAnimView = findViewById(R.id.startLeftEmojyAnim);
        mRightEmojiAnimView = findViewById(R.id.startRightEmojyAnim);
        // The list is picked once, from the demo flag at construction, while the scroll listener
        // rereads the flag on every scroll state change.
        mNotificationsAdapter = new NotificationsAdapter(getContext(), DemoUtils.isEnabled(getContext())? mRandomNotifications : mNotificationsList);
        mNotificationsAdapter.setStateListerner(this);
        if(mAllowPermissionBt!= null)
            mAllowPermissionBt.setBackground(SmartFolioThemeManager.getInstance(getContext()).getRoundedButtonDrawable());
        initRecycle();
        initListeners();
        // Only sets the starting visibility; the list itself is filled by the event-driven
        // updates.
        onNotificationView();
    }

    private void initRecycle() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setEmptyView(mEmptyStateNotification);
        mRecyclerView.setAdapter(mNotificationsAdapter);
        final ItemTouchHelper.Callback callback = new NotificationsItemTouchHelperCallback(mNotificationsAdapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void initListeners() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both positions are RecyclerView.NO_POSITION (-1) when no row is visible, so the
                // loop then runs once with i = -1, which the i >= 0 tests reject.
                int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    // A visible row qualifies only if it is a SmartFolioNotification with an emoji
                    // that the manager has not yet marked as animated; the else branch applies the
                    // same test to the demo list when demo mode is on.
                    if(!DemoUtils.isEnabled(getContext()) && i >= 0 && (mNotificationsList.size() > i
                            && mNotificationsList.get(i) instanceof SmartFolioNotification
                            && ((SmartFolioNotification)mNotificationsList.get(i)).hasEmoji()
                            && !mNotificationManager.isNotificationAlreadyAnimated((SmartFolioNotification)mNotificationsList.get(i)))) {

                        // Marked before animating, so a later scroll stop with the same row still
                        // on screen finds it animated and starts no second burst.
                        mNotificationManager.setDemoNotificationAnimated((SmartFolioNotification) mNotificationsList.get(i));
                        onScrollEmojiAnimation(mNotificationManager.getUnicodeDemo((SmartFolioNotification)mNotificationsList.get(i)));

                    } else if(DemoUtils.isEnabled(getContext()) && (i >= 0
                            && mRandomNotifications.size() > i
                            && mRandomNotifications.get(i) instanceof SmartFolioNotification
                            && ((SmartFolioNotification)mRandomNotifications.get(i)).hasEmoji()
                            && !mNotificationManager.isNotificationAlreadyAnimated((SmartFolioNotification)mRandomNotifications.get(i)))) {

                        mNotificationManager.setDemoNotificationAnimated((SmartFolioNotification) mRandomNotifications.get(i));
                        onScrollEmojiAnimation(mNotificationManager.getUnicodeDemo((SmartFolioNotification)mRandomNotifications.get(i)));

                    }
                }
            }
        });

        mAllowPermissionBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grants display permission, requests notifications again and switches straight to
                // the list state without consulting the manager's empty-state flag.
                mNotificationManager.allowDisplayNotification();
                EventBus.getDefault().post(new InitializeNotificationsEventBus(true));
                showEmptyState(false);
            }
        });
    }

    private void onNotificationView() {
        // Without permission only the permission panel is shown; with it, the manager's
        // empty-state flag chooses between the list and the empty panel.
        if(mNotificationManager.isShowNotificationAllowed()){
            showEmptyState(mNotificationManager.isNotificationEmptyState());
        }else{
            showMissingPermissionState();
        }
    }

    private void updateNotificationList(){
        // Without permission the list is left as it is, so update events arriving before the
        // button is tapped change nothing.
        if(mNotificationManager.isShowNotificationAllowed()) {
            onNotificationList();
        }
    }

    private void onNotificationList() {
        // Rebuilt in place rather than replaced, because outside demo mode the adapter holds this
        // same list instance; notifyDataSetChanged then redraws every row.
        if (mNotificationsList != null){
            mNotificationsList.clear();
            mNotificationsList.add(GENERAL_DEMO_NOTIF, null);
            mNotificationsList.addAll(mNotificationManager.getNotificationsList());
            mNotificationsList.add(null);
        }

        if (mNotificationsAdapter != null)
            mNotificationsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(TAG, " NotificationTabView onAttachedToWindow");
        mNotificationManager.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in init; after this no bus events reach the view.
        EventBus.getDefault().unregister(this);
        mNotificationManager.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UpdateNotificationsView event){
            updateNotificationList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TabsSwitchingEventBus tabsSwitchingEventBus){
            updateNotificationList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ThemeChangeBusEvent themeChangeBusEvent){
        if (mNotificationsAdapter != null)
            mNotificationsAdapter.notifyDataSetChanged();

        if(mAllowPermissionBt!= null)
            mAllowPermissionBt.setBackground(SmartFolioThemeManager.getInstance(getContext()).getRoundedButtonDrawable());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DemoActionEventBus launchDemoEventBus) {
        // With QUICK_ACTION_DEMO_NOTIF = 2 the guard needs more than 4 items, and the scroll
        // target is position 5.
        if(launchDemoEventBus.getAction() == Constants.DEMO_SCROLL_NOTIFICATIONS_ACTION && mRecyclerView != null && mNotificationsAdapter.getItemCount() > QUICK_ACTION_DEMO_NOTIF + 2)
            mRecyclerView.smoothScrollToPosition(QUICK_ACTION_DEMO_NOTIF + 3);
        // Same threshold; this only tells the adapter that position 5 was removed and changes
        // neither list held here.
        if(launchDemoEventBus.getAction() == Constants.DEMO_REMOVE_NOTIFICATION_ACTION && mNotificationsAdapter != null && mNotificationsAdapter.getItemCount() > QUICK_ACTION_DEMO_NOTIF + 2)
            mNotificationsAdapter.notifyItemRemoved(QUICK_ACTION_DEMO_NOTIF + 3);
    }

    private void showMissingPermissionState() {
        // Only these two views are switched; the empty-state panel keeps whatever visibility it
        // had.
        mRecyclerView.setVisibility(INVISIBLE);
        mNoPermissionContainer.setVisibility(VISIBLE);
    }

    private void showEmptyState(boolean isEmpty) {
        // Reported to tracking on every call, including the permission button tap and the
        // adapter's onEmptyState callback.
        TrackingHelper.getInstance().sendNotificationAvailable(getContext(), isEmpty);
        mRecyclerView.setVisibility((isEmpty)?INVISIBLE:VISIBLE);
        mNoPermissionContainer.setVisibility(INVISIBLE);
        mEmptyStateNotification.setVisibility((isEmpty)?VISIBLE:INVISIBLE);
    }

    private void onScrollEmojiAnimation(ArrayList<String> emojis) {
        if (!TRANSLATE_EMOJI_ANIM)
            return;

        // With an empty list the loop does not run, so the divisions by emojis.size() below never
        // see zero.
        for (int i = 0; i < emojis.size(); ++i) {
            TextView textview = new TextView(getContext());
            textview.setText(emojis.get(i));

            int rendererRectSize = 100;
            Bitmap bitmap = Bitmap.createBitmap(rendererRectSize,
                    rendererRectSize, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // The TextView is never added to the hierarchy, so layout is called by hand to give it
            // a 100 by 100 pixel frame before draw paints it onto the bitmap in the theme color.
            textview.layout(0, 0, rendererRectSize, rendererRectSize);
            final int themeColor = SmartFolioThemeManager.getInstance(getContext()).getThemeColor();
            textview.setTextColor(themeColor);
            textview.draw(canvas);

            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

            // Each emoji gets its own pair of systems, one on each anchor view, emitting 20 / n
            // particles per second for 1500 ms; with 2 emojis that is 10 per second per side, and
            // above 20 emojis the integer division gives 0.
            getParticleSystem(bitmapDrawable, 300, emojis.size()).emit(mLeftEmojiAnimView, 20 / emojis.size(), 1500);
            getParticleSystem(bitmapDrawable, 240, emojis.size()).emit(mRightEmojiAnimView, 20 / emojis.size(), 1500);
        }
    }

    /**
     * maxParticles is 100 / emojiCount, so 3 emojis give 33 particles per system. Each particle
     * lives 500 ms.
     */
    private ParticleSystem getParticleSystem(Drawable drawable, int acceleration, int emojiCount) {
        // Particles are drawn inside mNotificationContainer, the parent passed to the
        // ParticleSystem.
        ParticleSystem particleSystem = new ParticleSystem(mNotificationContainer, 100 / emojiCount,
                drawable, 500);
        // Particles start at random scales from 0.7 to 2.3 and set off at directions between 220
        // and 260 degrees, spinning at 90 to 180.
        particleSystem.setScaleRange(0.7f, 2.3f);
        particleSystem.setSpeedModuleAndAngleRange(0.17f, 0.46f, 220, 260);
        particleSystem.setRotationSpeedRange(90, 180);
        // The acceleration magnitude is fixed; only its angle, 300 for the left emitter and 240
        // for the right, comes from the caller.
        particleSystem.setAcceleration(0.00093f, acceleration);
        // Fading begins 400 ms before the end of the 500 ms life, so each particle stays fully
        // opaque only for its first 100 ms.
        particleSystem.setFadeOut(400, new AccelerateInterpolator());
        return particleSystem;

    }

    @Override
    public void onEmptyState() {
        showEmptyState(true);
    }
}
