/*
 * An in-memory contacts provider for the tests: install registers it under the contacts authority,
 * grants the read permission and makes the app's AsyncTasks run inline, and add writes each
 * contact as two rows through the content resolver. query picks rows by the first path segment of
 * the URI: an exact number lookup, a photo lookup, phone rows narrowed by the caller's selection,
 * or plain data rows. All of them share the static database that onCreate builds, so install must
 * run before add or query.
 */
package com.telmera.smartfolio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * The phone's contacts provider (ContactsContract) for the tests: one table of data rows (a name row and a mobile
 * row per contact), served on the data, phones, phone_lookup and contact photo paths. An insert notifies
 * Contacts.CONTENT_URI, as the platform's provider does.
 */
public class PhoneContacts extends ContentProvider {
    /**
     * Static so that install, add and query all reach the database of the provider instance that
     * Robolectric created; each setupContentProvider call runs onCreate again, which replaces it.
     */
    private static SQLiteDatabase db;

    /** Serves the contacts, grants READ_CONTACTS and runs the app's AsyncTasks at once (results on the main looper). */
    static void install(Application app) {
        // Runs before setupContentProvider because onCreate overwrites db, which would leave the
        // earlier database open; on the first call db is still null.
        if (db != null) db.close(); // the last test's
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Each task runs on the calling thread, so a contact load has finished before the test's
        // next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void add(Context context, String id, String name, String number, boolean starred) {
        // A contact becomes a name row (data1 = name) and a phone row (data1 = number) that share
        // contact_id and display_name; both rows also get the mobile type, the starred flag and
        // has_phone_number = 1.
        String[][] rows = {{StructuredName.CONTENT_ITEM_TYPE, name}, {Phone.CONTENT_ITEM_TYPE, number}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.CONTACT_ID, id);
            values.put(ContactsContract.Data.DISPLAY_NAME, name);
            values.put(ContactsContract.Data.MIMETYPE, row[0]);
            values.put(ContactsContract.Data.DATA1, row[1]);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            values.put(ContactsContract.Data.STARRED, starred ? 1 : 0);
            values.put(ContactsContract.Data.HAS_PHONE_NUMBER, 1);
            // Going through the resolver reaches this provider's insert, so each row also notifies
            // observers: two notifications per contact.
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database; its columns are the Data column names that add
        // writes, with data2 holding Phone.TYPE and data15 the photo blob.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (contact_id TEXT, display_name TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER,"
                + " data3 TEXT, data15 BLOB, starred INTEGER, has_phone_number INTEGER, account_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // phone_lookup/<number> ignores selection and args and matches only a phone row whose
        // data1 equals the segment exactly, e.g. a contact added with "555" is found by
        // phone_lookup/555 only.
        if (path.get(0).equals("phone_lookup")) {
            String[] number = {Phone.CONTENT_ITEM_TYPE, path.get(1)};
            return db.query("data", projection, "mimetype = ? AND data1 = ?", number, null, null, null);
        }
        // contacts/<id>/... returns only rows with a data15 blob; add never writes data15, so
        // contacts added here have no photo rows.
        if (path.get(0).equals("contacts")) {
            return db.query("data", projection, "data15 IS NOT NULL AND contact_id = ?", new String[]{path.get(1)},
                    null, null, null);
        }
        // Any other path with two or more segments is data/phones: the mimetype argument goes
        // first so the caller's placeholders keep their order, e.g. args {"1"} become {phone
        // mimetype, "1"}. This branch needs a non-null selection and non-null args.
        if (path.size() > 1) { // data/phones
            String[] all = new String[args.length + 1];
            all[0] = Phone.CONTENT_ITEM_TYPE;
            System.arraycopy(args, 0, all, 1, args.length);
            return db.query("data", projection, "mimetype = ? AND " + selection, all, null, null, null);
        }
        // The one-segment data path passes the caller's filter through, so name rows and phone
        // rows both come back.
        return db.query("data", projection, selection, args, null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db.insert("data", null, values);
        // Notifies Contacts.CONTENT_URI rather than the given uri, so observers registered on
        // contacts hear of every row.
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
