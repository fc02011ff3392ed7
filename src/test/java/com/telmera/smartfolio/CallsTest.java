/*
 * End-to-end tests of the call screen over the folio, built on FolioHost's helpers for the cover,
 * the screen, call-state broadcasts and finding views. Each test closes the cover and switches the
 * screen on in some order, sends numbered call states, then taps the call screen's buttons and
 * checks the telecom shadow's counters, the AudioManager's mute and speaker state, and which
 * screens remain over the folio. The Telecom shadow keeps its counts in statics, which phone()
 * resets before each test together with a contacts list holding the caller.
 */
package com.telmera.smartfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.support.design.widget.TabLayout;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmera.smartfolio.view.callScreen.CallScreen;
import com.telmera.smartfolio.view.contacts.ContactsScreen;
import com.telmera.smartfolio.view.homeScreen.SmartFolioHome;
import com.telmera.smartfolio.view.settingsScreen.FullScreenDialog;
import com.telmera.smartfolio.view.welcomeScreen.WelcomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Arrays;

/** Calls end to end. The in-call module's part is played by the CALL_STATE_CHANGED broadcasts. */
@Config(shadows = CallsTest.Telecom.class)
public class CallsTest extends FolioHost {
    private static final String NUMBER = "0612345678";

    /** TelecomManager's shadow, counting the answer and end-call requests. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static so the tests can read them without reaching the shadow instance; they are reset
         * in phone().
         */
        static int answered;
        static int ended;

        @Implementation
        protected void acceptRingingCall() {
            answered++;
        }

        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Before
    public void phone() {
        // The statics outlive each test, so counts from an earlier test would otherwise add up.
        Telecom.answered = 0;
        Telecom.ended = 0;
        PhoneContacts.install(app());
        // A non-favourite contact, so the caller is shown by name rather than only by number.
        PhoneContacts.add(app(), "1", "Alice Martin", NUMBER, false);
    }

    private void call(int state) {
        call(state, NUMBER);
    }

    private CallScreen ringing() throws Exception {
        // The cover is closed and the screen on before state 2 is sent, so the call screen is
        // added over an open folio window.
        cover(true);
        screen(true);
        call(2);
        return find(folio(), CallScreen.class);
    }

    private static int icon(View screen, int button) {
        // getCreatedFromResId gives the drawable resource the ImageView was set from, so icons can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    private AudioManager audio() {
        return (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void ringingShowsCallerOnCallScreen() throws Exception {
        CallScreen screen = ringing();
        // "A" is the caller's initial, shown next to the full name and number.
        assertTrue(texts(screen).containsAll(Arrays.asList("A", "Alice Martin", NUMBER)));
        assertEquals(R.drawable.ic_quick_call, icon(screen, R.id.call_screen_answer));
        assertEquals(R.drawable.ic_quick_message, icon(screen, R.id.call_screen_quick_message));
    }

    @Test
    public void answerTogglesAnswersAndTimerCounts() throws Exception {
        CallScreen screen = ringing();
        screen.findViewById(R.id.call_screen_answer).performClick();
        assertEquals(1, Telecom.answered);
        call(4);
        assertEquals("00:00:02", ((TextView) screen.findViewById(R.id.call_screen_status_call)).getText().toString());
    }

    @Test
    public void answerToggleMutesInOutgoingCall() throws Exception {
        cover(true);
        screen(true);
        // States 9 then 1 make the call outgoing; in that call the answer button becomes a
        // microphone-mute toggle instead of answering.
        call(9);
        call(1);
        CallScreen screen = find(folio(), CallScreen.class);
        screen.findViewById(R.id.call_screen_answer).performClick();
        assertTrue(audio().isMicrophoneMute());
        screen.findViewById(R.id.call_screen_answer).performClick();
        assertFalse(audio().isMicrophoneMute());
    }

    @Test
    public void quickMessageToggleSwitchesSpeakerInCall() throws Exception {
        CallScreen screen = ringing();
        call(4);
        // Once the call is answered (state 4), the quick-message button toggles the speakerphone
        // instead of sending a message.
        screen.findViewById(R.id.call_screen_quick_message).performClick();
        assertTrue(audio().isSpeakerphoneOn());
        screen.findViewById(R.id.call_screen_quick_message).performClick();
        assertFalse(audio().isSpeakerphoneOn());
    }

    @Test
    public void quickMessageWhileRingingEndsCallAndOpensQuickReply() throws Exception {
        ringing().findViewById(R.id.call_screen_quick_message).performClick();
        // The quick reply is opened by posted work, so the looper must run before ContactsScreen
        // can be found.
        runSystem();
        assertEquals(1, Telecom.ended);
        // The quick reply is addressed to the caller, so their name appears on the contacts
        // screen.
        assertTrue(texts(find(folio(), ContactsScreen.class)).contains("Alice Martin"));
    }

    @Test
    public void hangUpEndsCall() throws Exception {
        ringing().findViewById(R.id.call_screen_hangout).performClick();
        assertEquals(1, Telecom.ended);
    }

    @Test
    public void callEndRemovesCallScreenAndWelcomeReturns() throws Exception {
        cover(true);
        // Here the call rings before the screen is on, the reverse of ringing().
        call(2);
        screen(true);
        call(4);
        call(7);
        // After state 7 the call screen is removed and the welcome screen is shown again.
        assertNull(find(folio(), CallScreen.class));
        assertFalse(texts(find(folio(), WelcomeScreen.class)).isEmpty());
    }

    @Test
    public void coverClosedDuringCallOpensCallScreen() throws Exception {
        call(2);
        call(4);
        // While the cover is open there is no folio window at all; closing it during the call must
        // build the call screen at once.
        assertNull(folio());
        cover(true);
        assertTrue(texts(find(folio(), CallScreen.class)).contains("Alice Martin"));
    }

    /** How many views of the type stand over the folio. */
    private int shown(Class<? extends View> type) {
        int n = 0;
        for (int i = 0; i < folio().getChildCount(); i++) if (type.isInstance(folio().getChildAt(i))) n++;
        return n;
    }

    @Test
    public void ringingInTheDarkShowsOneCallScreenThenOneWelcomeWhoseUnlockShowsHome() throws Exception {
        cover(true);
        screen(false);
        call(2);
        screen(true);
        // Switching the screen on while the call rings must not add a second call screen.
        assertEquals(1, shown(CallScreen.class));
        call(4);
        screen(false);
        screen(true);
        // Another screen off/on cycle during the call still leaves exactly one call screen, with
        // the caller on it.
        assertEquals(1, shown(CallScreen.class));
        assertTrue(texts(find(folio(), CallScreen.class)).contains("Alice Martin"));
        call(7);
        oneWelcomeWhoseUnlockShowsHome();
        // The settings tab's "Turn off" dialog, cancelled, leaves the home as it is.
        ((TabLayout) folio().findViewById(R.id.home_tabs)).getTabAt(1).select();
        runSystem();
        folio().findViewById(R.id.settings_disable_folio).performClick();
        find(folio(), FullScreenDialog.class).findViewById(R.id.settings_dialog_no_bt).performClick();
        runSystem();
        // Cancelling must not lock the folio again, so no welcome screen appears.
        assertEquals(0, shown(WelcomeScreen.class));
    }

    private void oneWelcomeWhoseUnlockShowsHome() {
        assertEquals(1, shown(WelcomeScreen.class));
        // Tapping the animation view is the unlock gesture; it should remove the only welcome
        // screen and show the home.
        find(folio(), WelcomeScreen.class).findViewById(R.id.animation_view).performClick();
        runSystem();
        assertEquals(0, shown(WelcomeScreen.class));
        assertTrue(find(folio(), SmartFolioHome.class).isShown());
    }

    @Test
    public void callRingingOverAWelcomeScreenEndsOnOneWelcomeWhoseUnlockShowsHome() throws Exception {
        cover(true);
        screen(true);
        screen(false);
        call(2);
        screen(true);
        // The screen went off over a welcome screen, yet only one call screen is shown when it
        // comes back on.
        assertEquals(1, shown(CallScreen.class));
        find(folio(), CallScreen.class).findViewById(R.id.call_screen_answer).performClick();
        call(4);
        call(7);
        oneWelcomeWhoseUnlockShowsHome();
    }

    @Test
    public void screenOnDuringCallShowsCallScreen() throws Exception {
        cover(true);
        call(2);
        screen(true);
        assertTrue(texts(find(folio(), CallScreen.class)).contains("Alice Martin"));
    }
}
