/*
 * Carries a float x and y position, an ImageView, a stop flag and a text to send as one event
 * object. The setters change this instance and return it, so calls can be chained.
 */
package com.telmera.smartfolio.model.eventsBus.contacts;

import android.widget.ImageView;

public class ContactsSingleAnimationBusEvent {

    private float x ;
    private float  y ;
    private ImageView mEmojy ;
    private boolean stopAnim ;
    private String mTextToSend ;

    /**
     * Keeps the ImageView by reference rather than copying it, and stores the text argument as
     * mTextToSend.
     */
    public ContactsSingleAnimationBusEvent(float x,float  y, ImageView mEmojy, boolean stopAnim,String txt) {
        this.x = x;
        this.y = y;
        this.mEmojy = mEmojy;
        this.stopAnim=stopAnim;
        this.mTextToSend = txt ;
    }

    public String getmTextToSend() {
        return mTextToSend;
    }

    /**
     * Changes the text on this same instance, so every holder of the event sees the new value.
     */
    public ContactsSingleAnimationBusEvent setmTextToSend(String mTextToSend) {
        this.mTextToSend = mTextToSend;
        return this;
    }

    public boolean isStopAnim() {
        return stopAnim;
    }

    /**
     * Changes only the stop flag and returns the same event for chaining.
     */
    public ContactsSingleAnimationBusEvent setStopAnim(boolean stopAnim) {
        this.stopAnim = stopAnim;
        return this;
    }

    public float getX() {
        return x;
    }

    /**
     * Like setY, this changes one coordinate and keeps the view, flag and text as they are.
     */
    public ContactsSingleAnimationBusEvent setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public ContactsSingleAnimationBusEvent setY(float y) {
        this.y = y;
        return this;
    }

    public ImageView getmEmojy() {
        return mEmojy;
    }

    public ContactsSingleAnimationBusEvent setmEmojy(ImageView mEmojy) {
        this.mEmojy = mEmojy;
        return this;
    }
}
