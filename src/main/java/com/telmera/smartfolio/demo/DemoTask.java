/*
 * Runs a repeating, self-driving demo as a process-wide singleton. tryStart either starts a
 * java.util.Timer that ticks every 40 seconds or calls stop. stop cancels the timer, drops pending
 * steps, marks the demo cancelled and schedules tryStart again after 30 seconds, so a disabled
 * demo is rechecked every 30 seconds. Each tick turns the screen on and, while demoAvailable
 * holds, posts a fixed sequence of step Runnables to a main-looper handler. Each step checks
 * demoAvailable again before posting its DemoActionEventBus event. The flags are read and written
 * from the timer thread, the main thread and whichever threads call tryStart or stop.
 */
package com.telmera.smartfolio.demo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telmera.smartfolio.Constants;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.manager.HallManager;
import com.telmera.smartfolio.manager.LockScreenManager;
import com.telmera.smartfolio.model.eventsBus.demo.DemoActionEventBus;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.view.welcomeScreen.WelcomeScreen;
import com.telmera.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class DemoTask {

    public static final String TAG = DemoTask.class.getSimpleName();

    /**
     * Created lazily by getInstance and never cleared, so it lives as long as the class.
     */
    private static DemoTask instance;

    /**
     * Context from the first getInstance call; later calls ignore their argument.
     */
    private Context mContext;

    /**
     * Non-null only between start and stop; start treats a live timer as already running.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * isDemoStarted is set only by the openFolio step, and tryStart will not start while it is
     * true. isDemoCancelled is set by stop and cleared by tryStart.
     */
    private boolean isDemoStarted = false;
    private boolean isDemoCancelled = false;

    /**
     * handler runs the demo steps on the main thread. restartHandler is bound to the looper of the
     * thread that builds the singleton and only runs the delayed tryStart.
     */
    private Handler handler;
    private Handler restartHandler;

    /**
     * Both in milliseconds: step n of mwcDemoPath fires startingTasksDelay + n * tasksPeriod after
     * a timer tick.
     */
    private long startingTasksDelay = 3000;
    private long tasksPeriod = 3000;

    private Runnable openFolio;
    private Runnable welcomeScreen;
    private Runnable scrollNotifications;
    private Runnable removeNotification;
    private Runnable selectContact;
    private Runnable emojiAnimation;
    private Runnable contactCall;
    private Runnable endCall;
    private Runnable showBubbleContact;
    private Runnable selectMusicTab;
    private Runnable selectNotification;

    /**
     * In seconds; start multiplies it by 1000, giving a 40000 ms timer period.
     */
    private int mTimerPeriod = 40;

    private final static int KEEP_ALIVE_JOB_ID = 1;

    private DemoTask(Context context) {
        this.mContext = context;
        initRunnables();
        handler = new Handler(Looper.getMainLooper());
        restartHandler = new Handler(Looper.myLooper());

    }


    /**
     * The first call also fixes the context and the looper that restartHandler uses.
     */
    public static DemoTask getInstance(Context context) {
        if (instance == null) {
            instance = new DemoTask(context);
        }
        return instance;
    }

    /**
     * Starts only when DemoUtils reports the demo enabled and isDemoStarted is false. Any other
     * case goes to stop, which then schedules another tryStart.
     */
    public void tryStart() {
        LogUtil.d(TAG, "tryStart");
        if(DemoUtils.isEnabled(mContext) && !isDemoStarted) {
            // Cleared before start so that the first tick passes demoAvailable.
            isDemoCancelled = false;
            start();
        } else {
            stop();
        }
    }

    private void start() {
        // Returning here keeps a second Timer from doubling every step.
        if (mTimer != null) {
            return;
        }

        // Runs on the Timer's background thread, while simulate posts the steps themselves to the
        // main-looper handler.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.d(TAG, " start task");
                LockScreenManager.getInstance(mContext).turnOnScreen();
                simulate();
            }
        };
        mTimer = new Timer();
        // The first tick is immediate, then one every 40000 ms. The last step is posted at 39000
        // ms, so one pass ends just before the next tick.
        mTimer.scheduleAtFixedRate(mTimerTask, 0, mTimerPeriod * 1000);
    }

    public void stop() {
        LogUtil.d(TAG, "stop");
        // A cancelled java.util.Timer cannot be scheduled again, so mTimer is nulled and a later
        // start builds a new one.
        if (mTimer != null)
            mTimer.cancel();
        if (mTimerTask != null)
            mTimerTask.cancel();
        mTimer = null;
        // Drops steps still queued on the main handler. Setting isDemoCancelled next also turns
        // away any step whose check runs after this.
        stopCallbacks();
        isDemoCancelled = true;
        isDemoStarted = false;
        // Every stop ends by queueing a tryStart 30000 ms later.
        restartDemo();
    }

    private void restartDemo() {
        // Clearing pending messages first keeps at most one delayed tryStart queued, even when
        // stop runs repeatedly.
        if (restartHandler != null)
            restartHandler.removeCallbacksAndMessages(null);
        restartHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryStart();
            }
        }, 30000);
    }

    private void simulate() {
        // Catching here keeps an exception from escaping the TimerTask, since that would end the
        // Timer thread and every later tick.
        try {
            // If the demo is cancelled or HallManager does not report On, this tick only turns the
            // screen on.
            if (demoAvailable()) {
                LogUtil.d(TAG, "start simul path");
                mwcDemoPath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    private void unLockFolio() {
        LogUtil.d(TAG, "unLockFolio");
        SmartFolioViewManager.getInstance(mContext.getApplicationContext()).onLockScreen(true);
    }


    private void onUnLockWelcomeScreen() {
        LogUtil.d(TAG, "onUnLockWelcomeScreen");
        EventBus.getDefault().post(new DemoActionEventBus(Constants.DEMO_UNLOCK_WELCOME_SCREEN_ACTION));
    }

    /**
     * The three tab methods share one action code and differ only in the tab position the event
     * carries: music here, contact and notification below.
     */
    private void onSelectMusicTab() {
        LogUtil.d(TAG, "onSelectMusicTab");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_TAB_SELECTION_ACTION);
        dataEventBus.setSelectedTab(Constants.POSITION_TAB_MUSIC);
        EventBus.getDefault().post(dataEventBus);
    }

    private void onScrollNotifications() {
        LogUtil.d(TAG, "onScrollNotifications");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_SCROLL_NOTIFICATIONS_ACTION);
        EventBus.getDefault().post(dataEventBus);
    }

    private void onRemoveNotification() {
        LogUtil.d(TAG, "onRemoveNotification");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_REMOVE_NOTIFICATION_ACTION);
        EventBus.getDefault().post(dataEventBus);
    }

    private void onSelectContactTab() {
        LogUtil.d(TAG, "onSelectContactTab");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_TAB_SELECTION_ACTION);
        dataEventBus.setSelectedTab(Constants.POSITION_TAB_CONTACT);
        EventBus.getDefault().post(dataEventBus);
    }

    private void onSelectNotificationTab() {
        LogUtil.d(TAG, "onSelectNotificationTab");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_TAB_SELECTION_ACTION);
        dataEventBus.setSelectedTab(Constants.POSITION_TAB_NOTIFICATION);
        EventBus.getDefault().post(dataEventBus);
    }


    private void onEmojiAnimation() {
        LogUtil.d(TAG, "onEmojiAnimation");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_CONTACT_EMOJI_ANIM);
        EventBus.getDefault().post(dataEventBus);
    }

    private void onCallContact() {
        LogUtil.d(TAG, "onCallContact");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_CONTACT_CALL_ACTION);
        EventBus.getDefault().post(dataEventBus);
    }

    private void onEndCallContact() {
        LogUtil.d(TAG, "onEndCallContact");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_CONTACT_END_CALL_ACTION);
        EventBus.getDefault().post(dataEventBus);
    }

    private void onShowBubbleContact() {
        LogUtil.d(TAG, "onShowBubbleContact");
        DemoActionEventBus dataEventBus = new DemoActionEventBus(Constants.DEMO_CONTACT_SHOW_BUBBLE_TEXT);
        EventBus.getDefault().post(dataEventBus);
    }

    /**
     * Both must hold: stop has not cancelled the demo, and HallManager reports HallState.On. A
     * change between posting a step and its firing makes that step do nothing.
     */
    private boolean demoAvailable() {
       LogUtil.d(TAG, "demoAvailable isCancelled : " + !isDemoCancelled);
       LogUtil.d(TAG, "demoAvailable folio status : " + (HallManager.isHallActive(mContext) == HallManager.HallState.On));
       return (!isDemoCancelled && (HallManager.isHallActive(mContext) == HallManager.HallState.On));
    }

    /**
     * Called once in the constructor. stopCallbacks needs these same instances, because
     * Handler.removeCallbacks matches by Runnable identity.
     */
    private void initRunnables() {

        openFolio = new Runnable() {
            @Override
            public void run() {
                // Setting isDemoStarted here blocks tryStart from starting again until stop clears
                // it.
                if (demoAvailable()) {
                    isDemoStarted = true;
                    WelcomeScreen welcomeScreen = new WelcomeScreen(mContext);
                    SmartFolioViewManager.getInstance(mContext).openSmartFolio(welcomeScreen);
                }
            }
        };

        welcomeScreen = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onUnLockWelcomeScreen();
                }
            }
        };

        scrollNotifications = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onScrollNotifications();
                }
            }
        };

        removeNotification = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onRemoveNotification();
                }
            }
        };

        selectContact = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onSelectContactTab();
                }
            }
        };

        emojiAnimation = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onEmojiAnimation();
                }
            }
        };

        contactCall = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onCallContact();
                }
            }
        };

        endCall = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onEndCallContact();
                }
            }
        };

        showBubbleContact = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onShowBubbleContact();
                }
            }
        };

        selectMusicTab = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onSelectMusicTab();
                }
            }
        };

        selectNotification = new Runnable() {
            @Override
            public void run() {
                if (demoAvailable()) {
                    onSelectNotificationTab();
                }
            }
        };
    }

    /**
     * Only posts that have not yet run are removed; a step already running on the main thread
     * finishes.
     */
    private void stopCallbacks() {
        LogUtil.d(TAG, "remove callbacks");
        handler.removeCallbacks(openFolio);
        handler.removeCallbacks(welcomeScreen);
        handler.removeCallbacks(scrollNotifications);
        handler.removeCallbacks(removeNotification);
        handler.removeCallbacks(selectContact);
        handler.removeCallbacks(emojiAnimation);
        handler.removeCallbacks(contactCall);
        handler.removeCallbacks(endCall);
        handler.removeCallbacks(showBubbleContact);
        handler.removeCallbacks(selectMusicTab);
        handler.removeCallbacks(selectNotification);
    }

    // Schedules one pass of the demo steps, spaced by tasksPeriod after the starting delay.
    private void mwcDemoPath() {
        // With 3000 ms for both values, the steps fire 6000, 9000, 12000, 15000 and 18000 ms after
        // the tick, then at 24000, 30000, 33000, 36000 and 39000 ms.
        try {
            handler.postDelayed(welcomeScreen, startingTasksDelay + (tasksPeriod));

            handler.postDelayed(scrollNotifications, startingTasksDelay + (tasksPeriod * 2));

            handler.postDelayed(removeNotification, startingTasksDelay + (tasksPeriod * 3));

            handler.postDelayed(selectContact, startingTasksDelay + (tasksPeriod * 4));

            handler.postDelayed(emojiAnimation, startingTasksDelay + (tasksPeriod * 5));

            // Multipliers 7 and 9 leave double gaps, so 6000 ms pass from the emoji step to the
            // call and another 6000 ms from the call to its end.
            handler.postDelayed(contactCall, startingTasksDelay + (tasksPeriod * 7));

            handler.postDelayed(endCall, startingTasksDelay + (tasksPeriod * 9));

            handler.postDelayed(showBubbleContact, startingTasksDelay + (tasksPeriod * 10));

            handler.postDelayed(selectMusicTab, startingTasksDelay + (tasksPeriod * 11));

            handler.postDelayed(selectNotification, startingTasksDelay + (tasksPeriod * 12));

        }catch (Exception ex) {
            LogUtil.d(TAG, " error " + ex.getMessage() );
        }
    }

}
