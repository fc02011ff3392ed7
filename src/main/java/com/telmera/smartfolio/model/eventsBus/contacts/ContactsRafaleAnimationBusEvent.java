/*
 * Carries a screen position as float x and y, an ImageView, a stop flag and a text string as one
 * event object. Every setter changes this instance and returns it, so calls can be chained.
 */
package com.telmera.smartfolio.model.eventsBus.contacts;

import android.widget.ImageView;

public class ContactsRafaleAnimationBusEvent {

    private float x ;
    private float  y ;
    private ImageView mEmojy ;
    private boolean stopAnim ;
    private String mEmojyText ;

    /**
     * Stores the given ImageView reference itself, so the event keeps that view reachable for as
     * long as the event object is held.
     */
    public ContactsRafaleAnimationBusEvent(float x,float  y, ImageView mEmojy, boolean stopAnim,String emojyText) {
        this.x = x;
        this.y = y;
        this.mEmojy = mEmojy;
        this.stopAnim=stopAnim;
        this.mEmojyText = emojyText ;
    }

    public String getmEmojyText() {
        return mEmojyText;
    }

    /**
     * Changes the event in place rather than making a new one, so every holder of this instance
     * sees the new text.
     */
    public ContactsRafaleAnimationBusEvent setmEmojyText(String mEmojyText) {
        this.mEmojyText = mEmojyText;
        return this;
    }

    public boolean isStopAnim() {
        return stopAnim;
    }

    /**
     * Changes the stop flag on this same instance, so any holder of the event sees the new value.
     */
    public ContactsRafaleAnimationBusEvent setStopAnim(boolean stopAnim) {
        this.stopAnim = stopAnim;
        return this;
    }

    public float getX() {
        return x;
    }

    /**
     * Like setY, this changes only this coordinate and keeps the ImageView and text as they are.
     */
    public ContactsRafaleAnimationBusEvent setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public ContactsRafaleAnimationBusEvent setY(float y) {
        this.y = y;
        return this;
    }

    public ImageView getmEmojy() {
        return mEmojy;
    }

    public ContactsRafaleAnimationBusEvent setmEmojy(ImageView mEmojy) {
        this.mEmojy = mEmojy;
        return this;
    }
}
