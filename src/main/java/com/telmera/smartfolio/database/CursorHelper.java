/*
 * Static readers that take one column, by name, from the cursor's current row. Each falls back to
 * the caller's default when the column is absent, and also when the value is null, zero or false.
 */
package com.telmera.smartfolio.database;

import android.database.Cursor;

public class CursorHelper {

    public static final String TAG = CursorHelper.class.getName();

    /**
     * getColumnIndex returns -1 for an unknown column, which skips the read, and a null string
     * from the cell also yields defaultValue.
     */
    public static String getCursorString(Cursor cursor, String column, String defaultValue) {
        int columnIndex = cursor.getColumnIndex(column);
        String columnValue = null;
        if (columnIndex > -1) {
            columnValue = cursor.getString(columnIndex);
        }
        return columnValue == null ? defaultValue : columnValue;
    }

    /**
     * A stored 0 is treated like a missing column: with defaultValue 5, both a stored 0 and an
     * absent column return 5.
     */
    public static int getCursorInteger(Cursor cursor, String column, int defaultValue) {
        int columnValue = 0;
        if (cursor.getColumnIndex(column) > -1) {
            columnValue = cursor.getInt(cursor.getColumnIndex(column));
        }
        return columnValue == 0 ? defaultValue : columnValue;
    }

    public static long getCursorLong(Cursor cursor, String column, long defaultValue) {
        long columnValue = 0;
        if (cursor.getColumnIndex(column) > -1) {
            columnValue = cursor.getLong(cursor.getColumnIndex(column));
        }
        return columnValue == 0 ? defaultValue : columnValue;
    }
    /**
     * Returns true only for a positive stored int and defaultValue otherwise, so with defaultValue
     * true the result is always true.
     */
    public static boolean getCursorBoolean(Cursor cursor, String column, boolean defaultValue) {
        boolean columnValue = false;
        if (cursor.getColumnIndex(column) > -1) {
            if (cursor.getInt(cursor.getColumnIndex(column)) > 0) {
                columnValue = true;
            }
        }
        return columnValue ? columnValue : defaultValue;
    }


}
