/*
 * Runs the logcat command in dump mode and returns its output as one string, as lines, or as
 * parsed binary entries. Every read path builds the command with executeLogcat, drains standard
 * output, then reads standard error and throws an IOException if that text is not empty. The
 * binary path uses the little-endian helpers at the bottom to decode each entry's header.
 */
package com.norbetra.android.logcat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

public class Logcat {

  public static String FORMAT_BRIEF = "brief";
  public static String FORMAT_PROCESS = "process";
  public static String FORMAT_RAW = "raw";
  public static String FORMAT_TAG = "tag";
  public static String FORMAT_TIME = "time";
  public static String FORMAT_THREAD = "thread";
  public static String FORMAT_THREADTIME = "threadtime";

  /**
   * True when the log device file exists and this process can read it, or (since Android 5, where
   * logd replaced the device files) when a logcat command is found on the PATH.
   */
  public boolean isLogAvailable() {
    File mainLog = new File("/dev/log/main");
    if (mainLog.exists() && mainLog.canRead())
      return true;
    // String.valueOf turns a missing PATH into the single entry "null", so the loop still runs
    // without a null check.
    for (String dir : String.valueOf(System.getenv("PATH")).split(File.pathSeparator))
      if (new File(dir, "logcat").canExecute())
        return true;
    return false;
  }

  public String readLogcat(String format, FilterSpecs... specs) throws Exception {
    Process process = executeLogcat(format, specs);
    String logcat = readStreamToString(process.getInputStream());
    // Standard output is read to its end before standard error, and any text on standard error
    // becomes the exception message.
    String error = readStreamToString(process.getErrorStream());
    process.getOutputStream().close();
    process.destroy();
    if (!isEmpty(error)) {
      throw new IOException(error);
    }
    return logcat;
  }

  public List<String> readLogcatLines(String format, FilterSpecs... specs) throws Exception {
    Process process = executeLogcat(format, specs);
    List<String> logcat = readStreamToLines(process.getInputStream());
    String error = readStreamToString(process.getErrorStream());
    process.getOutputStream().close();
    process.destroy();
    if (!isEmpty(error)) {
      throw new IOException(error);
    }
    return logcat;
  }

  public List<LogcatEntry> readLogcatEntries(FilterSpecs... specs) throws Exception {
    Process process = executeLogcat(null, specs);
    List<LogcatEntry> result = new LinkedList<LogcatEntry>();
    InputStream is = process.getInputStream();
    // binary log entries: 20 byte header followed by the payload
    byte[] header = new byte[20];
    // A header shorter than 20 bytes means the stream ended and stops the loop. Fields are
    // little-endian at offsets 0, 4, 8, 12 and 16.
    while (readFully(is, header) == 20) {
      short len = getShort(header, 0);
      int procId = getInt(header, 4);
      int threadId = getInt(header, 8);
      int s = getInt(header, 12);
      int ns = getInt(header, 16);

      // payload: priority byte, zero terminated tag, zero terminated message
      byte[] entry = new byte[len];
      // A payload cut short by the end of the stream is dropped without an entry.
      if (readFully(is, entry) == len) {
        // The priority byte is signed, matching the LogcatEntry constants 2 to 7.
        int prio = entry[0];
        String tag = "";
        String msg = "";
        int offs = 1;
        for (int i = offs; i < entry.length; i++) {
          if (entry[i] == 0) {
            tag = new String(entry, offs, i-offs);
            offs = i + 1;
            break;
          }
        }
        // The message starts after the tag's terminator; if either terminator is missing, that
        // string stays empty.
        for (int i = offs; i < entry.length; i++) {
          if (entry[i] == 0) {
            msg = new String(entry, offs, i-offs);
            break;
          }
        }
        LogcatEntry logcatEntry = new LogcatEntry(procId, threadId, s, ns, prio, tag, msg);
        result.add(logcatEntry);
      }
    }
    is.close();
    process.getOutputStream().close();
    String error = readStreamToString(process.getErrorStream());
    process.destroy();
    if (!isEmpty(error)) {
      throw new IOException(error);
    }
    return result;
  }

  private static Process executeLogcat(String format, FilterSpecs... specs) throws IOException {
    List<String> command = new LinkedList<String>();
    command.add("logcat");
    command.add("-d");
    // A null format selects binary output, which only readLogcatEntries parses; the -d flag makes
    // logcat dump the buffer and exit instead of waiting.
    if (format != null) {
      command.add("-v");
      command.add(format);
    } else {
      command.add("-B");
    }
    for (FilterSpecs spec : specs) {
      command.add(spec.toString());
    }
    return Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
  }

  private static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /**
   * Loops because a single read may return fewer bytes than asked; returns less than the buffer
   * length only when the stream ends first.
   */
  private static int readFully(InputStream is, byte[] buffer) throws IOException {
    int total = 0;
    while (total < buffer.length) {
      int n = is.read(buffer, total, buffer.length - total);
      if (n < 0) {
        break;
      }
      total += n;
    }
    return total;
  }

  private static String readStreamToString(InputStream is) throws IOException {
    if (is != null) {
      Writer writer = new StringWriter();
      char[] buffer = new char[1024];
      Reader reader = null;
      try {
        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        int n;
        while ((n = reader.read(buffer)) != -1) {
          writer.write(buffer, 0, n);
        }
        writer.close();
      } finally {
        reader.close();
      }
      return writer.toString();
    }
    return "";
  }

  private static List<String> readStreamToLines(InputStream is) throws IOException {
    List<String> lines = new LinkedList<String>();
    if (is != null) {
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
          lines.add(line);
        }
      } finally {
        reader.close();
      }
    }
    return lines;
  }

  private static short getShortValue(byte a, byte b) {
    // Little-endian: the second byte is the high one, so bytes 0x34 and 0x12 give 0x1234.
    return (short)((b & 0xff) << 8 | (a & 0xff));
  }

  private static short getShort(byte[] buffer, int pos) {
    return getShortValue(buffer[pos], buffer[pos+1]);
  }

  private static int getIntValue(short a, short b) {
    // Combines two 16-bit halves with the second as the high half, giving a 32-bit little-endian
    // value from four bytes.
    return ((b & 0xffff) << 16) | ((a & 0xffff) & 0xffff);
  }

  private static int getInt(byte[] buffer, int pos) {
    return getIntValue(getShort(buffer, pos), getShort(buffer, pos + 2));
  }

}
