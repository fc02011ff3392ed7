/*
 * Carries one int call state. setCallState changes it in place and returns the same event, so
 * calls can be chained.
 */
package com.telmera.smartfolio.model.eventsBus.calls;

public class CallStateEventBus {
    private int callState;

    public  CallStateEventBus(int callState) {
        this.callState = callState;
    }

    public int getCallState() {
        return callState;
    }

    public CallStateEventBus setCallState(int callState) {
        this.callState = callState;
        return this;
    }
}
