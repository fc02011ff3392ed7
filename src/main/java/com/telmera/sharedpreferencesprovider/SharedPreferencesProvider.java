/*
 * Keeps typed preferences in a private SharedPreferences file, copies every write into a SQLite
 * table, and serves that table to other apps through a content provider whose authority is the
 * package name plus ".shared.preferences.provider". The put methods commit locally first and then
 * save the key, a type name and the value as text in the database. The get methods that take a
 * package name read locally for the own package; for any other package they query that app's
 * provider by key and turn the stored text back into the stored type. Every incoming provider call
 * is checked against TrustedPartners before any key is looked up.
 */
package com.telmera.sharedpreferencesprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.telmera.sharedpreferencesprovider.partners.TrustedPartners;

/**
 * Shared preferences provider helper for Android SDK
 * This helper allows to share application local preferences from local sharedpreferences to other applications by using this library and a content provider
 * Preferences are saved to content provider at writing time and database is always synchronized with local Android sharedpreferences
 * Preferences of other applications are read through the getExternalValue method
 * 
 */
public class SharedPreferencesProvider extends ContentProvider
{
	private static final String TAG = "SharedPrefProvider";

	private static final String CLASS_TYPE_STRING = "String";
	private static final String CLASS_TYPE_INTEGER = "Integer";
	private static final String CLASS_TYPE_LONG = "Long";
	private static final String CLASS_TYPE_FLOAT = "Float";
	private static final String CLASS_TYPE_BOOLEAN = "Boolean";

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	private static final String VND_ANDROID_ITEM_APPLICATION = "vnd.android.cursor.item/preference";
	private static final int URI_PREFERENCE_BY_KEY = 1;
	private static final String AUTHORITY_END = ".shared.preferences.provider";
	/**
	 * Null until initContentAuthority runs, so the two static URIs below are first built with the
	 * text "null" and are rebuilt there.
	 */
	private static String AUTHORITY; // must be sub domain

	private static Uri CONTENT_BY_KEY_URI = Uri.parse(String.format("content://%s/preference/key", AUTHORITY));

	private static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	/**
	 * Holds the object made by getInstance; the platform builds its own provider through the
	 * public constructor, so that object and this one share only the statics, the preferences file
	 * and the database.
	 */
	private static SharedPreferencesProvider instance = null;

	/**
	 * Creates the instance on the first call and keeps that call's context; later calls ignore the
	 * context they pass.
	 */
	public static SharedPreferencesProvider getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SharedPreferencesProvider(context);
		}
		return instance;
	}

	private Context mContext;

	private SharedPreferences mSharedPreferences;

	private PreferencesDbHelper mPreferencesDbHelper;

	private TrustedPartners mTrustedPartners;
	
	public SharedPreferencesProvider()
	{
	}

	/**
	 * Called by the system when the provider starts; returning true reports that it loaded.
	 */
	@Override
	public boolean onCreate()
	{
        initialize(getContext());
        
        return true;
    }

	private SharedPreferencesProvider(Context context)
	{
		initialize(context);
	}

	/**
	 * The context must be stored first, because the preferences file, the database helper, the
	 * authority and the partner list are all built from it.
	 */
	private void initialize(Context context)
	{
		this.mContext = context;
		this.mSharedPreferences = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		this.mPreferencesDbHelper = new PreferencesDbHelper(mContext);
        initContentAuthority(mContext);
        this.mTrustedPartners = new TrustedPartners(mContext);
	}

    private void initContentAuthority(Context context)
    {
        if(context != null)
        {
            AUTHORITY = context.getPackageName() + AUTHORITY_END;
            CONTENT_URI = Uri.parse("content://" + AUTHORITY);
            CONTENT_BY_KEY_URI = Uri.parse(String.format("content://%s/preference/key", AUTHORITY));
            URI_MATCHER.addURI(AUTHORITY, "preference/key/*", URI_PREFERENCE_BY_KEY);
        }
    }

	/**
	 * Reads from the local preferences file named by TAG and logs the key with the value found.
	 */
	public String getString(String key, String defValue)
	{
		String value = this.mSharedPreferences.getString(key, defValue);
		Log.i(TAG, key + "=" + value);
		return value;
	}

	/**
	 * A value read from another package is cast to the type asked for, so a row stored with a
	 * different type name makes the cast throw ClassCastException.
	 */
	public String getString(String key, String defValue, String packageName)
	{
		if (mContext.getPackageName().equals(packageName))
		{
			return getString(key, defValue);
		}
		return (String) getExternalValue(key, defValue, packageName);
	}

	public int getInt(String key, int defValue)
	{
		int value = this.mSharedPreferences.getInt(key, defValue);
		Log.i(TAG, key + "=" + value);
		return value;
	}

	public int getInt(String key, int defValue, String packageName)
	{
		if (mContext.getPackageName().equals(packageName))
		{
			return getInt(key, defValue);
		}
		return (Integer) getExternalValue(key, defValue, packageName);
	}

	public long getLong(String key, long defValue)
	{
		long value = this.mSharedPreferences.getLong(key, defValue);
		Log.i(TAG, key + "=" + value);
		return value;
	}

	public long getLong(String key, long defValue, String packageName)
	{
		if (mContext.getPackageName().equals(packageName))
		{
			return getLong(key, defValue);
		}
		return (Long) getExternalValue(key, defValue, packageName);
	}

	public float getFloat(String key, float defValue)
	{
		float value = this.mSharedPreferences.getFloat(key, defValue);
		Log.i(TAG, key + "=" + value);
		return value;
	}

	public float getFloat(String key, float defValue, String packageName)
	{
		if (mContext.getPackageName().equals(packageName))
		{
			return getFloat(key, defValue);
		}
		return (Float) getExternalValue(key, defValue, packageName);
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		boolean value = this.mSharedPreferences.getBoolean(key, defValue);
		Log.i(TAG, key + "=" + value);
		return value;
	}
	
	public boolean getBoolean(String key, boolean defValue, String packageName)
	{
		if (mContext.getPackageName().equals(packageName))
		{
			return getBoolean(key, defValue);
		}
		return (Boolean) getExternalValue(key, defValue, packageName);
	}

	/**
	 * Returns defValue when no row or provider answers or the conversion throws; e.g. a row with
	 * type "Integer" and value "42" gives Integer 42, while value "x" makes Integer.valueOf throw
	 * and yields defValue.
	 */
	public Object getExternalValue(String key, Object defValue, String packageName)
	{
		try
		{
			Preference preference = this.getExternalPreference(key, packageName);
			if (preference != null)
			{
				Log.i(TAG, key + "(" + packageName + ")=" + preference.value);
				return stringToInstanceOf(preference.value, preference.type);
			}
			return defValue;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return defValue;
	}

	private Preference getExternalPreference(String key, String packageName)
	{
		if (key == null)
			return null;
		Preference p = null;
		Cursor cursor = null;
		try
		{
			final Uri keyUri = Uri.withAppendedPath(Uri.parse(String.format("content://%s/preference/key", packageName + AUTHORITY_END)), key);
			cursor = this.mContext.getContentResolver().query(keyUri, null, null, null, null);
			if (cursor != null)
			{
				if (cursor.moveToNext())
				{
					p = new Preference(cursor);
				}
				cursor.close();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return p;
	}

	/**
	 * The database is written only after the local commit succeeds, so false means either step
	 * failed; if only the database save fails, the local value stays committed. The other put
	 * methods follow the same order.
	 */
	public boolean putString(String key, String value)
	{
		boolean success = false;
		SharedPreferences.Editor editor = this.mSharedPreferences.edit();
		editor.putString(key, value);
		if (editor.commit())
		{
			success = this.mPreferencesDbHelper.savePreference(key, value);
		}
		return success;
	}

	public boolean putInt(String key, int value)
	{
		boolean success = false;
		SharedPreferences.Editor editor = this.mSharedPreferences.edit();
		editor.putInt(key, value);
		if (editor.commit())
		{
			success = this.mPreferencesDbHelper.savePreference(key, value);
		}
		return success;
	}

	public boolean putLong(String key, long value)
	{
		boolean success = false;
		SharedPreferences.Editor editor = this.mSharedPreferences.edit();
		editor.putLong(key, value);
		if (editor.commit())
		{
			success = this.mPreferencesDbHelper.savePreference(key, value);
		}
		return success;
	}

	public boolean putFloat(String key, float value)
	{
		boolean success = false;
		SharedPreferences.Editor editor = this.mSharedPreferences.edit();
		editor.putFloat(key, value);
		if (editor.commit())
		{
			success = this.mPreferencesDbHelper.savePreference(key, value);
		}
		return success;
	}

	public boolean putBoolean(String key, boolean value)
	{
		boolean success = false;
		SharedPreferences.Editor editor = this.mSharedPreferences.edit();
		editor.putBoolean(key, value);
		if (editor.commit())
		{
			success = this.mPreferencesDbHelper.savePreference(key, value);
		}
		return success;
	}

	/**
	 * Returns true whenever the package's provider answers a query for the key with a cursor, even
	 * an empty one, so it tests that the provider is reachable and accepts the caller, not that
	 * the key exists. A null key, a null cursor or any exception, including a SecurityException
	 * from the provider, gives false.
	 */
	public boolean isWikoServicesAvailable(Context context, final String key, String packageName)
	{
		if (key == null)
			return false;

		boolean success = false;
		Cursor cursor = null;
		try
		{
			final Uri keyUri = Uri.withAppendedPath(Uri.parse(String.format("content://%s/preference/key", packageName + AUTHORITY_END)), key);
			cursor = context.getContentResolver().query(keyUri, null, null, null, null);

			if (cursor != null)
			{
				success = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return success;
	}


	/**
	 * Turns one of the five supported boxed types into text; any other type throws, and null falls
	 * through to the last branch where getClass throws NullPointerException.
	 */
	private String objectToString(Object o) throws Exception
	{
		if (o instanceof String)
			return (String) o;
		else if (o instanceof Integer)
			return String.valueOf((Integer) o);
		else if (o instanceof Long)
			return String.valueOf((Long) o);
		else if (o instanceof Float)
			return String.valueOf((Float) o);
		else if (o instanceof Boolean)
			return String.valueOf((Boolean) o);
		else
			throw new Exception("Type " + o.getClass().getSimpleName() + " is not compatible!");
	}
	
	/**
	 * Gives the type name stored beside the value, which stringToInstanceOf later matches ignoring
	 * case.
	 */
	private String getObjectType(Object o) throws Exception
	{
		if (o instanceof String)
			return CLASS_TYPE_STRING;
		else if (o instanceof Integer)
			return CLASS_TYPE_INTEGER;
		else if (o instanceof Long)
			return CLASS_TYPE_LONG;
		else if (o instanceof Float)
			return CLASS_TYPE_FLOAT;
		else if (o instanceof Boolean)
			return CLASS_TYPE_BOOLEAN;
		else
			throw new Exception("Type " + o.getClass().getSimpleName() + " is not compatible!");
	}
	
	/**
	 * Reverses getObjectType and objectToString: the type name picks the parser, e.g. ("true",
	 * "boolean") gives Boolean.TRUE. Boolean.valueOf gives false for any text other than "true",
	 * and an unknown or null type throws.
	 */
	private Object stringToInstanceOf(String s, String type) throws Exception
	{
		if (CLASS_TYPE_STRING.equalsIgnoreCase(type))
			return s;
		else if (CLASS_TYPE_INTEGER.equalsIgnoreCase(type))
			return Integer.valueOf(s);
		else if (CLASS_TYPE_LONG.equalsIgnoreCase(type))
			return Long.valueOf(s);
		else if (CLASS_TYPE_FLOAT.equalsIgnoreCase(type))
			return Float.valueOf(s);
		else if (CLASS_TYPE_BOOLEAN.equalsIgnoreCase(type))
			return Boolean.valueOf(s);
		else
			throw new Exception("Type " + type + " is not compatible!");
	}

	@Override
	public Cursor query(Uri mUri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		validateCallingPackage();
    	
		Cursor cursor = null;
		final int mUriType = URI_MATCHER.match(mUri);

		switch (mUriType) {
		case URI_PREFERENCE_BY_KEY:
			// The last segment is decoded so that a key appended in encoded form, e.g. "a%20b",
			// matches the stored "a b".
			String mKey = this.extractStringValueFromUri(mUri);
			cursor = this.mPreferencesDbHelper.getPreferenceCursor(mKey);
			break;
		default:
			throw new IllegalStateException("Unrecognized URI:" + mUri);
		}
		return cursor;
	}
	
	/**
	 * Only the key URI has a MIME type; every other URI gives null.
	 */
	@Override
	public String getType(Uri mUri)
	{
		final int mUriType = URI_MATCHER.match(mUri);

		switch (mUriType) {
		case URI_PREFERENCE_BY_KEY:
			return VND_ANDROID_ITEM_APPLICATION;
		default:
			return null;
		}
	}

	/**
	 * Changes from other apps are not applied here: after the caller check this returns null, and
	 * delete and update likewise return 0.
	 */
	@Override
	public Uri insert(Uri mUri, ContentValues values)
	{
		validateCallingPackage();
    	
		Uri inserted = null;
		return inserted;
	}
	
	@Override
	public int delete(Uri mUri, String selection, String[] selectionArgs)
	{
		validateCallingPackage();
    	
		int deleted = 0;
		return deleted;
	}
	
	@Override
	public int update(Uri mUri, ContentValues values, String selection, String[] selectionArgs)
	{
		validateCallingPackage();
    	
		int updated = 0;
		return updated;
	}
	
	protected int extractLimitValueFromUri(Uri mUri)
	{
		int value = 0;
		if (mUri == null)
			return value;
		String[] uriValues = mUri.toString().split("/");
		if (uriValues.length > 0)
			value = Integer.parseInt(uriValues[uriValues.length - 1]);
		return value;
	}

	/**
	 * Splits the whole URI text on "/" and decodes the last piece; a URI ending in "/" gives the
	 * piece before it because split drops trailing empty strings, and a null URI gives null.
	 */
	protected String extractStringValueFromUri(Uri mUri)
	{
		String value = null;
		if (mUri == null)
			return value;
		String[] uriValues = mUri.toString().split("/");
		if (uriValues.length > 0)
			value = Uri.decode(uriValues[uriValues.length - 1]);
		return value;
	}
	
    /**
     * Throws SecurityException only when the partner configuration reports it is initialized and
     * does not accept the calling package; while it is not initialized every caller passes.
     */
    private void validateCallingPackage()
    {
    	if (this.mTrustedPartners.configIsInitialized() && !this.mTrustedPartners.isTrustedApplication(this.getCallingPackage()))
    	{
    		throw new SecurityException("Calling package : " + this.getCallingPackage());
    	}
    }

	/**
	 * One table row: key holds the preference name, type the name from getObjectType in column
	 * package_name, and value the text form in column provider_id.
	 */
	private class Preference implements BaseColumns
	{
		public static final String TABLE_NAME = "preferences";
		public static final String COLUMN_KEY = "key";
		public static final String COLUMN_TYPE = "package_name";
		public static final String COLUMN_VALUE = "provider_id";
		public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY, " + COLUMN_KEY + " TEXT, " + COLUMN_TYPE + " TEXT, " + COLUMN_VALUE + " TEXT)";
		public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

		public long id;
		public String key;
		public String type;
		public String value;

		public Preference()
		{
			// empty constructor
		}

		/**
		 * Reads columns by name from the cursor's current row, so the cursor must already be
		 * positioned on a row; a null cursor leaves every field at its default.
		 */
		public Preference(Cursor cursor)
		{
			if (cursor != null)
			{
				this.id = cursor.getLong(cursor.getColumnIndex(_ID));
				this.key = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
				this.type = cursor.getString(cursor.getColumnIndex(COLUMN_TYPE));
				this.value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
			}
		}

		/**
		 * Leaves the id out, so an insert gets a new id from SQLite and an update keeps the row's
		 * existing one.
		 */
		public ContentValues getContentValues()
		{
			ContentValues values = new ContentValues();
			values.put(COLUMN_KEY, this.key);
			values.put(COLUMN_TYPE, this.type);
			values.put(COLUMN_VALUE, this.value);
			return values;
		}

		@Override
		public String toString()
		{
			return this.key + "=" + this.value;
		}
	}

	/**
	 * Opens shared_preferences_provider.db and creates the table on the first open; at version 1
	 * onUpgrade does nothing.
	 */
	private class PreferencesDbHelper extends SQLiteOpenHelper
	{
		public static final int DATABASE_VERSION = 1;
		public static final String DATABASE_NAME = "shared_preferences_provider.db";

		public PreferencesDbHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			try
			{
				db.execSQL(Preference.SQL_CREATE_TABLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}

		/**
		 * Stores by key: an existing row has its type and value replaced, otherwise a new row is
		 * inserted. E.g. saving Integer 5 under "count" writes type "Integer" and value "5". An
		 * unsupported value type throws inside and the method returns false.
		 */
		public boolean savePreference(String key, Object objectValue)
		{
			try
			{
				Preference preference = getPreference(key);
				if (preference != null)
				{
					preference.type = getObjectType(objectValue);
					preference.value = objectValue.toString();
					return updatePreference(preference);
				}
				else
				{
					preference = new Preference();
					preference.key = key;
					preference.type = getObjectType(objectValue);
					preference.value = objectToString(objectValue);
					return insertPreference(preference);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}

		private boolean insertPreference(Preference preference)
		{
			if (preference == null)
				return false;

			boolean result = false;
			SQLiteDatabase db = getWritableDatabase();
			// insert returns -1 when it fails, so only a positive row id counts as success.
			preference.id = db.insert(Preference.TABLE_NAME, null, preference.getContentValues());
			if (preference.id > 0)
			{
				result = true;
			}
			return result;
		}

		/**
		 * Needs an id read from the table; a Preference whose id is 0 or less is refused without
		 * touching the database.
		 */
		private boolean updatePreference(Preference preference)
		{
			if (preference == null || preference.id <= 0)
				return false;

			boolean result = false;
			SQLiteDatabase db = getWritableDatabase();
	
			String where = Preference._ID + " = ?";
			String[] whereArgs = { String.valueOf(preference.id) };
			if (db.update(Preference.TABLE_NAME, preference.getContentValues(), where, whereArgs) > 0)
			{
				result = true;
			}
			return result;
		}

		/**
		 * Returns the first row for the key or null; savePreference inserts only when this finds
		 * nothing, so one row per key is kept while saves do not overlap.
		 */
		public Preference getPreference(String key)
		{
			Cursor cursor = null;
			Preference p = null;
			try
			{
				cursor = getPreferenceCursor(key);
				if (cursor != null)
				{
					if (cursor.moveToNext())
					{
						p = new Preference(cursor);
					}
					cursor.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return p;
		}
		
		/**
		 * The key is bound as a selection argument, so it is matched exactly as text, and quotes
		 * or other SQL in it are not run.
		 */
		public Cursor getPreferenceCursor(String key)
		{
			SQLiteDatabase db = getReadableDatabase();
			String selection = Preference.COLUMN_KEY + " = ?";
			String[] where = { key };
			return db.query(Preference.TABLE_NAME, null, selection, where, null, null, null);
		}
	}
}
