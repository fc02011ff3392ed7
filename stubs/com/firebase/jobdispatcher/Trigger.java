// Stand-in for Firebase JobDispatcher's Trigger, not served here: an execution window in seconds.
package com.firebase.jobdispatcher;

public class Trigger {
    final int mWindowStart;
    final int mWindowEnd;

    private Trigger(int windowStart, int windowEnd) {
        mWindowStart = windowStart;
        mWindowEnd = windowEnd;
    }

    /**
     * Takes any window unchecked, while the library throws on inverted windows.
     */
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
