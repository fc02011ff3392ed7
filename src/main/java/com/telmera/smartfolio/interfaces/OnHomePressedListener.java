/*
 * Callback contract separating a short home press from a long home press.
 */
package com.telmera.smartfolio.interfaces;

public interface OnHomePressedListener {

    public void onHomeLongPressed();

    public void onHomePressed();
}
