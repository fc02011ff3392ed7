/*
 * Keeps one process-wide instance that turns raw status-bar notifications into
 * SmartFolioNotification entries for display, and also builds a separate list of demo entries from
 * string-array resources. When the instance is built, it adds this package's listener component to
 * the secure listener setting and fills the set of excluded categories. Callers queue
 * StatusBarNotification objects with onAddStatusBarNotification. onUpdateSmartFolioNotification
 * then folds each queued item into a stored entry with the same group key, or parses it into a new
 * entry, sorts the list and posts UpdateNotificationsView on the default EventBus. The window
 * attach and detach callbacks set a tracking flag, and that flag decides whether user actions are
 * logged through TrackingHelper.
 */
package com.telmera.smartfolio.manager;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.vdurmont.emoji.Emoji;
import com.vdurmont.emoji.EmojiManager;
import com.telmera.smartfolio.R;
import com.telmera.smartfolio.model.eventsBus.notification.ClearAllNotificationsEventBus;
import com.telmera.smartfolio.model.eventsBus.notification.UpdateNotificationsView;
import com.telmera.smartfolio.model.notification.SmartFolioNotification;
import com.telmera.smartfolio.utils.SystemUtils;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class SmartFolioNotificationManager {

    private static final String TAG = "SmartFolioNotificationM";

    /**
     * Set from getApplicationContext in the constructor, so the long-lived instance holds the
     * application context rather than the caller's context.
     */
    private Context mContext;

    /**
     * Created lazily by getInstance and never reset, so the context from the first call fixes
     * mContext for the rest of the process.
     */
    private static SmartFolioNotificationManager sIntance = null;

    /* LIST OF CUSTOM NOTIFICATION */
    private ArrayList<SmartFolioNotification> mNotificationsList;

    /* NOTIFICATIONS ALREADY ANIMATED */
    private ArrayList<SmartFolioNotification> mVisibleAnimatedNotifications;

    /* RANDOM NOTIFICATION */
    private ArrayList<Object> mRandomNotifications;

    /* LIST OF ANDROID NOTIFICATIONS */
    private ArrayList<StatusBarNotification> mStatusBarNotificationList;

    /* LIST OF CATEGORIES NOT TAKED INTO ACCOUNT */
    private ArrayList<String> mNotAllowedCategories;

    /* TO GET SERVICE PERMISSION*/
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Flattened component name, package then slash then class, in the form
     * ComponentName.unflattenFromString parses; enableNotificationListener appends it to the
     * secure listener setting.
     */
    private static final String FOLIO_NOTIFICATION_SERVICE = "com.telmera.smartfolio/com.telmera.smartfolio.service.SmartFolioNotificationListener";

    /* TRACKING */
    private boolean isTracking = false;

    /**
     * Every list is created before init runs, so initAllowedCategories finds mNotAllowedCategories
     * non-null and fills it.
     */
    private SmartFolioNotificationManager(Context context) {
        mContext = context.getApplicationContext();
        mRandomNotifications = new ArrayList<>();
        mVisibleAnimatedNotifications = new ArrayList<>();
        mStatusBarNotificationList = new ArrayList<>();
        mNotificationsList = new ArrayList<>();
        mNotAllowedCategories = new ArrayList<>();
        init();
    }

    /**
     * Check-then-create with no locking; once the instance exists, the context argument of later
     * calls is ignored.
     */
    public static SmartFolioNotificationManager getInstance(Context context) {
        if (sIntance == null) {
            sIntance = new SmartFolioNotificationManager(context);
        }
        return sIntance;
    }

    /**
     * Any exception thrown while granting the listener is logged and swallowed, so category setup
     * still runs.
     */
    private void init() {
        String pkName = mContext.getPackageName();
        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            enableNotificationListener(contentResolver, pkName);
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        initAllowedCategories();
    }

    /**
     * The attach and detach hooks only flip the tracking flag; detaching also logs one
     * notification event through TrackingHelper.
     */
    public void onAttachedToWindow() {
        onStartTracking();
    }

    public void onDetachedFromWindow() {
        onStopTracking();
    }

    /* Blocks the notifications of the given package through the hidden AppOpsManager.setMode */
    public void hideNotification(String packageName) {
        // setMode is called with four arguments: op, uid, package name and mode. An unknown
        // package makes getPackageInfo throw NameNotFoundException, which is only logged, like
        // every reflection failure here.
        try {
            // Passed unchanged as the op argument of setMode.
            int opPostNotification = 11;
            Class appOpsMgClass = Class.forName("android.app.AppOpsManager");
            PackageInfo appInfo = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            AppOpsManager appOpsMng = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
            // The method is looked up by name and parameter types (int, int, String, int); if it
            // is not found, NoSuchMethodException is thrown and caught below.
            Method m = appOpsMgClass.getMethod("setMode", Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE);
            m.invoke(appOpsMng, opPostNotification, appInfo.applicationInfo.uid, appInfo.applicationInfo.packageName, AppOpsManager.MODE_IGNORED);
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
    }

    /**
     * Fills the list that isNotificationNotAllowed rejects: service, call and transport
     * categories. Clearing first means a second call does not add duplicates.
     */
    private void initAllowedCategories() {
        if (mNotAllowedCategories != null) {
            mNotAllowedCategories.clear();
            mNotAllowedCategories.add(Notification.CATEGORY_SERVICE);
            mNotAllowedCategories.add(Notification.CATEGORY_CALL);
            mNotAllowedCategories.add(Notification.CATEGORY_TRANSPORT);
        }
    }

    /**
     * True when the category is one of the excluded ones or FLAG_NO_CLEAR is set; a null category
     * falls through to the flag test alone. Example: a media notification with category transport
     * is rejected, and a message with category msg and no FLAG_NO_CLEAR is allowed.
     */
    public boolean isNotificationNotAllowed(Notification notification) {
        boolean categorie = false;
        if(notification.category != null && mNotAllowedCategories != null) {
            categorie = mNotAllowedCategories.contains(notification.category);
        }
        boolean noClear = (notification.flags & Notification.FLAG_NO_CLEAR) != 0;
        return (categorie || noClear);
    }

    /**
     * Both secure settings default to -1 when absent, and both must be positive. If
     * SystemUtils.isDeviceWithPattern returns false, the settings are ignored and the result is
     * true. Example: values 1 and 0 on a device where that check is true give false.
     */
    public boolean isShowNotificationAllowed() {
        int notificationSetting = Settings.Secure.getInt(mContext.getContentResolver(), "lock_screen_allow_private_notifications", -1);
        int showNotifications = Settings.Secure.getInt(mContext.getContentResolver(), "lock_screen_show_notifications", -1);
        return (notificationSetting>0 && showNotifications>0) || !SystemUtils.isDeviceWithPattern(mContext);
    }

    /**
     * Writes 1 to the same two settings that isShowNotificationAllowed reads, so the first half of
     * its test passes afterwards.
     */
    public void allowDisplayNotification() {
        Settings.Secure.putInt(mContext.getContentResolver(), "lock_screen_allow_private_notifications", 1);
        Settings.Secure.putInt(mContext.getContentResolver(), "lock_screen_show_notifications", 1);
    }


    /**
     * Grants this app's listener by editing the secure setting directly. The setting is a
     * colon-separated list of flattened component names. Any component of this package counts as
     * already granted. Otherwise FOLIO_NOTIFICATION_SERVICE is appended and existing entries are
     * kept. Example: "a/a.L" becomes
     * "a/a.L:com.telmera.smartfolio/...SmartFolioNotificationListener".
     */
    private void enableNotificationListener(ContentResolver contentResolver, String pkgName) {
        // The setting can be null if it was never written; TextUtils.isEmpty treats null and empty
        // alike.
        String enabledNotificationListeners = Settings.Secure.getString(contentResolver, ENABLED_NOTIFICATION_LISTENERS);
        boolean havePermission = false;
        if (!TextUtils.isEmpty(enabledNotificationListeners)) {
            final String[] flatStrings = enabledNotificationListeners.split(":");
            for (String flat : flatStrings) {
                // Entries without a slash unflatten to null and are skipped.
                final ComponentName componentName = ComponentName.unflattenFromString(flat);
                if (componentName != null) {
                    // Matching is by package only, so a listener class of this package other than
                    // FOLIO_NOTIFICATION_SERVICE also counts as granted.
                    if (TextUtils.equals(pkgName, componentName.getPackageName())) {
                        havePermission = true;
                        break;
                    }
                }
            }
        }

        if (!havePermission) {
            StringBuilder stringBuilder = new StringBuilder();
            // A colon is added only after an existing list, so an empty setting becomes just
            // FOLIO_NOTIFICATION_SERVICE with no leading separator.
            if (!TextUtils.isEmpty(enabledNotificationListeners)) {
                stringBuilder.append(enabledNotificationListeners).append(":");
            }
            stringBuilder.append(FOLIO_NOTIFICATION_SERVICE);
            try {
                Settings.Secure.putString(contentResolver, ENABLED_NOTIFICATION_LISTENERS, stringBuilder.toString());
            } catch (Exception e) {
                TrackingHelper.logException(e);
            }
        }
    }

    /**
     * Returns the field itself, so any change a caller makes to the list changes the manager's
     * state.
     */
    public ArrayList<SmartFolioNotification> getNotificationsList() {
        return mNotificationsList;
    }

    /**
     * Appends with no duplicate check; isNotificationAlreadyAnimated needs only one match.
     */
    public void setDemoNotificationAnimated(SmartFolioNotification notification) {
        if(null != mVisibleAnimatedNotifications) {
            mVisibleAnimatedNotifications.add(notification);
        }
    }

    /**
     * contains compares with the element's equals method; the isEmpty test only lets an empty list
     * return false early.
     */
    public boolean isNotificationAlreadyAnimated(SmartFolioNotification notification) {
        return (null != mVisibleAnimatedNotifications
                && !mVisibleAnimatedNotifications.isEmpty()
                && mVisibleAnimatedNotifications.contains(notification));
    }

    /**
     * Empties the parsed entries and the queued StatusBarNotification objects; the animated list
     * and the demo list are left as they are.
     */
    public void clearAll() {
        if(null != mNotificationsList) {
            mNotificationsList.clear();
        }
        if(null != mStatusBarNotificationList) {
            mStatusBarNotificationList.clear();
        }
    }

    /**
     * The lists are cleared before the event is posted, so anything reading getNotificationsList
     * while handling it finds the list empty.
     */
    public void onDismissAllNotifications() {
        clearAll();
        EventBus.getDefault().post(new ClearAllNotificationsEventBus());
    }

    public void resetNotificationAnimated() {
        if (null != mVisibleAnimatedNotifications) {
            mVisibleAnimatedNotifications.clear();
        }
    }

    public int getNotificationCount() {
        return mNotificationsList != null ? mNotificationsList.size() : 0;
    }

    public ArrayList<Object> getRandomNotifications() {
        return mRandomNotifications;
    }

    /**
     * Only queues the notification. Nothing is parsed until onUpdateSmartFolioNotification, and
     * the queue is emptied only by clearAll, so each update pass walks every notification queued
     * since then.
     */
    public void onAddStatusBarNotification(StatusBarNotification statusBarNotification) {
        mStatusBarNotificationList.add(statusBarNotification);

    }

    /**
     * Each queued item either merges into the entry whose group key matches or becomes a new
     * entry. The list is then sorted by SmartFolioNotification's natural order before the view
     * update is posted.
     */
    public void onUpdateSmartFolioNotification() {
        for (StatusBarNotification notification : mStatusBarNotificationList) {
            SmartFolioNotification folioNotification = isGroupKeyPresent(notification);
            if (null != folioNotification) {
                onCollapseNotification(notification, folioNotification);
            } else {
                parseStandardNotification(notification);
            }
        }
        Collections.sort(mNotificationsList);
        EventBus.getDefault().post(new UpdateNotificationsView(true));
    }

    /**
     * Compares group keys without regard to case and returns the first matching entry, or null.
     * Stored entries with a null group key never match.
     */
    public SmartFolioNotification isGroupKeyPresent(StatusBarNotification notification) {
        for (SmartFolioNotification folioNotification : mNotificationsList) {
            if (folioNotification.getGroupKey() != null
                    && folioNotification.getGroupKey().equalsIgnoreCase(notification.getGroupKey())) {
                return folioNotification;
            }
        }
        return null;
    }

    /**
     * Puts the new bold title and text in front of the entry's existing message as HTML. The old
     * message is dropped if it equals this notification's summary or the entry's title. Example:
     * old message "See you", new title "Team" and text "Hi" give "<b>Team</b> Hi <br/>See you".
     */
    public void onCollapseNotification(StatusBarNotification notification, SmartFolioNotification folioNotification) {
        String prevMessage = folioNotification.getMessage();
        Bundle extras = notification.getNotification().extras;
        StringBuilder sb = new StringBuilder();
        String notificationTitle = "";
        String notificationText = "";
        if (null != extras.getCharSequence(Notification.EXTRA_TITLE)) {
            notificationTitle = extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        }
        if (null != extras.getCharSequence(Notification.EXTRA_TEXT)) {
            notificationText = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        }
        if (prevMessage.equalsIgnoreCase(getSummary(notification)) ||
                prevMessage.equalsIgnoreCase(folioNotification.getTitle())){
            prevMessage="";
        }

        sb.append("<b>").append(notificationTitle)
                .append("</b> ").append(notificationText);
        // The line break goes in only when older text remains, so a dropped old message leaves no
        // trailing break.
        if (!prevMessage.isEmpty()) {
            sb.append(" <br/>");
        }
        sb.append(prevMessage);
        folioNotification.setMessage(sb.toString());
        // Checked again because the merged message can now contain emoji from either part.
        folioNotification.setHasEmojy(hasEmoji(folioNotification));
    }

    /**
     * Builds a new entry for a notification with no group-key match. A grouped notification whose
     * summary has at least two characters takes EXTRA_TITLE as its title when a big-content title
     * exists, and the summary otherwise. Every other notification takes EXTRA_TITLE. The message
     * is always EXTRA_TEXT. isGroup needs API 24, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void parseStandardNotification(StatusBarNotification notification) {
        SmartFolioNotification folioNotification;
        folioNotification = new SmartFolioNotification();
        Notification androidNotification = notification.getNotification();
        if (!getSummary(notification).isEmpty() &&
                notification.isGroup()) {
            if (!getBigText(notification).isEmpty()) {
                folioNotification.setTitle(getTitle(androidNotification));
                folioNotification.setMessage(getMessage(androidNotification));
            } else {
                folioNotification.setTitle(getSummary(notification));
                folioNotification.setMessage(getMessage(androidNotification));
            }
        } else {
            folioNotification.setTitle(getTitle(androidNotification));
            folioNotification.setMessage(getMessage(androidNotification));
        }

        // An entry is filled in and stored only when its message is not empty, so a notification
        // with a title but no EXTRA_TEXT is discarded.
        if (!folioNotification.getMessage().isEmpty()) {
            folioNotification.setId(notification.getId());
            folioNotification.setAppName(getAppName(notification));
            folioNotification.setTimeElapsed(notification.getPostTime());
            folioNotification.setCategory(androidNotification.category);
            folioNotification.setKey(notification.getKey());
            folioNotification.setGroup(notification.getNotification().getGroup());
            folioNotification.setGroupKey(notification.getGroupKey());
            folioNotification.setLaunchIntent(notification.getNotification().contentIntent);
            folioNotification.setDismissIntent(notification.getNotification().deleteIntent);
            folioNotification.setPkgName(getPackageName(notification));
            folioNotification.setHasEmojy(hasEmoji(folioNotification));
            // The title is passed as well because, for the default SMS app, hasQuickActions tests
            // the title rather than the message.
            folioNotification.setHasQuickActions(hasQuickActions(folioNotification, notification.getPackageName(), getTitle(androidNotification)));
            onAddNotificationToList(folioNotification);
        }
    }

    /**
     * Before appending, removes every stored entry from the same package (ignoring case) whose id
     * differs from the new one. Entries with the same id are kept. Example: a list holding mail id
     * 3 and chat id 5 becomes chat 5 and mail 7 after mail id 7 is added.
     */
    private void onAddNotificationToList(SmartFolioNotification folioNotification) {
        try {
            if (null != mNotificationsList) {
                for (int i = 0; i < mNotificationsList.size(); i++) {
                    if (mNotificationsList.get(i).getPkgName()
                            .equalsIgnoreCase(folioNotification.getPkgName())
                            && (mNotificationsList.get(i).getId() != folioNotification.getId())) {
                        // The index is decremented so the element that shifts into slot i after
                        // the removal is still checked.
                        mNotificationsList.remove(i--);
                    }
                }
                mNotificationsList.add(folioNotification);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            TrackingHelper.logException(e);
        }
    }

    /**
     * A null notification, or one without a Notification, counts as allowed; otherwise this is the
     * inverse of isNotificationNotAllowed.
     */
    public boolean isTypeAllowed(StatusBarNotification notification) {
        if (null != notification && null != notification.getNotification()) {
            return !isNotificationNotAllowed(notification.getNotification());
        } else {
            return true;
        }
    }

    /**
     * Missing extras, a missing title or an exception all give an empty string, so callers can
     * call isEmpty on the result.
     */
    public String getTitle(Notification notification) {
        try {
            Bundle extras = notification.extras;
            if (null != extras && null != extras.getCharSequence(Notification.EXTRA_TITLE)) {
                return extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
            return "";
        }
    }

    /**
     * Same contract as getTitle, applied to EXTRA_TEXT.
     */
    public String getMessage(Notification notification) {
        try {
            Bundle extras = notification.extras;
            if (null != extras && null != extras.getCharSequence(Notification.EXTRA_TEXT)) {
                return extras.getCharSequence(Notification.EXTRA_TEXT)
                        .toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
            return "";
        }
    }

    /**
     * Reads EXTRA_TITLE_BIG, the title of the expanded view; parseStandardNotification only tests
     * whether it is empty.
     */
    public String getBigText(StatusBarNotification notification) {
        try {
            Bundle extras = notification.getNotification().extras;
            if (null != extras && null != extras.getCharSequence(Notification.EXTRA_TITLE_BIG)) {
                return extras.getCharSequence(Notification.EXTRA_TITLE_BIG)
                        .toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
            return "";
        }
    }


    /**
     * Looks up the label through PackageManager. A package that cannot be found throws
     * NameNotFoundException, which is logged and gives an empty string.
     */
    public String getAppName(StatusBarNotification notification) {
        try {
            if (null != notification && null != notification.getNotification()) {
                final PackageManager pm = mContext.getPackageManager();
                final ApplicationInfo ai = pm
                        .getApplicationInfo(notification.getPackageName(),
                                PackageManager.GET_META_DATA);
                return (String) pm.getApplicationLabel(ai);
            } else {
                return "";
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return "";
    }

    /**
     * Empty string when the notification or its Notification is null.
     */
    public String getPackageName(StatusBarNotification notification) {
        try {
            if (null != notification && null != notification.getNotification()) {
                return notification.getPackageName();
            } else {
                return "";
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return "";
    }

    /**
     * A summary of zero or one character counts as absent and gives an empty string, so
     * parseStandardNotification handles that notification like an ungrouped one.
     */
    private String getSummary(StatusBarNotification statusBarNotification) {
        try {
            Bundle bundle = statusBarNotification.getNotification().extras;
            if (bundle == null) {
                return "";
            } else {
                CharSequence summary = bundle.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
                if (null != summary && summary.length() > 1) {
                    return summary.toString();
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
            return "";
        }
    }

    /**
     * Returns -1 when the notification or its Notification is null, or when reading the id fails.
     */
    public int getId(StatusBarNotification notification) {
        try {
            if (null != notification && null != notification.getNotification()) {
                return notification.getId();
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return -1;
    }

    /**
     * Checks the message for the Unicode string of every emoji EmojiManager knows, so the cost
     * grows with the size of that table. A null message throws inside the try, which yields false.
     */
    public boolean hasEmoji(SmartFolioNotification folioNotification) {
        try {
            String message = folioNotification.getMessage();
            Collection<Emoji> emojis = EmojiManager.getAll();
            for (Emoji emoji : emojis) {
                if(message.contains(emoji.getUnicode()))
                    return true;
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return false;
    }

    /**
     * Runs the same scan as hasEmoji but collects the Unicode string of each emoji found, at most
     * once per emoji. Returns null, not an empty list, when nothing matches or an error occurs.
     */
    public ArrayList<String> getUnicodeDemo(SmartFolioNotification folioNotification) {
        try {
            String message = folioNotification.getMessage();
            ArrayList<String> emojiFound = new ArrayList<>();
            Collection<Emoji> emojis = EmojiManager.getAll();
            for (Emoji emoji : emojis) {
                if(message.contains(emoji.getUnicode()))
                    emojiFound.add(emoji.getUnicode());
            }
            if(!emojiFound.isEmpty()) {
                return emojiFound;
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return null;
    }

    /**
     * For the default SMS app the title is tested, and for com.android.dialer the message is
     * tested; any other package gives false. Example: an SMS notification titled with a number in
     * global format qualifies directly.
     */
    public boolean hasQuickActions(SmartFolioNotification smartFolioNotification, String packageName, String title) {
        boolean hasQuickAction = false;
        if(null != smartFolioNotification && null != smartFolioNotification.getMessage() && null != packageName) {
            if (packageName.equalsIgnoreCase(Utils.getDefaultSmsApp(mContext))) {
                hasQuickAction = parseQuickAction(title);
            } else if (packageName.equalsIgnoreCase("com.android.dialer")) {
                hasQuickAction = parseQuickAction(smartFolioNotification.getMessage());
            }
        }
        return hasQuickAction;
    }

    /**
     * First tests the text itself as a phone number; otherwise looks it up as a contact name,
     * preferring a mobile number, and tests the number found.
     */
    private boolean parseQuickAction(String message) {
        if(PhoneNumberUtils.isGlobalPhoneNumber(message)) {
            return true;
        } else {
            String phoneNumber = ContactManager.getInstance(mContext).getContactNumberByName(message, ContactManager.PhoneReturnType.MobilePreferred);
            if(PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the post time in milliseconds since the epoch, or 0 when the notification or the
     * context is null.
     */
    public long getTime(StatusBarNotification notification) {
        try {
            if (null != notification && null != mContext) {
                return notification.getPostTime();
            }
        } catch (Exception e) {
            TrackingHelper.logException(e);
        }
        return 0;
    }

    /**
     * Returns the message text for SmartFolioNotification objects and null for any other type; the
     * SMS variant below returns the title, matching the fields hasQuickActions tests for the
     * dialer and for SMS.
     */
    public String getNameContactFromNotification(Object object) {
        if (null != object && object instanceof SmartFolioNotification) {
            SmartFolioNotification folioNotification = (SmartFolioNotification) object;
            return folioNotification.getMessage();
        }
        return null;
    }

    public String getNameContactFromNotificationSms(Object object) {
        if (null != object && object instanceof SmartFolioNotification) {
            SmartFolioNotification folioNotification = (SmartFolioNotification) object;
            return folioNotification.getTitle();
        }
        return null;
    }

    /**
     * Clears the demo list first so repeated calls replace its contents instead of appending to
     * them.
     */
    public void fillRandomNotifications() {
        if(null != mRandomNotifications) {
            mRandomNotifications.clear();
        }
        generateRabdomNotiFromArray();
    }

    /**
     * Returns true when the list has no entries.
     */
    public boolean isNotificationEmptyState() {
        return getNotificationsList().isEmpty();
    }

    /**
     * Builds Utils.MAX_DEMO_NOTIF demo entries, taking the entry at each index from the same index
     * of each string array. Every entry gets id 0 and the type "type".
     */
    public void generateRabdomNotiFromArray() {
        for(int index =0; index < Utils.MAX_DEMO_NOTIF; index ++) {
            // Read once per entry, so timestamps within one batch can differ by a few
            // milliseconds.
            long timeElapsed = Calendar.getInstance().getTimeInMillis();
            String appName = Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.mwc_notif_app_name), index);
            String type = "type";
            String title = Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.mwc_notif_app_title), index);
            String message = Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.mwc_notif_app_message), index);
            String quickActions = Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.mwc_notif_app_quick_actions), index);
            String hasEmjy = Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.mwc_notif_app_empjy), index);
            String pk = Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.mwc_notif_app_pk), index);
            boolean quickActionsBoolean = false;
            boolean hasEmjyBoolean = false;

            // Only the exact lowercase string "true" turns a flag on; any other value leaves it
            // false.
            if(quickActions.equals("true")) {
                quickActionsBoolean = true;
            }
            if(hasEmjy.equals("true")) {
                hasEmjyBoolean = true;
            }

            SmartFolioNotification notification = new SmartFolioNotification(
                    0, appName, type, title, message, timeElapsed, hasEmjyBoolean, quickActionsBoolean
            );
            notification.setAppName(appName);
            notification.setPkgName(pk);
            mRandomNotifications.add(notification);
        }
    }

    /* TRACKING */

    private void onStartTracking() {
        // Once set, onTrackNotificationAction and onTrackNotificationOpenAction log their events.
        isTracking = true;
    }

    /**
     * Logs one notification event on each detach, whatever the flag was before.
     */
    private void onStopTracking() {
        isTracking = false;
        TrackingHelper.getInstance().logNotificationEvent();
    }

    /**
     * Logs nothing while the manager is not attached to a window.
     */
    public void onTrackNotificationAction(String action) {
        if(isTracking) {
            TrackingHelper.getInstance().logNotificationAction(action);
        }
    }

    public void onTrackNotificationOpenAction(String result) {
        if(isTracking) {
            TrackingHelper.getInstance().logOpenNotificationEvent(result);
        }
    }
}
