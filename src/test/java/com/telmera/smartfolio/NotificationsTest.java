/*
 * Feeds the folio's notifications tab and welcome counter the way the system would. Before each
 * test, three labelled packages are installed and a notification listener is built and connected.
 * post puts a notification into the listener shadow's active list and calls onNotificationPosted.
 * removed calls onNotificationRemoved for every earlier post no longer active. home closes the
 * cover, turns the screen on and unlocks to the notifications tab, and rows reads each row's
 * visible texts for exact comparison. Tests then swipe, tap, long-press or use the footer, and
 * check the active list, app ops, secure settings, launched intents and the SMS shadow.
 */
package com.telmera.smartfolio;

import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telmera.smartfolio.service.SmartFolioNotificationListener;
import com.telmera.smartfolio.view.contacts.ContactsScreen;
import com.telmera.smartfolio.view.contacts.EmojiView;
import com.telmera.smartfolio.view.notificationScreen.NotificationTabView;
import com.telmera.smartfolio.view.welcomeScreen.WelcomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.List;

/** The notifications tab and the welcome counter, fed by the notification listener. */
public class NotificationsTest extends FolioHost {
    /**
     * Built directly rather than through runSystem, and connected in phone before any post.
     */
    private SmartFolioNotificationListener listener;
    /**
     * Notifications posted and not yet reported as removed; removed compares this list with the
     * active list.
     */
    private final List<StatusBarNotification> posted = new ArrayList<>();

    @Before
    public void phone() {
        // Installed under the labels that the expected rows show as app names.
        PlayerTest.install("com.example.chat", "Chat");
        PlayerTest.install("com.example.mail", "Mail");
        PlayerTest.install("com.example.sms", "Messages");
        listener = Robolectric.buildService(SmartFolioNotificationListener.class).create().get();
        listener.onListenerConnected();
    }

    /** The system posts a notification of another app, minutesAgo old, to the listener. */
    private StatusBarNotification post(String pkg, int id, Notification.Builder builder, long minutesAgo) {
        // The when time is minutesAgo × 60,000 ms before now; 30, for example, sets it 1,800,000
        // ms back, and the row is expected to read "30 min ago".
        Notification n = builder.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis() - minutesAgo * 60_000).build();
        // Uses pkg as both package and op package, a null tag, uid, pid and score 0, and a post
        // time equal to the notification's when.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, UserHandle.CURRENT, n.when);
        // Added to the shadow's active list before onNotificationPosted, so an active-list query
        // made while the post is handled already finds it.
        shadowOf(listener).addActiveNotification(sbn);
        posted.add(sbn);
        listener.onNotificationPosted(sbn);
        runSystem();
        return sbn;
    }

    private Notification.Builder note(String title, String text) {
        return new Notification.Builder(app(), "c").setContentTitle(title).setContentText(text);
    }

    /** The system reports each cancelled notification to the listener; returns how many are left. */
    private int removed() {
        // Each notification that has left the active list is reported once and then dropped from
        // posted by retainAll, so a second call reports nothing again. The count returned is taken
        // from the snapshot made before runSystem.
        List<StatusBarNotification> active = asList(listener.getActiveNotifications());
        for (StatusBarNotification sbn : posted) if (!active.contains(sbn)) listener.onNotificationRemoved(sbn);
        posted.retainAll(active);
        runSystem();
        return active.size();
    }

    /** Cover closed, screen on, the welcome screen unlocked: the home on its default tab. */
    private NotificationTabView home() throws Exception {
        cover(true);
        screen(true);
        find(folio(), WelcomeScreen.class).findViewById(R.id.animation_view).performClick();
        runSystem();
        return find(folio(), NotificationTabView.class);
    }

    /** The texts of the rows shown, header and footer included. */
    private static List<List<String>> rows(NotificationTabView tab) {
        // Reads only the RecyclerView's laid-out children, not its adapter's data. A list that is
        // not VISIBLE gives an empty result because the loop condition fails at once.
        RecyclerView list = tab.findViewById(R.id.recycler_view_notification);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; list.getVisibility() == VISIBLE && i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)));
        return out;
    }

    private static int shown(View tab, int id) {
        return tab.findViewById(id).getVisibility();
    }

    @Test
    public void listShowsOtherAppsNotificationsGroupedNewestFirst() throws Exception {
        post("com.example.mail", 1, note("Invoice", "Your invoice is ready"), 30);
        post("com.example.chat", 1, note("Ann", "Hi").setGroup("talk"), 5);
        post("com.example.chat", 2, note("Bob", "Yo").setGroup("talk"), 3);
        post("com.example.chat", 3, note("Sync", "Syncing").setCategory(Notification.CATEGORY_SERVICE), 1);
        post("com.example.mail", 4, note("Alarm", "Ringing").setCategory(Notification.CATEGORY_CALL), 1);
        post("com.example.chat", 5, note("Song", "Playing").setCategory(Notification.CATEGORY_TRANSPORT), 1);
        post("com.example.vpn", 1, note("VPN", "Connected").setFlag(Notification.FLAG_NO_CLEAR, true), 1);
        // The service, call and transport posts and the no-clear post leave no row. The two chat
        // posts in group "talk" share one row, placed above the older mail row. The first list is
        // the header and the trailing empty list is the footer.
        assertEquals(asList(asList("Notifications"), asList("Chat", "5 min ago", "Ann", "Bob Yo \nHi"),
                asList("Mail", "30 min ago", "Invoice", "Your invoice is ready"), asList()), rows(home()));
    }

    @Test
    public void appRowShowsItsNewestNotificationWhateverTheSystemsOrder() throws Exception {
        // The newer mail is posted first and the older second, yet the row shows the newer one, so
        // posting order does not decide which is shown.
        post("com.example.mail", 1, note("Meeting moved", "To 3 pm"), 3);
        post("com.example.mail", 2, note("Newsletter", "This week"), 25);
        assertEquals(asList(asList("Notifications"), asList("Mail", "3 min ago", "Meeting moved", "To 3 pm"), asList()),
                rows(home()));
    }

    @Test
    public void welcomeCounterCountsNotifications() throws Exception {
        cover(true);
        screen(true);
        TextView counter = find(folio(), WelcomeScreen.class).findViewById(R.id.welcome_screen_notif_counter);
        // The counter reads differently for 0, 1 and more than 1 notifications.
        assertEquals("No new notifications", counter.getText().toString());
        post("com.example.chat", 1, note("Ann", "Hi"), 1);
        assertEquals("1 new notification", counter.getText().toString());
        post("com.example.mail", 1, note("Invoice", "Ready"), 1);
        assertEquals("2 new notifications", counter.getText().toString());
    }

    @Test
    public void emptyStateShowsWithoutNotificationsOnly() throws Exception {
        StatusBarNotification sbn = post("com.example.chat", 1, note("Ann", "Hi"), 1);
        NotificationTabView tab = home();
        assertNotEquals(VISIBLE, shown(tab, R.id.no_notification_container));
        assertEquals(VISIBLE, shown(tab, R.id.recycler_view_notification));
        listener.cancelNotification(sbn.getKey()); // the app withdraws it
        // cancelNotification takes the notification out of the shadow's active list; removed then
        // reports it to the listener.
        removed();
        assertEquals(VISIBLE, shown(tab, R.id.no_notification_container));
        assertNotEquals(VISIBLE, shown(tab, R.id.recycler_view_notification));
    }

    @Test
    public void missingPermissionPanelAllowsNotifications() throws Exception {
        // With a secure keyguard the tab shows the permission panel and no rows, until
        // go_to_settings sets both lock-screen settings to 1.
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        post("com.example.chat", 1, note("Ann", "Hi"), 1);
        NotificationTabView tab = home();
        assertEquals(VISIBLE, shown(tab, R.id.notification_missing_permission_container));
        assertTrue(rows(tab).isEmpty());
        tab.findViewById(R.id.go_to_settings).performClick();
        runSystem();
        assertEquals(1, Settings.Secure.getInt(app().getContentResolver(), "lock_screen_show_notifications"));
        assertEquals(1, Settings.Secure.getInt(app().getContentResolver(), "lock_screen_allow_private_notifications"));
        assertNotEquals(VISIBLE, shown(tab, R.id.notification_missing_permission_container));
        // Row 0 is the header, so the chat row is at index 1.
        assertEquals(asList("Chat", "1 min ago", "Ann", "Hi"), rows(tab).get(1));
    }

    @Test
    public void swipeDismissesRowAndCancelsNotification() throws Exception {
        post("com.example.chat", 1, note("Ann", "Hi"), 1);
        StatusBarNotification mail = post("com.example.mail", 1, note("Invoice", "Ready"), 5);
        NotificationTabView tab = home();
        RecyclerView list = tab.findViewById(R.id.recycler_view_notification);
        // Row 2 is the mail row: index 0 is the header and index 1 is the newer chat row. y is
        // that row's vertical centre.
        float y = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves right in 30-px steps, each 10 ms after the last, from x = 10 to the list's width;
        // the lift comes 10 ms after the final move.
        for (int x = 10; x < list.getWidth(); x += 30) list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        runSystem();
        assertEquals(asList(asList("Notifications"), asList("Chat", "1 min ago", "Ann", "Hi"), asList()), rows(tab));
        // One notification is left active, and its key is not the mail's, so the swipe cancelled
        // the mail notification and not the chat one.
        assertEquals(1, removed());
        assertNotEquals(mail.getKey(), listener.getActiveNotifications()[0].getKey());
    }

    @Test
    public void tapSendsContentIntentAndLeavesFolio() throws Exception {
        // setPackage points the intent at another package, so when the app fires the pending
        // intent runSystem records it in launched instead of building an activity.
        Intent open = new Intent("com.example.chat.OPEN").setPackage("com.example.chat");
        post("com.example.chat", 1, note("Ann", "Hi").setContentIntent(PendingIntent.getActivity(app(), 0, open, PendingIntent.FLAG_IMMUTABLE)), 1);
        home().findViewById(R.id.notif_container).performClick();
        runSystem();
        assertEquals("com.example.chat.OPEN", launched.get(0).getAction());
        assertNull(folio());
    }

    @Test
    public void longPressThenHideBlocksAppAndRemovesRow() throws Exception {
        post("com.example.chat", 1, note("Ann", "Hi"), 1);
        NotificationTabView tab = home();
        tab.findViewById(R.id.notif_container).performLongClick();
        assertEquals(VISIBLE, shown(tab, R.id.hide_notif_container));
        tab.findViewById(R.id.hide_notif_container).performClick();
        runSystem();
        // Mode is checked for op 11 under the chat package's uid.
        int uid = app().getPackageManager().getApplicationInfo("com.example.chat", 0).uid;
        assertEquals(AppOpsManager.MODE_IGNORED,
                shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(11, uid, "com.example.chat"));
        // Hiding the app also cancels its notification, leaving none active.
        assertEquals(0, removed());
        assertFalse(texts(tab).contains("Ann"));
    }

    @Test
    public void footerClearsAllNotifications() throws Exception {
        post("com.example.chat", 1, note("Ann", "Hi"), 1);
        post("com.example.mail", 1, note("Invoice", "Ready"), 5);
        NotificationTabView tab = home();
        tab.findViewById(R.id.notification_footer_container).performClick();
        runSystem();
        // The footer click cancels every active notification, and the tab shows its empty state.
        assertEquals(0, removed());
        assertEquals(VISIBLE, shown(tab, R.id.no_notification_container));
    }

    /** Alice, a favourite contact, writes from the default SMS app; her row offers a call and a reply. */
    private NotificationTabView smsFromContact() throws Exception {
        // The final true adds the contact as a favourite. CALL_PHONE is granted ahead, and the SMS
        // package is made the default so that its post counts as an SMS.
        PhoneContacts.install(app());
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        PhoneContacts.add(app(), "1", "Alice Martin", "0612345678", true);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        post("com.example.sms", 1, note("Alice Martin", "Are you there?"), 1);
        NotificationTabView tab = home();
        // buttonPanel holds the quick call and quick reply buttons, and shows only for this kind
        // of row.
        assertEquals(VISIBLE, shown(tab, R.id.buttonPanel));
        return tab;
    }

    @Test
    public void quickCallCallsTheContact() throws Exception {
        smsFromContact().findViewById(R.id.notification_quick_call).performClick();
        runSystem();
        assertEquals(Intent.ACTION_CALL, launched.get(0).getAction());
        // The call goes to a tel: URI built from the contact's number.
        assertEquals("tel:0612345678", launched.get(0).getDataString());
    }

    @Test
    public void quickReplyOpensContactAndEmojiSendsSms() throws Exception {
        smsFromContact().findViewById(R.id.notification_quick_reply).performClick();
        runSystem();
        // The overlay is taken as the folio window's last child; the cast fails the test if
        // something else is on top.
        ContactsScreen contacts = (ContactsScreen) folio().getChildAt(folio().getChildCount() - 1); // the overlay
        assertTrue(texts(contacts).contains("Alice Martin"));
        GridView emoji = find(contacts, EmojiView.class).findViewById(R.id.contacts_emojy_grid_view);
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        runSystem();
        // The SMS shadow's last message is cleared by forgetProcess after each test, so this can
        // only be the message the emoji click sent.
        assertEquals("0612345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }
}
