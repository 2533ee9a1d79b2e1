/*
 * Holds one logcat filter argument, a tag and a level letter, and renders it in the "tag:level"
 * form that Logcat passes on the command line.
 */
package com.norbetra.android.logcat;

public class FilterSpecs {

  public static String TAG_ALL = "*";

  public static String LEVEL_FATAL = "F";
  public static String LEVEL_ERROR = "E";
  public static String LEVEL_WARNING = "W";
  public static String LEVEL_INFORMATIONAL = "I";
  public static String LEVEL_DEBUG = "D";
  public static String LEVEL_VERBOSE = "V";

  protected String tag;
  protected String level;

  public FilterSpecs(String tag, String level) {
    this.tag = tag;
    this.level = level;
  }

  public String getTag() {
    return this.tag;
  }

  public String getLevel() {
    return this.level;
  }

  public String toString() {
    // Example: new FilterSpecs(TAG_ALL, LEVEL_ERROR) gives "*:E".
    return tag + ":" + level;
  }

}
