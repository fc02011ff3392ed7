/*
 * Checks how the folio starts, shows and goes away as the cover, the screen and the user act. Most
 * tests first bring up the welcome screen with welcome, which closes the cover and turns the
 * screen on, then act through taps, broadcasts, the fingerprint shadow or the activity controller.
 * The checks read the window manager's views and the activity FolioHost's runSystem built. home
 * builds on welcome by tapping the unlock animation. The power shadow below lets the app's sleep
 * request turn the screen off, and framesFollowTheClock runs before every test.
 */
package com.telmera.smartfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.telmera.smartfolio.service.SmartFolioNotificationListener;
import com.telmera.smartfolio.view.BlackMirror;
import com.telmera.smartfolio.view.FullScreen;
import com.telmera.smartfolio.view.homeScreen.SmartFolioHome;
import com.telmera.smartfolio.view.welcomeScreen.WelcomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.TimeZone;
import android.view.ViewGroup;
import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import com.telmera.smartfolio.view.activity.SmartFolioActivity;

/** The app starts, opens and leaves the folio as the cover, the screen and the user act. */
@Config(shadows = LifecycleTest.SleepingPowerManager.class)
public class LifecycleTest extends FolioHost {

    /** The system's part of PowerManager.goToSleep, which the app calls through reflection: the screen goes off. */
    @Implements(PowerManager.class)
    public static class SleepingPowerManager extends ShadowPowerManager {
        /**
         * The time argument is ignored and no screen-off broadcast is sent. Only the interactive
         * flag drops, so a test that needs the broadcast still calls screen(false).
         */
        @Implementation
        protected void goToSleep(long time) {
            setIsInteractive(false);
        }
    }

    @Before
    public void frames() {
        framesFollowTheClock();
    }

    /**
     * Unlike folio, this searches each window root's whole subtree, so it finds a view at any
     * depth in any window.
     */
    private boolean windowShows(Class<? extends View> type) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (find(v, type) != null) return true;
        }
        return false;
    }

    /** Cover closed and screen on: the welcome screen in the window. */
    private WelcomeScreen welcome() throws Exception {
        // The cover is closed first, which leaves the screen off (see the next test). screen(true)
        // is what then brings up the welcome screen.
        cover(true);
        screen(true);
        // Gives null when no folio window or welcome screen is shown, because find passes a null
        // root through. The caller then fails where it uses the result.
        return find(folio(), WelcomeScreen.class);
    }

    /** A tap on the unlock animation: the home with its tabs. */
    private TabLayout home() throws Exception {
        // runSystem after the click lets the unlock's posted work and any component it starts
        // finish before the tabs are looked up.
        welcome().findViewById(R.id.animation_view).performClick();
        runSystem();
        return folio().findViewById(R.id.home_tabs);
    }

    /**
     * Leaving the folio means three things: the folio window is gone, the activity is finishing,
     * and no FullScreen view is left in any window. This needs activity to be set, so some earlier
     * runSystem must have started it.
     */
    private void assertFolioLeft() {
        assertNull(folio());
        assertTrue(activity.get().isFinishing());
        assertFalse(windowShows(FullScreen.class));
    }

    @Test
    public void applicationStartsWithItsManagersAndReceivers() {
        // Nothing has run yet apart from Robolectric creating the application, so these receivers
        // and the contacts observer below must be registered during application start.
        for (String action : new String[] {Intent.ACTION_SCREEN_ON, Intent.ACTION_CLOSE_SYSTEM_DIALOGS, Intent.ACTION_USER_PRESENT, "com.ape.CALL_STATE_CHANGED"}) {
            assertFalse(action, shadowOf(app()).getReceiversForIntent(new Intent(action)).isEmpty());
        }
        assertFalse(shadowOf(app().getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
        assertTrue(Settings.Secure.getString(app().getContentResolver(), "enabled_notification_listeners")
                .contains("com.telmera.smartfolio/com.telmera.smartfolio.service.SmartFolioNotificationListener"));
        assertNull(folio());
    }

    @Test
    public void coverClosedForcesTheScreenOffAndScreenOffShowsTheBlackMirror() throws Exception {
        cover(true);
        // The cover alone puts a FullScreen view in a window and leaves the screen
        // non-interactive, through SleepingPowerManager.
        assertTrue(windowShows(FullScreen.class));
        assertFalse(((PowerManager) app().getSystemService(Context.POWER_SERVICE)).isInteractive());
        screen(true);
        screen(false);
        assertNotNull(find(folio(), BlackMirror.class));
    }

    @Test
    public void screenOnWithCoverClosedShowsTheWelcomeScreen() throws Exception {
        // The listener is built outside FolioHost's services map and given one active notification
        // from another package before it connects.
        SmartFolioNotificationListener listener = Robolectric.buildService(SmartFolioNotificationListener.class).create().get();
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification("com.other.app", 1,
                new Notification.Builder(app(), "c").setContentTitle("Ann").setContentText("Hi").setSmallIcon(R.drawable.ic_launcher).build());
        listener.onListenerConnected();
        WelcomeScreen welcome = welcome();
        // The clock text must be exactly two digits, a colon and two digits.
        assertTrue(((TextView) welcome.findViewById(R.id.welcome_screen_time_tv)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) welcome.findViewById(R.id.welcome_screen_date_tv)).getText().length() > 0);
        assertTrue(Arrays.asList(app().getResources().getStringArray(R.array.welcome_screen_main_text))
                .contains(((TextView) welcome.findViewById(R.id.welcome_screen_title)).getText().toString()));
        assertEquals("com.telmera.smartfolio.view.activity.SmartFolioActivity", activity.get().getClass().getName());
    }

    @Test
    public void tapOnTheUnlockAnimationShowsTheHomeWithFiveTabs() throws Exception {
        WelcomeScreen welcome = welcome();
        // home calls welcome again, repeating the cover and screen steps. The welcome screen
        // captured first is the one checked against the bus.
        TabLayout tabs = home();
        SmartFolioHome home = find(folio(), SmartFolioHome.class);
        assertNotNull(home);
        assertEquals(5, tabs.getTabCount());
        // The welcome screen the unlock took down is off the bus.
        assertFalse(EventBus.getDefault().isRegistered(welcome));
        // Detached and attached again, the home keeps its five tabs.
        ViewGroup parent = (ViewGroup) home.getParent();
        // Any running animation is cancelled first, so the removal detaches the view at once and
        // it can be added back to the same parent.
        home.clearAnimation();
        parent.removeView(home);
        parent.addView(home);
        runSystem();
        assertEquals(5, tabs.getTabCount());
    }

    @Test
    public void finishRequestAfterAStopAndStartFinishesTheActivity() throws Exception {
        welcome();
        // Takes the activity through a full stop and restart back to resumed before the finish
        // request is sent.
        activity.pause().stop().restart().start().resume();
        // Sent through the local broadcast manager, not the app-wide one, with RESULT_OK as
        // resultCode.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(SmartFolioActivity.ACTION).putExtra("resultCode", Activity.RESULT_OK));
        runSystem();
        assertTrue(activity.get().isFinishing());
    }

    @Test
    public void coverOpenedRemovesTheWindowAndFinishesTheActivity() throws Exception {
        welcome();
        cover(false);
        assertFolioLeft();
    }

    @Test
    public void homeKeyLeavesTheFolio() throws Exception {
        welcome();
        // The "homekey" reason on the close-system-dialogs broadcast is what marks this as the
        // home key.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        runSystem();
        assertFolioLeft();
    }

    @Test
    public void exitButtonAndRecognisedFingerprintLeaveTheFolio() throws Exception {
        welcome().findViewById(R.id.close_folio_container).performClick();
        runSystem();
        assertFolioLeft();

        // The cover is still closed from the first part. One enrolled fingerprint and present
        // hardware are set before the screen goes off and on again, which brings the folio back
        // for the second exit.
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        screen(false);
        screen(true);
        assertNotNull(folio());
        fingerprints.authenticationSucceeds();
        runSystem();
        assertFolioLeft();
    }

    @Test
    public void timeTickRefreshesTheClockAndBatteryBroadcastUpdatesTheRing() throws Exception {
        // The default zone is restored in finally, so later tests keep it even if an assertion
        // here fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
            TextView clock = welcome().findViewById(R.id.welcome_screen_time_tv);
            String before = clock.getText().toString();
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30")); // the clock moves on by 5 h 30
            // The tick makes the app redraw the clock in the new default zone, which shows a time
            // 5 h 30 later than before.
            app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            runSystem();
            assertNotEquals(before, clock.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
        // Level 21 on a scale of 50 is 21 × 100 / 50 = 42 percent, the progress the ring must
        // show.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 21).putExtra("scale", 50));
        runSystem();
        CircularProgressBar ring = find(folio(), WelcomeScreen.class).findViewById(R.id.battery_power_layout).findViewById(R.id.power_pb);
        assertEquals(42f, ring.getProgress(), 0f);
    }

    @Test
    public void cameraTabLaunchesTheSecureCameraAndLeavesTheFolio() throws Exception {
        TabLayout tabs = home();
        // Tab index 4 is the fifth tab. The camera intent is implicit, so runSystem records it in
        // launched, and the most recent entry is checked.
        tabs.getTabAt(4).select();
        runSystem();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE, launched.get(launched.size() - 1).getAction());
        assertFolioLeft();
    }
}
