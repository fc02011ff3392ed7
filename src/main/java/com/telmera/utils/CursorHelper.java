/*
 * Reads a named column from the cursor's current row and returns a caller-supplied default
 * whenever the column is missing. The default also replaces a null result, and in the numeric and
 * boolean readers it replaces a zero or false result. For those readers, a stored 0 or false
 * cannot be told apart from a missing column. logCursor writes the row count and the current row's
 * values to the log.
 */
package com.telmera.utils;

import android.database.Cursor;

public class CursorHelper {
    private static final String TAG = "CursorHelper";

    public static byte[] getCursorBlob(Cursor cursor, String columnName, byte[] defaultValue){
        byte[] result = null;
        if(cursor.getColumnIndex(columnName) > -1) result = cursor.getBlob(cursor.getColumnIndex(columnName));
        // Both a missing column and a null blob give the default.
        if(result == null ) result = defaultValue;
        return result;
    }

    public static String getCursorString(Cursor cursor, String columnName, String defaultValue){
        String result = null;
        if(cursor.getColumnIndex(columnName) > -1) result = cursor.getString(cursor.getColumnIndex(columnName));

        if(result == null ) result = defaultValue;
        return result;
    }

    public static int getCursorInteger(Cursor cursor, String columnName, int defaultValue){
        int result = 0;
        if(cursor.getColumnIndex(columnName) > -1) result = cursor.getInt(cursor.getColumnIndex(columnName));

        // Any stored 0 is replaced too; for example, a stored 0 with defaultValue 5 returns 5, so
        // only nonzero values pass through.
        if(result == 0 ) result = defaultValue;
        return result;
    }

    public static long getCursorLong(Cursor cursor, String columnName, long defaultValue){
        long result = 0;
        if(cursor.getColumnIndex(columnName) > -1) result = cursor.getLong(cursor.getColumnIndex(columnName));

        if(result == 0 ) result = defaultValue;
        return result;
    }

    public static double getCursorDouble(Cursor cursor, String columnName, double defaultValue){
        double result = 0d;
        if(cursor.getColumnIndex(columnName) > -1) result = cursor.getDouble(cursor.getColumnIndex(columnName));

        if(result == 0d ) result = defaultValue;
        return result;
    }

    public static boolean getCursorBoolean(Cursor cursor, String columnName, boolean defaultValue){
        boolean result = false;
        // Any integer above 0 counts as true.
        if(cursor.getColumnIndex(columnName) > -1) result = cursor.getInt(cursor.getColumnIndex(columnName)) > 0;
        // Since false is replaced by the default, a default of true makes this method return true
        // for every row.
        if(!result) result = defaultValue;
        return result;
    }

    public static void logCursor(Cursor c){
        if(c != null){
            LogUtil.d(TAG, "Cursor count:"+c.getCount());
            for(int i =0; i < c.getColumnCount(); i++){
                // The values come from the cursor's current position, so the cursor must already
                // be moved onto a row.
                LogUtil.d(TAG, "Column " + c.getColumnName(i) + " : " + c.getString(i));
            }
        }
    }
}
