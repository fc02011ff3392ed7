/*
 * Formats a millisecond duration as hours:minutes:seconds and drops the leftover milliseconds; for
 * example, 3725500 ms gives 01:02:05. Hours are not capped at 24.
 */
package com.telmera.smartfolio.utils;

public class TimeUtils {

  public static String elapsedTimer(long time_ms) {
    long milliseconds = time_ms % 1000;
    long seconds = time_ms / 1000;
    int lsec = (int) (seconds % 60);
    long minutes = seconds / 60;
    int lmin = (int) (minutes % 60);
    long hours = minutes / 60;
    return String.format("%02d:%02d:%02d", hours, lmin, lsec);
  }
}
