/*
 * Drives the app's music player UI with real MediaSession objects created in a music app's package
 * context. SessionService shadows MediaSession the way the system's session service works: an
 * active session's controller is listed by the session manager, and published metadata and
 * playback state reach that controller's callbacks. The @Before step installs a launchable music
 * app; play creates a session, publishes a track and a state and activates it; tab opens the
 * player tab. The tests then check the shown texts, the play/pause icon, the transport action the
 * controller last received and the EventBus posts. The session field is the one that every helper
 * publishes to, and a test reassigns it to act as another player.
 */
package com.telmera.smartfolio;

import static android.media.session.PlaybackState.STATE_PAUSED;
import static android.media.session.PlaybackState.STATE_PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;

import com.telmera.smartfolio.view.playerScreen.PlayerScreen;
import com.telmera.smartfolio.view.welcomeScreen.WelcomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowMediaSessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.telmera.smartfolio.model.eventsBus.TrackEventBus;
import com.telmera.smartfolio.model.player.TrackModel;

/** The music player on the welcome screen and in the player tab, following a real media session. */
@Config(shadows = PlayerTest.SessionService.class)
public class PlayerTest extends FolioHost {
    /** An app of xml/whitelist_music_apps. */
    private static final String SPOTIFY = "com.spotify.music";
    /**
     * Set by play; track, state and sent all act on it, and onlyTheCurrentSessionsTracksShow swaps
     * it to publish from a second player and then from the first one again.
     */
    private MediaSession session;

    /** The system's session service: an active session is listed, and what it publishes reaches its controller. */
    @Implements(MediaSession.class)
    public static class SessionService extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        protected void setActive(boolean active) {
            ShadowMediaSessionManager sessions = shadowOf((MediaSessionManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.MEDIA_SESSION_SERVICE));
            // Deactivating clears every listed controller, not only this session's, so with
            // several active sessions a single setActive(false) empties the list.
            if (active) sessions.addController(session.getController());
            else sessions.clearControllers();
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // Stored first so that getMetadata on the controller returns the new track when a
            // callback reads it.
            shadowOf(session.getController()).setMetadata(metadata);
            // The callbacks are iterated over a copy, so a callback that registers or unregisters
            // during the notification does not disturb the loop.
            for (MediaController.Callback c : new ArrayList<>(shadowOf(session.getController()).getCallbacks())) c.onMetadataChanged(metadata);
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            // A null state is stored and delivered as it is;
            // playingTrackShowsOnWelcomeScreenAndTab relies on this.
            shadowOf(session.getController()).setPlaybackState(state);
            for (MediaController.Callback c : new ArrayList<>(shadowOf(session.getController()).getCallbacks())) c.onPlaybackStateChanged(state);
        }
    }

    /** Installs another app, with its label. */
    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The non-localized label is what a label lookup for the package returns, e.g. "Music"
        // gives the "Open Music" text.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void musicApp() {
        install(SPOTIFY, "Spotify");
        // The music app needs a launchable main activity so that the app can start it from the
        // player card.
        ComponentName main = new ComponentName(SPOTIFY, SPOTIFY + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        // MAIN with LAUNCHER is the filter that a launch intent for the package resolves against.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The music app starts its session, publishes a track and a state and makes the session active. */
    private void play(String title, int state) throws Exception {
        // The package context attributes the session to the music app rather than to this app.
        session = new MediaSession(app().createPackageContext(SPOTIFY, 0), "player");
        track(title);
        state(state);
        // Activated last, so the controller already holds the track and the state when the app
        // first lists it.
        session.setActive(true);
    }

    private void track(String title) {
        session.setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer")
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).build());
    }

    private void state(int state) {
        // Position 0 and speed 1.
        state(new PlaybackState.Builder().setState(state, 0, 1).build());
    }

    private void state(PlaybackState state) {
        session.setPlaybackState(state);
        // Lets the main looper deliver the change to the views before the test checks them.
        runSystem();
    }

    /** Cover closed, screen on, the welcome screen unlocked and the player tab selected. */
    private PlayerScreen tab() throws Exception {
        cover(true);
        screen(true);
        // Tapping the animation view unlocks the welcome screen; tab 0 is the player tab.
        find(folio(), WelcomeScreen.class).findViewById(R.id.animation_view).performClick();
        runSystem();
        ((TabLayout) folio().findViewById(R.id.home_tabs)).getTabAt(0).select();
        runSystem();
        return find(folio(), PlayerScreen.class);
    }

    private static int icon(View screen) {
        // The icon is identified by the resource id its drawable was created from.
        return shadowOf(((ImageButton) screen.findViewById(R.id.player_play_pause_button)).getDrawable()).getCreatedFromResId();
    }

    /** The last transport control the session received. */
    private long sent() {
        // Only the latest action is kept, so each assertion checks the tap just made.
        return shadowOf(session.getController().getTransportControls()).getLastPerformedAction();
    }

    private void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        runSystem();
    }

    @Test
    public void playingTrackShowsOnWelcomeScreenAndTab() throws Exception {
        play("Song", STATE_PLAYING);
        cover(true);
        screen(true);
        WelcomeScreen welcome = find(folio(), WelcomeScreen.class);
        assertTrue(texts(welcome).containsAll(List.of("Song", "Singer")));
        assertEquals(R.drawable.ic_player_pause, icon(welcome));
        // While a track plays, the cover is dimmed to alpha 0.2 behind the controls.
        assertEquals(0.2f, welcome.findViewById(R.id.player_cover_welcome_screen).getAlpha(), 0);
        PlayerScreen tab = tab();
        assertTrue(texts(tab).containsAll(List.of("Song", "Singer")));
        assertEquals(R.drawable.ic_player_pause, icon(tab));
        assertEquals(0.2f, tab.findViewById(R.id.player_track_cover).getAlpha(), 0);
        state(STATE_PAUSED);
        assertEquals(R.drawable.ic_player_play, icon(tab));
        // A session may report no state at all: nothing changes.
        state(null);
        assertEquals(R.drawable.ic_player_play, icon(tab));
    }

    @Test
    public void controlsReachTheSessionFromWelcomeScreenAndTab() throws Exception {
        play("Song", STATE_PLAYING);
        cover(true);
        screen(true);
        WelcomeScreen welcome = find(folio(), WelcomeScreen.class);
        // While playing, the play/pause button sends a pause.
        tap(welcome, R.id.player_play_pause_button);
        assertEquals(PlaybackState.ACTION_PAUSE, sent());
        tap(welcome, R.id.player_next_button);
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, sent());
        // Paused, so the same button on the tab sends a play.
        state(STATE_PAUSED);
        PlayerScreen tab = tab();
        tap(tab, R.id.player_play_pause_button);
        assertEquals(PlaybackState.ACTION_PLAY, sent());
        tap(tab, R.id.player_prev_button);
        assertEquals(PlaybackState.ACTION_SKIP_TO_PREVIOUS, sent());
    }

    @Test
    public void openAppLaunchesThePlayingAppAndLeavesFolio() throws Exception {
        play("Song", STATE_PLAYING);
        tap(tab(), R.id.player_track_open_app);
        assertEquals(SPOTIFY, launched.get(0).getComponent().getPackageName());
        // Launching the player's app closes the folio window.
        assertNull(folio());
    }

    @Test
    public void withoutSessionTheLastPlayerIsOffered() throws Exception {
        play("Song", STATE_PLAYING);
        cover(true);
        screen(true);
        // Deactivated and released, there is no session left, so the card offers to open the last
        // player by its label.
        session.setActive(false);
        session.release();
        // Opening the cover closes the folio; tab() then closes it again, giving a new folio
        // window.
        cover(false);
        PlayerScreen tab = tab();
        assertTrue(texts(tab).contains("Open Spotify"));
        tap(tab, R.id.player_empty_button);
        assertEquals(SPOTIFY, launched.get(0).getComponent().getPackageName());
        assertNull(folio());
    }

    @Test
    public void trackStartedOverTheEmptyCardOfAReopenedFolioShowsAndADetachedCardHoldsNoRecycledCover() throws Exception {
        // The first folio opens with no session at all; the cover then opens, and the second tab()
        // builds a new folio that shows the empty card.
        tab();
        cover(false);
        PlayerScreen tab = tab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_player_empty).getVisibility());
        play("Song", STATE_PLAYING);
        track("Next song");
        // Idling 300 ms lets the debounced track update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        runSystem();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_player_track).getVisibility());
        assertTrue(texts(tab).contains("Next song"));
        ImageView cover = tab.findViewById(R.id.player_track_cover);
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        ((ViewGroup) tab.getParent()).removeView(tab);
        assertFalse(cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void newTrackShowsWithinTheDebounceTime() throws Exception {
        play("Song", STATE_PLAYING);
        PlayerScreen tab = tab();
        track("Next song");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(texts(tab).contains("Next song"));
        // A track the session drops within the debounce time is not posted, nor is an empty one.
        EventBus.getDefault().register(this);
        track("Last song");
        session.setMetadata(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, posted.size());
    }

    /**
     * Filled by onEvent while the test is registered with the default EventBus.
     */
    private final List<TrackModel> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(TrackEventBus track) {
        posted.add(track.getTrackModel());
    }

    @Test
    public void onlyTheCurrentSessionsTracksShow() throws Exception {
        play("Song", STATE_PLAYING);
        PlayerScreen tab = tab();
        MediaSession first = session;
        // A second player's session becomes active without any state; the card shows its track and
        // its label.
        install("com.android.music", "Music");
        session = new MediaSession(app().createPackageContext("com.android.music", 0), "player");
        session.setActive(true);
        track("Radio");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(texts(tab).containsAll(List.of("Radio", "Open Music")));
        // The first player, no longer current, changes its track: the card keeps the current one.
        session = first;
        track("Old song");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(texts(tab).containsAll(List.of("Radio", "Open Music")));
    }
}
