/*
 * Covers two features. The first is demo mode under StartApp.DemoApp: the scheduled job, and a
 * pass whose steps are seen as DemoActionEventBus actions posted on EventBus. step() runs the main
 * looper frame by frame until the next action arrives, checks its number, then lets it play out
 * for about a second. The second is analytics: session() drives a full folio session and returns
 * the events the FirebaseAnalytics instance recorded. These are present only when AcceptedApp has
 * registered the wizard's provider with the consent flag before the application starts.
 */
package com.telmera.smartfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telmera.sharedpreferencesprovider.SharedPreferencesProvider;
import com.telmera.smartfolio.demo.DemoJobService;
import com.telmera.smartfolio.demo.DemoTask;
import com.telmera.smartfolio.model.eventsBus.contacts.DemoSendSmsEventBus;
import com.telmera.smartfolio.model.eventsBus.demo.DemoActionEventBus;
import com.telmera.smartfolio.view.callScreen.CallScreen;
import com.telmera.smartfolio.view.contacts.ContactsScreen;
import com.telmera.smartfolio.view.homeScreen.SmartFolioHome;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Demo mode (the trigger file present at start) and tracking (the setup wizard's consent). */
public class DemoTrackingTest extends FolioHost {
    /**
     * Actions in arrival order; checkedSteps is how many of them step() has already checked.
     */
    private final List<Integer> steps = new ArrayList<>();
    private int checkedSteps;
    /**
     * Counts demo SMS events, which stand in for sending.
     */
    private int demoSms;

    /** The app on a phone whose setup wizard, another app, says its services were accepted. */
    public static class AcceptedApp extends SmartFolioApplication {
        @Override
        public void onCreate() {
            SharedPreferencesProvider wizard = new SharedPreferencesProvider();
            ProviderInfo info = new ProviderInfo();
            info.authority = "com.telmera.wikosetupwizard.shared.preferences.provider";
            wizard.attachInfo(new ContextWrapper(this) {
                @Override
                public String getPackageName() {
                    return "com.telmera.wikosetupwizard";
                }
            }, info);
            ShadowContentResolver.registerProviderInternal(info.authority, wizard);
            wizard.putBoolean("WIKO_SERVICES_ACCEPTED", true);
            // Registered before super.onCreate, so the consent is readable when the application's
            // startup asks for it.
            super.onCreate();
        }
    }

    @Subscribe
    public void onEvent(DemoActionEventBus step) {
        steps.add(step.getAction());
    }

    @Subscribe
    public void onEvent(DemoSendSmsEventBus sms) {
        demoSms++;
    }

    @Before
    public void frames() {
        framesFollowTheClock();
    }

    /** The demo's timer is a real thread. */
    @After
    public void stopDemo() {
        // The demo's thread would otherwise keep running into the next test.
        DemoTask.getInstance(app()).stop();
    }

    /** Cover closed, screen on, and DemoTask's first pass posted. */
    private void startDemo() throws Exception {
        // Registration lets the two onEvent methods receive the demo's events.
        EventBus.getDefault().register(this);
        cover(true);
        screen(true);
        StartApp.DemoApp.awaitPass(app());
    }

    /** Runs the main looper frame by frame until the pass's next step has gone out (at most 10 s), then 1 s more. */
    private void step(int action) {
        // 625 frames of 16 ms give 10 s; the loop stops as soon as a new action has been added.
        for (int i = 0; i < 625 && steps.size() <= checkedSteps; i++) frame();
        assertEquals(action, (int) steps.get(checkedSteps++));
        // 63 frames of 16 ms, about 1 s, let the step's effect show before it is checked.
        for (int i = 0; i < 63; i++) frame();
    }

    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    @Config(application = StartApp.DemoApp.class)
    public void demoModeIsDetectedAndScheduled() throws Exception {
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The demo job has id 1 and waits at least 5000 ms.
        JobInfo job = jobs.getPendingJob(1);
        assertEquals(DemoJobService.class.getName(), job.getService().getClassName());
        assertEquals(5000, job.getMinLatencyMillis());
        jobs.cancel(1);
        // Running the job once schedules job 1 again, so the demo keeps recurring.
        Robolectric.buildService(DemoJobService.class).create().get().onStartJob(null);
        assertNotNull(jobs.getPendingJob(1));

        startDemo();
        assertTrue((activity.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    @Config(application = StartApp.DemoApp.class)
    public void aPassRunsItsStepsThroughTheirHandlersOnTheFolioWindow() throws Exception {
        // AsyncTasks run inline, so their results land within the frames step() runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without CALL_PHONE, step 7 could not start the ACTION_CALL intent checked below.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        startDemo();
        step(1);
        assertNotNull(find(folio(), SmartFolioHome.class));
        TabLayout tabs = folio().findViewById(R.id.home_tabs);
        RecyclerView notifications = folio().findViewById(R.id.recycler_view_notification);
        List<Integer> removed = new ArrayList<>();
        // Records removals, so step 4 can be checked to remove exactly one notification.
        notifications.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int position, int count) {
                removed.add(position);
            }
        });
        step(3);
        assertTrue(((LinearLayoutManager) notifications.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        step(4);
        assertEquals(1, removed.size());
        step(2);
        assertEquals(3, tabs.getSelectedTabPosition());
        step(6);
        assertEquals(1, demoSms);
        // The demo's message exists only as an event; no real SMS is sent.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        step(7);
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());

        // The phone's in-call module reports the call, to a number its contacts do not know.
        String number = call.getData().getSchemeSpecificPart();
        // A lookup cursor with no first row makes the number unknown to the contacts.
        shadowOf(app().getContentResolver()).setCursor(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)), new BaseCursor() {
                    @Override
                    public boolean moveToFirst() {
                        return false;
                    }

                    @Override
                    public boolean isClosed() {
                        return true;
                    }
                });
        // State 9 is the broadcast that opens the call screen for this number.
        app().sendBroadcast(new Intent("com.ape.CALL_STATE_CHANGED").putExtra("state", 9).putExtra("number", number));
        frame();
        CallScreen callScreen = find(folio(), CallScreen.class);
        assertTrue(callScreen.getChildCount() > 0);
        step(8);
        // Step 8 empties the call screen.
        assertEquals(0, callScreen.getChildCount());

        step(9);
        // Step 9 moves the contacts pager to its second page.
        assertEquals(1, ((ViewPager) find(folio(), ContactsScreen.class).findViewById(R.id.contacts_view_pager)).getCurrentItem());
        step(2);
        assertEquals(0, tabs.getSelectedTabPosition());
        step(2);
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    @Config(application = StartApp.DemoApp.class)
    public void aTouchOnTheFolioStopsThePass() throws Exception {
        startDemo();
        folio().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A touch on the folio stops the pass, so no action arrives within 29 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(steps.isEmpty());
    }

    /** Opens the folio, unlocks it, visits the tabs and opens the cover: the events kept. */
    private List<String> session(int... visited) throws Exception {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app()).getEvents();
        // Cleared so only this session's events are returned.
        events.clear();
        cover(true);
        screen(true);
        folio().findViewById(R.id.animation_view).performClick();
        runSystem();
        TabLayout tabs = folio().findViewById(R.id.home_tabs);
        for (int tab : visited) tabs.getTabAt(tab).select();
        runSystem();
        cover(false);
        List<String> logged = new ArrayList<>();
        // Each event becomes "name bundle"; an event sent without parameters prints as "open_folio
        // null".
        for (Pair<String, Bundle> event : events) logged.add(event.first + " " + event.second);
        return logged;
    }

    @Test
    @Config(application = AcceptedApp.class)
    public void withTheWizardsConsentAFolioSessionIsTracked() throws Exception {
        // Lock-screen tap, folio opening, each visited panel, and screen off, in that order.
        assertEquals(Arrays.asList("panel_lock_screen Bundle[{has_interaction=1, action=tap}]", "open_folio null",
                "panel_music Bundle[{has_interaction=0}]", "panel_quick_settings Bundle[{has_interaction=0}]",
                "panel_notification Bundle[{has_interaction=0}]", "screen_on_to_off Bundle[{has_interaction=0}]"), session(0, 1));
    }

    @Test
    @Config(application = AcceptedApp.class)
    public void visitingTheContactsTabTracksItsPanel() throws Exception {
        assertTrue(session(3).contains("panel_contact Bundle[{has_interaction=0}]"));
    }

    @Test
    public void withoutTheWizardsConsentNothingIsTracked() throws Exception {
        // The plain application has no consent from the wizard, so nothing is recorded.
        assertTrue(session(0, 1).isEmpty());
    }
}
