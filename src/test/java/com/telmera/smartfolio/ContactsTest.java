/*
 * Tests the contacts tab and its sends: favourites listed from starred contacts, emoji taps,
 * long-press bursts and bubble texts sent as SMS to the selected contact, and quick replies opened
 * from an SMS notification or from a ringing call's quick-message button. Each send is checked
 * through ShadowSmsManager's last sent message. CountingSms counts how often SmsManager.getDefault
 * is called, which stands for the number of messages sent. phone() resets that count and installs
 * contacts with Bob as a non-favourite, and home() unlocks the folio with the chosen
 * contact-protection setting.
 */
package com.telmera.smartfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.airbnb.lottie.LottieAnimationView;
import com.telmera.smartfolio.service.SmartFolioNotificationListener;
import com.telmera.smartfolio.view.callScreen.CallScreen;
import com.telmera.smartfolio.view.contacts.ContactsScreen;
import com.telmera.smartfolio.view.contacts.EmojiView;
import com.telmera.smartfolio.view.contacts.HideContactScreen;
import com.telmera.smartfolio.view.homeScreen.SmartFolioHome;
import com.telmera.smartfolio.widget.BubbleView;
import com.vdurmont.emoji.EmojiParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import com.telmera.smartfolio.manager.ContactManager;

/** The contacts tab, emoji and bubble SMS, quick reply. Bob is a contact, not a favourite. */
@Config(shadows = ContactsTest.CountingSms.class)
public class ContactsTest extends FolioHost {
    /**
     * SmsManager's shadow, counting the messages sent: ContactManager.sendSms asks for the SmsManager right before each.
     * The default SmsManager outlives a test class, with the shadow it was made with; only statics can be counted.
     */
    @Implements(SmsManager.class)
    public static class CountingSms extends ShadowSmsManager {
        static int sent;

        @Implementation
        protected static SmsManager getDefault() {
            sent++;
            // Returns the one static default instance, so every send goes through the same
            // SmsManager and its shadow keeps the last message for assertSms.
            return ReflectionHelpers.getStaticField(SmsManager.class, "DEFAULT_INSTANCE");
        }
    }

    /**
     * The emoji as a Unicode string, the text expected from a tap on the grid's first cell.
     */
    private static final String GRINNING = EmojiParser.parseToUnicode(":grinning:");
    private static final String BOB = "0622222222";

    @Before
    public void phone() {
        // The count is static and outlives each test.
        CountingSms.sent = 0;
        PhoneContacts.install(app());
        PhoneContacts.add(app(), "1", "Bob Stone", BOB, false);
    }

    /** Unlocks the welcome screen into the home, with contact protection as the user set it. */
    private SmartFolioHome home(boolean protection) throws Exception {
        // commit writes at once, so the protection setting is in place before the home is built.
        app().getSharedPreferences("SmartFolioViewManager", 0).edit().putBoolean("key_priv_contact", protection)
                .commit();
        cover(true);
        screen(true);
        // Tapping the welcome screen's animation unlocks it into the home.
        find(folio(), LottieAnimationView.class).performClick();
        runSystem();
        return find(folio(), SmartFolioHome.class);
    }

    /** The contacts tab with two favourites, Anna and Carl. */
    private ContactsScreen contactsTab(boolean protection) throws Exception {
        PhoneContacts.add(app(), "2", "Anna Bell", "0611111111", true);
        PhoneContacts.add(app(), "3", "Carl Dean", "0633333333", true);
        ((TabLayout) home(protection).findViewById(R.id.home_tabs)).getTabAt(3).select();
        runSystem();
        return find(folio(), ContactsScreen.class);
    }

    /** The view added last over the folio. */
    private View overlay() {
        // The newest child is the one on top, such as a quick-reply screen just opened.
        return folio().getChildAt(folio().getChildCount() - 1);
    }

    private static GridView emojis(View screen) {
        return find(screen, EmojiView.class).findViewById(R.id.contacts_emojy_grid_view);
    }

    private static void tapEmoji(View screen) {
        GridView grid = emojis(screen);
        // Clicks position 0, the grinning emoji.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    private static void assertSms(String number, String text) {
        // This getDefault call also goes through CountingSms and increments sent, so count checks
        // must come before assertSms.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Joining number and text into one string makes a failure show both values.
        assertEquals(number + " " + text, sms.getDestinationAddress() + " " + sms.getText());
    }

    @Test
    public void favouritesShowStarredContactsAndRefresh() throws Exception {
        View shown = contactsTab(false).findViewById(R.id.contacts_favorites_container);
        // Each favourite shows its initial before its name; Bob is not starred, so he is absent.
        assertEquals(Arrays.asList("A", "Anna Bell", "C", "Carl Dean"), texts(shown));
        PhoneContacts.add(app(), "4", "Dora East", "0644444444", true);
        PhoneContacts.add(app(), "5", "Eve Frost", "0655555555", true);
        PhoneContacts.add(app(), "6", "Finn Gray", "0666666666", true);
        // runSystem lets the screen react to the contact changes; with five favourites only the
        // first four are listed, so Finn is left out.
        runSystem();
        assertEquals(Arrays.asList("A", "Anna Bell", "C", "Carl Dean", "D", "Dora East", "E", "Eve Frost"),
                texts(shown));
    }

    @Test
    public void emojiTapSendsToSelectedFavourite() throws Exception {
        ContactsScreen screen = contactsTab(false);
        ((ViewGroup) screen.findViewById(R.id.contacts_favorites_container)).getChildAt(1).performClick();
        tapEmoji(screen);
        assertSms("0633333333", GRINNING);
        // A cell recycled for another position shows and sends that position's emoji.
        GridView grid = emojis(screen);
        View second = grid.getAdapter().getView(1, null, grid);
        // getView is handed position 0's view to reuse for position 1; the tag must be updated to
        // position 1's emoji, as on a fresh view.
        View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(second.findViewById(R.id.emoji_adapter_item).getTag(), recycled.findViewById(R.id.emoji_adapter_item).getTag());
    }

    @Test
    public void emojiBurstSendsEmojiRepeatedForItsLength() throws Exception {
        GridView grid = emojis(contactsTab(false));
        // With no favourite tapped, Anna, the first one, receives the burst.
        grid.getChildAt(0).performLongClick();
        // Holding for 500 ms before release produces three copies of the emoji.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertSms("0611111111", GRINNING + GRINNING + GRINNING);
    }

    @Test
    public void bubbleTapSendsItsText() throws Exception {
        Button bubble = find(find(contactsTab(false), BubbleView.class), Button.class);
        bubble.performClick();
        assertSms("0611111111", bubble.getText().toString());
        // The bubble that fits the row's width is picked, not a later one too wide for it.
        assertEquals("Yes", ContactManager.getInstance(app()).getBestMatchedBubble(Arrays.asList("Yes", "On my way"), 50, 10f));
    }

    @Test
    public void quickReplyFromNotificationSendsToSender() throws Exception {
        // Makes com.sms the default SMS app, so the listener treats its notification as a message
        // that can be answered.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        SmartFolioNotificationListener listener =
                Robolectric.buildService(SmartFolioNotificationListener.class).create().get();
        shadowOf(listener).addActiveNotification("com.sms", 1, new Notification.Builder(app(), "sms")
                .setContentTitle("Bob Stone").setContentText("Are you coming?")
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        // Called after the notification is added, so the listener finds it among the active ones.
        listener.onListenerConnected();
        // Protection is on, yet the quick reply from a notification still opens.
        home(true).findViewById(R.id.notification_quick_reply).performClick();
        runSystem();
        tapEmoji(overlay());
        assertSms(BOB, GRINNING);
    }

    /** A call rings from number, and the quick message on its call screen opens the quick reply. */
    private void quickMessage(String number) {
        // State 2 is the ringing state, as in CallsTest.ringing().
        call(2, number);
        find(folio(), CallScreen.class).findViewById(R.id.call_screen_quick_message).performClick();
        runSystem();
    }

    @Test
    public void quickMessageFromRingingCallSendsToCaller() throws Exception {
        cover(true);
        screen(true);
        quickMessage(BOB);
        tapEmoji(overlay());
        assertSms(BOB, GRINNING);
    }

    @Test
    public void secondQuickMessageSendsEachTapOnce() throws Exception {
        PhoneContacts.add(app(), "2", "Anna Bell", "0611111111", false);
        cover(true);
        screen(true);
        quickMessage("0611111111");
        // State 7 ends the first call before the second one rings.
        call(7, "0611111111");
        quickMessage(BOB);
        tapEmoji(overlay());
        // A reply screen left from the first call must not send a second copy of the tap.
        assertEquals(1, CountingSms.sent);
        Button bubble = find(find(overlay(), BubbleView.class), Button.class);
        bubble.performClick();
        assertEquals(2, CountingSms.sent);
        assertSms(BOB, bubble.getText().toString());
    }

    @Test
    public void protectionShowsHideScreenWhoseButtonUnlocks() throws Exception {
        HideContactScreen hide = find(contactsTab(true), HideContactScreen.class);
        assertEquals(View.VISIBLE, hide.getVisibility());
        hide.findViewById(R.id.hide_contact_show_bt).performClick();
        runSystem();
        // The hide screen's button closes the folio window, so folio() returns null.
        assertNull(folio());
    }
}
