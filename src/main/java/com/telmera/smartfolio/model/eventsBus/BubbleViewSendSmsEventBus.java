/*
 * Carries a sent flag and a text string together as one event object. Both are fixed at
 * construction and exposed only through getters.
 */
package com.telmera.smartfolio.model.eventsBus;

public class BubbleViewSendSmsEventBus {

    private boolean isSent;
    private String mText;

    public BubbleViewSendSmsEventBus(boolean isSent,String text){
        this.isSent = isSent ;
        this.mText = text;
    }

    public boolean isSent() {
        return isSent;
    }

    public String getmText() {
        return mText;
    }
}
