/*
 * Carries one int theme value. The constructor takes it as position and getCurrentTheme returns
 * it.
 */
package com.telmera.smartfolio.model.eventsBus;

public class ThemeChangeBusEvent {

    private int mCurrentTheme;

    public ThemeChangeBusEvent(int position){
        this.mCurrentTheme = position;
    }

    public int getCurrentTheme() {
        return mCurrentTheme;
    }

}
