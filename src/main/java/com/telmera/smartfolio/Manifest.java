/*
 * Holds the custom HALL_CHANGE permission name as a code constant.
 */
package com.telmera.smartfolio;

public final class Manifest {
    public static final class permission {
        public static final String HALL_CHANGE = "com.tinno.leather.permission.HALL_CHANGE";
    }
}
