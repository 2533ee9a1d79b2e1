/*
 * Holds one decoded binary logcat record: process and thread IDs, a seconds and nanoseconds
 * timestamp, a numeric priority, the tag and the message. It offers level tests against fixed
 * priority numbers and a one-line text form for display.
 */
package com.norbetra.android.logcat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatEntry {

  /**
   * A single formatter shared by every entry, showing only the time of day in milliseconds.
   */
  public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

  /**
   * Priority values 2 to 7 line up with the level letters V, D, I, W, E and F in FilterSpecs.
   */
  public static int PRIORITY_FATAL = 7;

  public static int PRIORITY_ERROR = 6;

  public static int PRIORITY_WARNING = 5;

  public static int PRIORITY_INFORMATIONAL = 4;

  public static int PRIORITY_DEBUG = 3;

  public static int PRIORITY_VERBOSE = 2;

  protected int pid;
  protected int threadId;
  protected int timeSeconds;
  protected int timeNanoSeconds;
  protected int priority;
  protected String tag;
  protected String message;

  public LogcatEntry(int pid, int threadId, int timeSeconds, int timeNanoSeconds, int priority, String tag, String message) {
    super();
    this.pid = pid;
    this.threadId = threadId;
    this.timeSeconds = timeSeconds;
    this.timeNanoSeconds = timeNanoSeconds;
    this.priority = priority;
    this.tag = tag;
    this.message = message;
  }

  public int getPid() {
    return pid;
  }

  public int getThreadId() {
    return threadId;
  }

  public int getTimeSeconds() {
    return timeSeconds;
  }

  public Date getDate() {
    // Converts to milliseconds with long arithmetic so large second counts do not overflow.
    // Example: 10 seconds and 250000000 nanoseconds give 10250 ms.
    return new Date(timeSeconds * 1000L + timeNanoSeconds / 1000000L);
  }

  public int getTimeNanoSeconds() {
    return timeNanoSeconds;
  }

  public int getPriority() {
    return priority;
  }

  public String getTag() {
    return tag;
  }

  public String getMessage() {
    return message;
  }

  public boolean isFatal() {
    return priority == PRIORITY_FATAL;
  }

  public boolean isError() {
    return priority == PRIORITY_ERROR;
  }

  public boolean isWarning() {
    return priority == PRIORITY_WARNING;
  }

  public boolean isInformational() {
    return priority == PRIORITY_INFORMATIONAL;
  }

  public boolean isDebug() {
    return priority == PRIORITY_DEBUG;
  }

  public boolean isVerbose() {
    return priority == PRIORITY_VERBOSE;
  }

  /**
   * Produces "HH:mm:ss.SSS <pid>[tag]: message", with surrounding whitespace removed from the
   * message.
   */
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(DATE_FORMAT.format(getDate())).append(" ");
    result.append("<").append(pid).append(">");
    result.append("[" + tag + "]: ");
    result.append(message.trim());
    return result.toString();
  }
}
