/*
 * Keeps one shared instance that loads up to four starred contacts with phone numbers (or a fixed
 * demo list) off the main thread, holds them with a selected index, and posts each new list on the
 * default EventBus. A quick-reply mode replaces them with a one-contact list, which
 * getCurrentFavoriteContacts, getFavoritesFirstLetter, onNewContacts and sendSms then use. Lookup
 * methods query the contacts provider by display name, by phone number or by contact id, most of
 * them first checking the read-contacts permission and attaching photos through getContactPhoto.
 * Other methods send or hand off SMS, open the call screen or the contacts app, and pick bubble
 * texts by width. Contact actions are logged only between onAttachedToWindow and
 * onDetachedFromWindow.
 */
package com.telmera.smartfolio.manager;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.util.Log;

import com.telmera.smartfolio.R;
import com.telmera.smartfolio.controllers.SmartFolioController.SmartFolioViewManager;
import com.telmera.smartfolio.database.CursorHelper;
import com.telmera.smartfolio.model.contact.Contact;
import com.telmera.smartfolio.model.eventsBus.contacts.ContactsFavoriteBusEvent;
import com.telmera.smartfolio.model.eventsBus.contacts.DemoSendSmsEventBus;
import com.telmera.smartfolio.utils.DemoUtils;
import com.telmera.smartfolio.utils.Utils;
import com.telmera.smartfolio.view.callScreen.CallScreen;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactManager {

    private static final String TAG = ContactManager.class.getSimpleName();

    /**
     * Action strings for the broadcast intents that sendSms wraps into the sent and delivered
     * PendingIntents it passes to SmsManager.
     */
    public static final String SENT = "SMS_SENT";
    public static final String DELIVERED = "SMS_DELIVERED";

    /**
     * Serves as the cap on loaded favorites, the size of the demo list and the fixed length of the
     * array built by getFavoritesFirstLetter.
     */
    private static final int NUMBER_DEMO_FAVORITE_CONTACTS = 4;

    private static final String KEY_LAST_ACCESSIBILITY_FLAG = "key_last_accessibility_flag";

    private static final String KEY_USER_CHOICE_SECURITY = "key_user_choice_security";

    /**
     * Index into mCurrentFavoriteContacts, read by getCurrentContact and sendSms;
     * setmContactSelected stores it without checking it against the list size.
     */
    private int mContactSelected;

    private ArrayList<Contact> mCurrentFavoriteContacts;

    /**
     * Created on the first getInstance call and holding that call's Context; later calls return it
     * and ignore their argument.
     */
    private static ContactManager mContactManager;

    private Context mContext;

    /**
     * One-element list built by setQuickReplyContact; it is null until a quick-reply contact is
     * first set.
     */
    private ArrayList<Contact> quickReplayContactList;

    /**
     * Starts empty and is replaced only by saveBubbleMatrix with a non-null map.
     */
    private HashMap<Integer, ArrayList<String>> bubbleTextMatrix;

    /**
     * Set by onStartTracking and cleared by onStopTracking; onTrackContactAction logs only while
     * it is true.
     */
    private boolean isTracking;
    /**
     * When true, the quick-reply list is used in place of the loaded favorites.
     */
    private boolean isQuickReplyContact = false;
    private boolean isQuickReplyScreen = false;



    /**
     * Mobile returns only a TYPE_MOBILE number, Other only a non-mobile number, and
     * MobilePreferred a mobile number if one was found and otherwise a non-mobile one.
     */
    enum PhoneReturnType {
        Mobile,
        MobilePreferred,
        Other,
    }

    private enum ContactsSortOrder {
        LAST_TIME_USED,
        TIMES_USED
    }

    /**
     * The contact load runs asynchronously, so the favorites list is empty right after
     * construction and is filled later by GetContactsTask.onPostExecute, which also posts the
     * event.
     */
    private ContactManager(Context context) {
        mContext = context;
        mCurrentFavoriteContacts = new ArrayList<>();

        bubbleTextMatrix = new HashMap<>();

        if (isQuickReplyContact == false) {
            new GetContactsTask().execute();
        } else {
            onNewContacts();
        }


    }

    /**
     * Returns a ContactManager instance
     */
    public static ContactManager getInstance(Context context) {
        // Creates the instance on the first call; every later call returns that same object.
        if (mContactManager == null) {
            mContactManager = new ContactManager(context);
        }
        return mContactManager;
    }

    private static boolean hasContactPermission(Context context)
    {
        // Below Android 6.0 permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }
        else
        {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Reads the photo blob from the contact's photo sub-directory and decodes it into a drawable.
     * It returns null without the permission, for a null id, for a null cursor, or when no row or
     * no blob exists. An exception, such as a NumberFormatException from a non-numeric id, is
     * logged and also yields null.
     */
    private static Drawable getContactPhoto(Context context, String contactId)
    {
        BitmapDrawable result = null;

        if (ContactManager.hasContactPermission(context))
        {
            if (contactId == null)
            {
                return null;
            }

            try
            {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contactId));
                Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                Cursor cursor = context.getContentResolver().query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);

                if (cursor == null)
                {
                    return null;
                }

                if (cursor.moveToFirst())
                {
                    byte[] data = cursor.getBlob(0);
                    if (data != null)
                    {
                        // BitmapFactory.decodeStream yields null for bytes it cannot decode, so
                        // the drawable can wrap a null bitmap.
                        result = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(new ByteArrayInputStream(data)));
                    }
                }
                cursor.close();
            }
            catch (Exception exception)
            {
                TrackingHelper.logException(exception);
            }
        }

        return result;
    }


    /**
     * Tracking starts when the view is attached, so actions before attachment are not logged.
     */
    public void onAttachedToWindow() {
        onStartTracking();
    }

    /**
     * Stopping tracking also logs one contact event to TrackingHelper.
     */
    public void onDetachedFromWindow() {
        onStopTracking();
    }

    /**
     * Reloads the favorites in the background; listeners receive the result through a new
     * ContactsFavoriteBusEvent.
     */
    public void onContactsChanges() {
        new GetContactsTask().execute();
    }

    public int getLastContactSelected() {
        return this.mContactSelected;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public ContactManager setmContactSelected(int mContactSelected) {
        this.mContactSelected = mContactSelected;
        return this;
    }

    /**
     * In quick-reply mode the one-element quick-reply list is returned in place of the favorites.
     */
    public ArrayList<Contact> getCurrentFavoriteContacts() {
        if (isQuickReplyContact == false) {
            return mCurrentFavoriteContacts;
        } else {
            return quickReplayContactList;
        }
    }

    /**
     * Reads only the favorites list, even in quick-reply mode. With three favorites, index 2 gives
     * the third contact and index 3 gives null.
     */
    public Contact getCurrentContact() {
        if (mCurrentFavoriteContacts != null && !mCurrentFavoriteContacts.isEmpty() && mCurrentFavoriteContacts.size() > mContactSelected) {
            return mCurrentFavoriteContacts.get(mContactSelected);
        }
        return null;
    }


    public boolean isUserSecurityEnabled() {
        SmartFolioViewManager manager = SmartFolioViewManager.getInstance(mContext);
        return manager.isShowSecurityDialog();
    }

    public boolean isQuickReplyScreen() {
        return isQuickReplyScreen;
    }

    public void setQuickReplyScreen(boolean quickReplyScreen) {
        isQuickReplyScreen = quickReplyScreen;
    }

    public boolean isQuickReplyContact() {
        return isQuickReplyContact;
    }


    /**
     * A non-null contact turns quick-reply mode on with a fresh one-element list. Null turns it
     * off and empties the list, which is kept as an object rather than set to null.
     */
    public void setQuickReplyContact(Contact contact) {

        if (contact != null) {
            isQuickReplyContact = true;
            quickReplayContactList = new ArrayList<>();
            quickReplayContactList.add(contact);
        } else {
            isQuickReplyContact = false;
            if (quickReplayContactList != null) {
                quickReplayContactList.clear();
            }
        }
    }


    public char[] getFavoritesFirstLetter() {

        char[] letterFavoriteContacts = new char[NUMBER_DEMO_FAVORITE_CONTACTS];
        if (isQuickReplyContact == false) {
            int nb = mCurrentFavoriteContacts.size();
            for (int i = 0; i < nb; i++) {
                Contact mContact = mCurrentFavoriteContacts.get(i);
                letterFavoriteContacts[i] = mContact.name.charAt(0);
            }
        } else {

            int nb = quickReplayContactList.size();
            for (int i = 0; i < nb; i++) {
                Contact mContact = quickReplayContactList.get(i);
                letterFavoriteContacts[i] = mContact.name.charAt(0);
            }

        }

        return letterFavoriteContacts;
    }

    /**
     * doInBackground runs the provider queries off the main thread, and onPostExecute stores the
     * result and posts it on the main thread. When an exception is logged the result is null, so
     * the previous list is kept and no event is posted.
     */
    private class GetContactsTask extends AsyncTask<Void, Void, ArrayList<Contact>> {

        @Override
        protected ArrayList<Contact> doInBackground(Void... voids) {
            try {
                // Demo mode off loads real starred contacts, capped at four; demo mode on uses the
                // fixed demo list.
                if (!DemoUtils.isEnabled(mContext)) {
                    return getAllContacts(NUMBER_DEMO_FAVORITE_CONTACTS, ContactsSortOrder.TIMES_USED);
                } else {
                    return getDemoAllContacts();
                }
            } catch (Exception e) {
                TrackingHelper.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Contact> contacts) {
            super.onPostExecute(contacts);
            if (contacts != null) {
                mCurrentFavoriteContacts = contacts;
                onNewContacts();
            }
        }
    }

    /**
     * Posts the list for the active mode, so subscribers see the one-element quick-reply list
     * while that mode is on.
     */
    private void onNewContacts() {
        if (isQuickReplyContact == false) {
            EventBus.getDefault().post(new ContactsFavoriteBusEvent(mCurrentFavoriteContacts));
        } else {
            EventBus.getDefault().post(new ContactsFavoriteBusEvent(quickReplayContactList));
        }
    }

    /**
     * Builds four contacts with ids "0" to "3" and names taken from the demo resource array by
     * index; no phone or photo is set.
     */
    private ArrayList<Contact> getDemoAllContacts() {
        ArrayList<Contact> contacts = new ArrayList();
        for (int i = 0; i < NUMBER_DEMO_FAVORITE_CONTACTS; ++i) {
            Contact contact = new Contact();
            contact.id = String.valueOf(i);
            contact.name = Utils.getStringItemFromArray(mContext.getResources().getStringArray(R.array.demo_contacts_display_name), i);
            contact.photo = null;
            contacts.add(contact);
        }
        return contacts;
    }
    /**
     * Passes a null name so that the starred-contact selection is used.
     */
    private ArrayList<Contact> getAllContacts(int limitCount, ContactsSortOrder sortOrder) {
        return getAllContacts(null, limitCount, sortOrder);
    }

    /**
     * Looks up an exact display-name match. The name query stops after its first row, so this
     * returns null when no row matches or when the first matching contact has no phone number.
     */
    public Contact getContactByName(String DisplayName) {
        ArrayList<Contact> Contacts = getAllContacts(DisplayName, NUMBER_DEMO_FAVORITE_CONTACTS, ContactsSortOrder.TIMES_USED);

        if (Contacts == null || Contacts.isEmpty()) {
            return null;
        }
        return Contacts.get(0);
    }

    /**
     * Builds a contact from fixed name and phone values without querying the provider; its id
     * stays unset.
     */
    public Contact getRandomContact() {
        Contact contact = new Contact();
        contact.lastName = "Doe";
        contact.name = "Jane";
        contact.phone = "5550100";
        return contact;
    }


    /**
     * Queries the Data table, either for structured-name rows with an exact display name or for
     * any row of a starred contact. A starred contact can have several data rows, so
     * DeduplicatedIds keeps only its first row; a contact with three rows is added once. Each row
     * still runs its own phone and photo queries before the duplicate check. The result is empty
     * without the permission or when the cursor is null.
     */
    private ArrayList<Contact> getAllContacts(String DisplayName, int limitCount, ContactsSortOrder sortOrder) {
        ArrayList<Contact> contacts = new ArrayList();

        if (ContactManager.hasContactPermission(mContext)) {
            ArrayList<String> DeduplicatedIds = new ArrayList<String>();
            ContentResolver resolver = mContext.getContentResolver();

            String[] columns = new String[]{
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.CommonDataKinds.StructuredName.DATA1,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.DATA2,
                    ContactsContract.CommonDataKinds.StructuredName.DATA3,
                    ContactsContract.Contacts.STARRED,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.RawContacts.ACCOUNT_TYPE
            };

            String mimetype;
            String selection = null;
            String[] selectionArgs = null;

            // Name mode matches structured-name rows only, so each matching contact should appear
            // once.
            if (DisplayName != null) {
                // Contact with the given display name
                mimetype = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
                selectionArgs = new String[]{mimetype, DisplayName};
                selection = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " = ? AND " + ContactsContract.Contacts.DISPLAY_NAME + " = ?";
            } else {
                // Get Favorite Contacts
                selection = ContactsContract.Contacts.STARRED + "=?";
                selectionArgs = new String[]{
                        "1"
                };
            }

            // The sort order argument is an empty string, so the provider's default order decides
            // which rows come first and therefore which contacts fill the cap.
            Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, columns, selection, selectionArgs, "");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();

                    // Load properties
                    contact.id = CursorHelper.getCursorString(cursor, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID, null);
                    contact.name = CursorHelper.getCursorString(cursor, ContactsContract.Contacts.DISPLAY_NAME, null);
                    contact.firstName = CursorHelper.getCursorString(cursor, ContactsContract.CommonDataKinds.StructuredName.DATA2, null);
                    contact.lastName = CursorHelper.getCursorString(cursor, ContactsContract.CommonDataKinds.StructuredName.DATA3, null);
                    contact.starred = CursorHelper.getCursorBoolean(cursor, ContactsContract.Contacts.STARRED, false);
                    contact.accountType = CursorHelper.getCursorString(cursor, ContactsContract.RawContacts.ACCOUNT_TYPE, null);

                    contact.lastTimeUsed = CursorHelper.getCursorLong(cursor, "last_time_used", 0);
                    contact.timesUsed = CursorHelper.getCursorLong(cursor, "times_used", 0);

                    // The phone query runs only when the contact reports at least one phone
                    // number, which saves a provider query per row.
                    int has_phone_number = CursorHelper.getCursorInteger(cursor, ContactsContract.Contacts.HAS_PHONE_NUMBER, 0);
                    if (has_phone_number > 0) {
                        contact.phone = getPhoneNumberByContactId(contact.id, PhoneReturnType.MobilePreferred);
                    }

                    if (contact.id != null) {
                        //Get Photo
                        Drawable photo = ContactManager.getContactPhoto(mContext, contact.id);
                        if (photo != null) {
                            contact.photo = photo;
                        }
                    }

                    // Add Services
                    if (contact.id != null)
                        contact.addService("com.android.contacts", contact.id);
                    if (contact.phone != null) {
                        contact.addService("com.google.android.apps.messaging", contact.phone);
                        contact.addService("com.android.dialer", contact.phone);
                        contact.addService("com.android.phone", contact.phone);
                        contact.addService("com.android.mms", contact.phone);
                    }

                    // Only contacts with a phone number are kept, and each contact id is kept at
                    // most once.
                    if (!DeduplicatedIds.contains(contact.id) && has_phone_number > 0) {
                        DeduplicatedIds.add(contact.id);
                        contacts.add(contact);
                    }

                    // A name lookup stops after the first row, whether or not that row was kept.
                    // Favorites stop once limitCount contacts are kept, for example after the
                    // fourth; a limitCount of zero or less means no cap.
                    if (DisplayName != null || (limitCount > 0 && contacts.size() >= limitCount)) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Scans the contact's phone rows and remembers the latest mobile and non-mobile numbers seen.
     * Mobile and MobilePreferred stop at the first mobile row, and Other stops at the first
     * non-mobile row. For rows [home A, work B] with MobilePreferred no mobile is found, so B is
     * cleaned and returned. Without the permission or with a null id the result is null.
     */
    private String getPhoneNumberByContactId(String contactId, PhoneReturnType phoneReturnType) {
        String mobile = null;
        String other = null;

        if (ContactManager.hasContactPermission(mContext) && contactId != null) {
            ContentResolver resolver = mContext.getContentResolver();

            Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int type = CursorHelper.getCursorInteger(cursor, ContactsContract.CommonDataKinds.Phone.TYPE, 0);
                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        mobile = CursorHelper.getCursorString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER, null);
                        if (phoneReturnType == PhoneReturnType.Mobile || phoneReturnType == PhoneReturnType.MobilePreferred) {
                            break;
                        }
                    } else {
                        other = CursorHelper.getCursorString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER, null);
                        if (phoneReturnType == PhoneReturnType.Other) {
                            break;
                        }
                    }
                }
                cursor.close();

                // Numbers are passed through Utils.cleanPhoneNumber only after the cursor is
                // closed, and only when they are non-null.
                if (mobile != null) {
                    mobile = Utils.cleanPhoneNumber(mobile);
                }
                if (other != null) {
                    other = Utils.cleanPhoneNumber(other);
                }
            }
        }

        if (mobile != null && (phoneReturnType == PhoneReturnType.Mobile || phoneReturnType == PhoneReturnType.MobilePreferred)) {
            return mobile;
        }

        if (other != null && (phoneReturnType == PhoneReturnType.Other || phoneReturnType == PhoneReturnType.MobilePreferred)) {
            return other;
        }

        return null;
    }

    /**
     * Uses the same type-selection rules as getPhoneNumberByContactId, but filters phone rows by
     * exact display name. Rows from different contacts with the same name are therefore scanned
     * together. The result is null without the permission, for a null cursor, or when no number
     * fits the requested type.
     */
    public String getContactNumberByName(String displayName, PhoneReturnType phoneReturnType) {
        if (ContactManager.hasContactPermission(mContext)) {

            Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?",
                    new String[]{displayName}, null);

            String mobile = null;
            String other = null;
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                int type = CursorHelper.getCursorInteger(cursor, ContactsContract.CommonDataKinds.Phone.TYPE, 0);
                if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                    mobile = CursorHelper.getCursorString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER, null);
                    if (phoneReturnType == PhoneReturnType.Mobile || phoneReturnType == PhoneReturnType.MobilePreferred) {
                        break;
                    }
                } else {
                    other = CursorHelper.getCursorString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER, null);
                    if (phoneReturnType == PhoneReturnType.Other) {
                        break;
                    }
                }
            }
            cursor.close();

            if (mobile != null) {
                mobile = Utils.cleanPhoneNumber(mobile);
            }
            if (other != null) {
                other = Utils.cleanPhoneNumber(other);
            }

            if (mobile != null && (phoneReturnType == PhoneReturnType.Mobile || phoneReturnType == PhoneReturnType.MobilePreferred)) {
                return mobile;
            }

            if (other != null && (phoneReturnType == PhoneReturnType.Other || phoneReturnType == PhoneReturnType.MobilePreferred)) {
                return other;
            }
        }
        return null;
    }
    /**
     * Resolves a number through PhoneLookup and uses the first match for id, name and photo. The
     * returned contact always carries the given number; with no match its id and name stay null. A
     * null cursor returns null, and any exception is logged and returns the contact built so far.
     * The finally block closes the cursor on every path.
     */
    public Contact getContactByNumber(String phoneNumber) {
        Contact contact = new Contact();
        contact.phone = phoneNumber;
        Cursor cursor = null;
        try {
            String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.PhoneLookup.DISPLAY_NAME};

            cursor = mContext.getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                    projection,
                    null,
                    null,
                    null);

            if (cursor == null) {
                return null;
            } else {
                if (cursor.moveToFirst()) {
                    contact.id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                    contact.name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    if (contact.id != null) {
                        //Get Photo
                        Drawable photo = ContactManager.getContactPhoto(mContext, contact.id);
                        if (photo != null) {
                            contact.photo = photo;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            TrackingHelper.logException(exception);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Finds Data rows whose phone number equals the given string exactly, so a number formatted
     * differently from the stored one does not match. Every matching row overwrites the same
     * contact, so the last row wins. A null or empty number, or a missing permission, returns a
     * contact holding only the number.
     */
    public Contact getContactWithNameParts(String phoneNumber) {
        Contact contact = new Contact();
        contact.phone = phoneNumber;

        if (ContactManager.hasContactPermission(mContext) && (phoneNumber != null) && !phoneNumber.isEmpty()) {
            ContentResolver resolver = mContext.getContentResolver();

            String[] columns = new String[]{
                    ContactsContract.Data.CONTACT_ID,
                    ContactsContract.CommonDataKinds.StructuredName.DATA1,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.DATA2,
                    ContactsContract.CommonDataKinds.StructuredName.DATA3,
                    ContactsContract.Contacts.STARRED,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER,
                    ContactsContract.RawContacts.ACCOUNT_TYPE,
                    "last_time_used",
                    "times_used",
            };

            Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, columns,
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                    new String[]{phoneNumber},
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    contact.id = CursorHelper.getCursorString(cursor, ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID, null);
                    contact.name = CursorHelper.getCursorString(cursor, ContactsContract.Contacts.DISPLAY_NAME, null);
                    contact.starred = CursorHelper.getCursorBoolean(cursor, ContactsContract.Contacts.STARRED, false);
                    contact.accountType = CursorHelper.getCursorString(cursor, ContactsContract.RawContacts.ACCOUNT_TYPE, null);

                    contact.lastTimeUsed = CursorHelper.getCursorLong(cursor, "last_time_used", 0);
                    contact.timesUsed = CursorHelper.getCursorLong(cursor, "times_used", 0);

                    // First and last names are read from the contact's structured-name row, and
                    // the photo is fetched by contact id.
                    if (contact.id != null) {
                        // The rows found are phone rows: the name parts are in the contact's name row.
                        Cursor names = resolver.query(ContactsContract.Data.CONTENT_URI, columns,
                                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                new String[]{contact.id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);
                        if (names != null && names.moveToFirst()) {
                            contact.firstName = CursorHelper.getCursorString(names, ContactsContract.CommonDataKinds.StructuredName.DATA2, null);
                            contact.lastName = CursorHelper.getCursorString(names, ContactsContract.CommonDataKinds.StructuredName.DATA3, null);
                        }
                        if (names != null) names.close();
                        //Get Photo
                        Drawable photo = ContactManager.getContactPhoto(mContext, contact.id);
                        if (photo != null) {
                            contact.photo = photo;
                        }
                    }

                }
                cursor.close();
            }

        }
        return contact;
    }

    /**
     * Requests the high-resolution photo when one exists, and returns null when the contact has
     * none or an exception is logged. The caller owns the returned stream and must close it.
     */
    public InputStream getLargeContactPhoto(long contactId) {
        InputStream result = null;

        try {
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            result = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), contactUri, true);
        } catch (Exception exception) {
            TrackingHelper.logException(exception);
            return null;
        }

        return result;
    }


    /**
     * msg is expanded by parseTextSms before sending. In demo mode nothing is sent and a
     * DemoSendSmsEventBus is posted instead. A real send needs a quick-reply contact or a non-empty
     * favorites list, and a non-empty message.
     */
    public void sendSms(String msg, int SmsnbMessagesChoix) {

        Log.d(TAG, "sendSms");

        if (msg != null) {
            // The message is repeated according to the count before it is sent.
            msg = parseTextSms(msg, SmsnbMessagesChoix);

            Intent mSendIntent = new Intent(SENT);
            Intent mDeliy_Intent = new Intent(DELIVERED);

            // The distinct actions and request codes 1 and 2 keep the sent and delivered
            // PendingIntents apart.
            PendingIntent mSendPendingIntent = PendingIntent.getBroadcast(mContext, 1, mSendIntent, 0);
            PendingIntent mDeliyPendingIntent = PendingIntent.getBroadcast(mContext, 2, mDeliy_Intent, 0);

            if (!DemoUtils.isEnabled(mContext)) {
                // Skips sending when there is neither a quick-reply contact nor a valid selected
                // favorite, or when the expanded message is empty.
                if ((isQuickReplyContact || getCurrentContact() != null) && !msg.isEmpty()) {
                    String phone;

                    // The quick-reply contact takes priority. Otherwise the selected favorite is
                    // used, whose index getCurrentContact has just confirmed is within range.
                    if ((isQuickReplyContact == true) && (quickReplayContactList != null) && (!quickReplayContactList.isEmpty()))  {
                        phone = quickReplayContactList.get(0).phone;
                    } else {
                        phone = mCurrentFavoriteContacts.get(mContactSelected).phone;
                    }

                    SmsManager sms = SmsManager.getDefault();
                    sms.sendTextMessage(phone, null, msg, mSendPendingIntent, mDeliyPendingIntent);
                }
            } else {
                EventBus.getDefault().post(new DemoSendSmsEventBus());
            }
        }
    }

    /**
     * A count of 0 or 1 sends the text once, and n repeats it n times: "Hi" with 3 gives "HiHiHi".
     * A negative count gives an empty string, which sendSms then skips.
     */
    private String parseTextSms(String text, int nbMessages) {

        String msg = "";
        if (nbMessages == 0) {
            msg = msg + text;
        } else {
            for (int i = 0; i < nbMessages; i++) {
                msg = msg.concat(text);
            }
        }
        return msg;
    }

    /**
     * Open SMS application
     *
     * @param context Context use for open SMS application
     * @param contact Contact item to open
     */
    public void openSmsApp(Context context, Contact contact) {
        // Below KitKat nothing happens. Otherwise the folio is dismissed first and the SMS app is
        // launched after a delay through Utils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("vnd.android-dir/mms-sms");
            intent.setData(Uri.parse("sms:" + contact.phone));

            SmartFolioViewManager.getInstance(context).exitSmartFolioWithDismissAction();
            Utils.delayOpenAppFromIntent(context, intent);
        }
    }

    /**
     * Show the call screen for the contact on the smart folio
     *
     * @param context Context used to build the call screen
     */
    public void openDialerView(Context context, Contact contact) {

        // The call screen is only added when the hall state is On or the folio is opened.
        // Otherwise the request is ignored.
        if ((HallManager.isHallActive(mContext) == HallManager.HallState.On) || (SmartFolioViewManager.getInstance(mContext).getSmartFolioStatus() == SmartFolioViewManager.STATUS_FOLIO_OPENED)) {
            try {
                CallScreen mCallScreen = new CallScreen(context);
                mCallScreen.setContact(contact);
                // set Show Welcome Screen to false (don't show it)
                InCallingManager.getInstance(mContext).setShowWelcomeScreen(false);
                SmartFolioViewManager.getInstance(context).addView(mCallScreen,false);
                // The "call" action is recorded only while tracking is on.
                onTrackContactAction("call");
            } catch (Exception exception) {
                TrackingHelper.logException(exception);
            }
        }
    }

    /**
     * Open contact application
     *
     * @param context Use for open Contact Application
     */
    public void openContactApp(Context context) {
        // A null context does nothing.
        if(context != null) {
            // ACTION_INSERT on the contacts URI opens a form for a new contact. NEW_TASK is added
            // because the context may not be an activity.
            Intent intent = new Intent(Intent.ACTION_INSERT, android.provider.ContactsContract.Contacts.CONTENT_URI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SmartFolioViewManager.getInstance(context).exitSmartFolioWithDismissAction();
            Utils.delayOpenAppFromIntent(context, intent);
        }
    }

    /**
     * Returns the first string of greatest length, so ties keep the earlier one: ["ab", "cde",
     * "fgh"] gives "cde". An empty list gives "". Elements must be non-null.
     */
    public String getLongestString(List<String> array) {

        String longest = "";

        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).length() > longest.length()) {
                longest = array.get(i);
            }
        }
        return longest;
    }


    /**
     * A string fits when its length times letterWidth is at most maxWidth. For example, 10
     * characters at 12.5 give 125, which fits in 130. When none fits, the first string is
     * returned. An empty list returns null.
     */
    public String getBestMatchedBubble(List<String> array, int maxWidth, float letterWidth) {

        // Holds the shortest fitting string, with ties going to the earlier one. When the first
        // string does not fit it is held until a shorter fitting string replaces it. With maxWidth
        // 30 and letterWidth 10, ["abcd", "ab", "abc"] gives "ab": "abcd" needs 40 and is only a
        // placeholder, "ab" needs 20 and replaces it, and "abc" fits at 30 but is not shorter.
        String perfectBubble = null;

        for (int i = 0; i < array.size(); i++) {

            // letterWidth used to compensate min character length
            if (array.get(i).length() * letterWidth <= maxWidth) {
                if (perfectBubble == null) {
                    perfectBubble = array.get(i);
                } else {
                    if (array.get(i).length() < perfectBubble.length()) {
                        perfectBubble = array.get(i);
                    }
                }
            } else if (perfectBubble == null) {
                perfectBubble = array.get(i);
            }
        }
        return perfectBubble;
    }


    /**
     * Stores the given map object itself, and ignores null so that the previous matrix is kept.
     */
    public void saveBubbleMatrix(HashMap<Integer, ArrayList<String>> matrix) {
        if (matrix != null) {
            this.bubbleTextMatrix = matrix;
        }
    }


    public HashMap<Integer, ArrayList<String>> getSavedMatrix() {
        return bubbleTextMatrix;
    }

    /******************** Track  ********************/
    private void onStartTracking() {
        isTracking = true;
    }

    private void onStopTracking() {
        isTracking = false;
        // The contact event is logged on every stop, whether or not any action was tracked.
        TrackingHelper.getInstance().logContactEvent();
    }

    public void onTrackContactAction(String action) {
        if (isTracking) {
            // Actions reported while detached are dropped.
            TrackingHelper.getInstance().logContactAction(action);
        }
    }

    /******************** /Track  ********************/
}
