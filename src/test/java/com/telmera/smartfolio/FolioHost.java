/*
 * Drives the app under Robolectric the way the phone would. Tests close or open the cover by
 * writing the hall node and sending the hall broadcast, switch the screen through the power shadow
 * and a screen broadcast, and report call states. Each of these ends in runSystem, which idles the
 * main looper and then carries out the service starts and stops and the activity starts the app
 * queued. Service controllers are kept in services, the last built activity in activity, and
 * intents meant for other packages in launched. folio, find and texts read the window tree that
 * results, and forgetStatics resets the app's static singletons and the EventBus default before
 * each class and after each test.
 */
package com.telmera.smartfolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telmera.smartfolio.view.SmartFolioView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the phone's part for the app under Robolectric: the hall sensor, the screen, and the system that starts the
 * services and the activity the app asks for. Tests and the start extend it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FolioHost.PlatformMediaSessionManager.class)
public abstract class FolioHost {
    /** As on the phone, getActiveSessions hands out a list of the caller's own (PlayerManager.onDestroy clears it). */
    @Implements(MediaSessionManager.class)
    public static class PlatformMediaSessionManager extends ShadowMediaSessionManager {
        /**
         * Returns a new list built from the shadow's sessions, so a caller that clears the list it
         * was given leaves the shadow's own list as it was.
         */
        @Implementation
        protected List<MediaController> getActiveSessions(ComponentName notificationListener) {
            return new ArrayList<>(super.getActiveSessions(notificationListener));
        }
    }

    /**
     * The path is relative, so the file is created under the test run's working directory;
     * forgetStatics deletes it so each class starts with no cover state written.
     */
    public static final String HALL_NODE = "sys/bus/platform/drivers/hall/hall_state";
    /**
     * Keyed by service class name, with one controller per class: a second start of a running
     * service delivers another onStartCommand to the same instance, and a stop removes the entry
     * and destroys the service.
     */
    protected final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Replaced each time runSystem builds an activity of this package, so it always holds the most
     * recent one.
     */
    protected ActivityController<?> activity;

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Closes (true) or opens (false) the cover: the hall node and the hall broadcast. */
    protected void cover(boolean closed) throws Exception {
        // Closed writes "0" and open writes "1", and the broadcast's state extra carries the same
        // value, so code reading the file and code listening for the broadcast see the same state.
        // mkdirs creates the relative directory tree on first use.
        File node = new File(HALL_NODE);
        node.getParentFile().mkdirs();
        Files.write(node.toPath(), (closed ? "0" : "1").getBytes());
        app().sendBroadcast(new Intent("android.intent.action.HALL_CHANGED").putExtra("state", closed ? 0 : 1));
        runSystem();
    }

    protected void screen(boolean on) {
        // The power shadow is updated before the broadcast goes out, so receivers that check
        // isInteractive while handling it already see the new state.
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        runSystem();
    }

    /** The in-call module reports the state of a call with number. */
    protected void call(int state, String number) {
        app().sendBroadcast(new Intent("com.ape.CALL_STATE_CHANGED").putExtra("state", state).putExtra("number", number)
                .putExtra("time", 0L));
        runSystem();
    }

    /**
     * Frames follow the clock, as on the phone; otherwise each frame of a looping animation (the welcome screen's)
     * moves the clock on and an idle runs far past its end. The animation clock, kept per thread, starts afresh.
     */
    protected static void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).remove();
    }

    /** Runs the main looper and starts or stops what the app asked the system for. */
    @SuppressWarnings("unchecked")
    protected void runSystem() {
        // A started service or activity can queue more work of its own, so the looper is idled and
        // the queues drained four times. Each round moves the looper clock on by 600 ms, so one
        // call advances it by 2.4 s in all.
        for (int round = 0; round < 4; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Intent intent;
            // The first start of a class builds and creates its service. Every start, whether
            // first or later, then delivers onStartCommand with that start's intent, using flags 0
            // and start id 1.
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                try {
                    String name = intent.getComponent().getClassName();
                    ServiceController<? extends Service> controller = services.get(name);
                    if (controller == null) {
                        controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                        services.put(name, controller);
                    }
                    controller.withIntent(intent).startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    // A started component whose class cannot be loaded fails the test rather than
                    // being skipped.
                    throw new AssertionError(e);
                }
            }
            while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
                // A stop for a service that was never started here is ignored. Removing the entry
                // makes a later start build a new instance.
                ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
                if (controller != null) controller.destroy();
            }
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                // Only explicit intents for this app's package become activities, which setup
                // takes through creation to resumed and visible. Implicit intents and intents for
                // other packages are collected in launched, where tests check what the app opened
                // elsewhere.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                    try {
                        activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                                .asSubclass(android.app.Activity.class), intent).setup();
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                } else {
                    launched.add(intent);
                }
            }
        }
    }

    /** Intents the app sent to other apps. */
    protected final List<Intent> launched = new ArrayList<>();

    /** The folio window, or null when it is not shown. */
    protected SmartFolioView folio() {
        // Only the root views added through the window manager are tested, not their children, and
        // the first SmartFolioView found is returned.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof SmartFolioView) return (SmartFolioView) v;
        }
        return null;
    }

    /**
     * Depth-first search in which the root itself can match; it returns the first match or null. A
     * null root also gives null, because both checks fail on null, so find(folio(), ...) is safe
     * to call when no folio is shown.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews below root. */
    protected static List<String> texts(View root) {
        // Visibility is checked on each view before its children are visited, so a GONE or
        // INVISIBLE view hides its whole subtree. TextViews with empty text add nothing, and texts
        // come in pre-order, parent before children.
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * The app's singletons and bus live in statics, which outlive a test in Robolectric's sandbox; before a class's
     * first test too, as tests that are not a FolioHost's leave them behind.
     */
    @After
    public void forgetProcess() throws Exception {
        // Clears the SMS shadow's last sent message, so a later test cannot pick up a message this
        // test sent.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        forgetStatics();
    }

    @BeforeClass
    public static void forgetStatics() throws Exception {
        // Deletes the hall node, so no cover state carries over from an earlier test.
        new File(HALL_NODE).delete();
        // With the default instance nulled, the next EventBus.getDefault builds a new bus, so no
        // subscriber registered by an earlier test is still on it.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Scans the compiled classes under target/classes, relative to the working directory. If
        // the directory is missing, collect finds nothing and only the hall node and the bus are
        // reset.
        File root = new File("target/classes");
        List<File> files = new ArrayList<>();
        collect(new File(root, "com/telmera"), files);
        for (File f : files) {
            // Turns the path into a class name, for example com/telmera/x/A$B.class into
            // com.telmera.x.A$B, which Class.forName accepts for nested classes.
            String name = root.toPath().relativize(f.toPath()).toString().replace('/', '.').replaceAll("\\.class$", "");
            Class<?> cls;
            try {
                // The class is loaded through the loader that loaded FolioHost, with
                // initialisation off.
                cls = Class.forName(name, false, FolioHost.class.getClassLoader());
                for (Field field : cls.getDeclaredFields()) {
                    int m = field.getModifiers();
                    // Only non-final static fields typed as their own declaring class are nulled,
                    // which is the singleton-instance pattern. Other statics, such as caches,
                    // counters or fields of another type, keep their values.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (Throwable ignored) {
                // a class that can't be loaded holds no state
            }
        }
    }

    /**
     * listFiles returns null for a missing or unreadable directory, which ends that branch
     * quietly.
     */
    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else if (f.getName().endsWith(".class")) out.add(f);
        }
    }
}
