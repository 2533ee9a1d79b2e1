/*
 * Installs itself as the process-wide uncaught exception handler and stores each saved throwable
 * under the app's files/errors directory as a pair: a .error file with the stack text and a .count
 * file with how often it occurred. Each save schedules ErrorSenderService through AlarmManager,
 * carrying the URL and interval. The static send pass posts every stored pair with device details
 * and deletes it. The time of the last send pass is kept in default shared preferences under
 * "ErrorHandler.sent", which both alarmService and send read or write.
 */
package com.norbetra.android.errorhandler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <p>
 * Error handler for Android applications. Catches exceptions thrown by the
 * application, saves them to the file system and can display them through
 * an {@link ErrorDisplayer}.
 * </p><p>
 * It also sends the saved exceptions to a remote server by HTTP POST messages.
 * The device identifier is only sent as a hash.
 * </p>
 */
public class ErrorHandler implements Thread.UncaughtExceptionHandler {

  protected Context context;
  protected ErrorDisplayer errorDisplayer;
  /**
   * Handler that was the default before this one; uncaught exceptions are passed on to it after
   * saving.
   */
  protected Thread.UncaughtExceptionHandler defaultHandler;

  /**
   * Minimum gap between send passes, in milliseconds, added to the last send time to get the alarm
   * time.
   */
  protected long sendingIntervalMs;
  protected String url;
  protected String logTag;

  /**
   * Creates error handler.
   * @param context - current context.
   */
  public ErrorHandler(Context context, ErrorDisplayer errorDisplayer, long sendingIntervalMs, String url, String logTag) {
    this.context = context;
    this.errorDisplayer = errorDisplayer;

    this.sendingIntervalMs = sendingIntervalMs;
    this.url = url;
    this.logTag = logTag;

    // Installs this instance only when the current default is not already an ErrorHandler, so a
    // second instance does not wrap the first; that second instance still keeps the first as its
    // defaultHandler.
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    if (!(defaultHandler instanceof ErrorHandler)) {
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  /**
   * A null throwable is ignored. send only saves to disk and schedules the alarm; the actual
   * upload happens later in send(). show needs an ErrorDisplayer, else nothing is shown.
   */
  public void handle(Throwable e, boolean send, boolean show) {
    if (e != null) {
      // always log error
      log(e);

      if (send) {
        save(e);
      }

      if (show) {
        show(e);
      }
    }
  }

  public void send() throws Exception {
    send(context, sendingIntervalMs, url);
  }

  public List<ErrorData> getErrorsToSend() throws Exception {
    return getErrorsToSend(context);
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    // Saving happens before delegating, so the file is written even if the previous handler ends
    // the process.
    save(e);
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(t, e);
    }
  }

  private void log(Throwable e) {
    Log.e(logTag, e.getMessage(), e);
  }

  private void show(Throwable e) {
    if (errorDisplayer != null) {
      errorDisplayer.display(context, e);
    }
  }

  private void save(Throwable e) {
    try {
      // Uses mkdir, not mkdirs, because the parent files directory belongs to the app and already
      // exists.
      File errorDir = new File(context.getFilesDir(), "errors");
      if (!errorDir.exists()) {
        errorDir.mkdir();
      }

      // build error text
      Writer error = new StringWriter();
      PrintWriter r = new PrintWriter(error);
      Throwable err = e;
      // Appends the trace of the throwable and then of each cause in turn, separated by blank
      // lines.
      while (err != null) {
        err.printStackTrace(r);
        r.append("\n\n");
        err = err.getCause();
      }
      String errorMsg = error.toString();

      // build file name
      int hashCode = errorMsg.hashCode();
      File errorFile = new File(errorDir, hashCode + ".error");
      File countFile = new File(errorDir, hashCode + ".count");

      // The text is written only once per hash; later occurrences only increase the count.
      if (!errorFile.exists()) {
        FileWriter errorFw = new FileWriter(errorFile);
        try {
          errorFw.write(errorMsg);
        } finally {
          errorFw.close();
        }
      }

      int count = 0;
      if (countFile.exists()) {
        count = Integer.parseInt(readFileContent(countFile).trim());
      }
      FileWriter countFw = new FileWriter(countFile);
      try {
        countFw.write(Integer.toString(count + 1));
      } finally {
        countFw.close();
      }

      // Every successful save re-arms the send alarm, replacing any pending one because the
      // PendingIntent is the same.
      alarmService(context, sendingIntervalMs, url);
    } catch (Throwable e2) {
      log(e2);
    }
  }

  protected static void alarmService(Context context, long sendingIntervalMs, String url) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Defaults to 0 when nothing was sent yet, which puts the alarm time far in the past so it
    // fires at once. Example: last send at T with an interval of 3600000 gives an alarm at
    // T+3600000.
    long lastSuccessfullySent = preferences.getLong("ErrorHandler.sent", 0);
    long firstTimeSendingScheduled = lastSuccessfullySent + sendingIntervalMs;

    Intent service = new Intent(context, ErrorSenderService.class);
    service.putExtra(ErrorSenderService.EXTRA_URL, url);
    service.putExtra(ErrorSenderService.EXTRA_INTERVAL, sendingIntervalMs);
    long diff = firstTimeSendingScheduled - System.currentTimeMillis();
    // The logged delay is clamped at 0 because a past alarm time fires immediately.
    Log.i("ErrorHandler", "Schedule service " + Math.max(0,  diff) + " ms later");

    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // Request code 0 and an intent for the same service give the same PendingIntent each time, so
    // set replaces the earlier alarm.
    PendingIntent pendingService = PendingIntent.getService(context, 0, service, 0);
    alarmManager.set(AlarmManager.RTC, firstTimeSendingScheduled, pendingService);
  }


  protected static String readFileContent(File file) throws IOException {
    if (!file.exists()) {
      // A missing file reads as an empty string; for a .count file this would make parseInt fail
      // and the save is abandoned by its catch.
      return "";
    }

    Writer writer = new StringWriter();
    char[] buffer = new char[1024];
    Reader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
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

  protected static List<ErrorData> getErrorsToSend(Context context) throws Exception {
    List<ErrorData> errorsToSend = new LinkedList<ErrorData>();
    File errorDir = new File(context.getFilesDir(), "errors");
    if (errorDir.exists()) {
      // Only .error files are listed; each is paired with the .count file of the same hash,
      // whether or not that file exists.
      File[] errorFiles = errorDir.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
          return filename.endsWith(".error");
        }
      });
      if (errorFiles != null) {
        for (File errorFile : errorFiles) {
          File countFile = new File(errorDir, errorFile.getName().replaceFirst("\\.error", "\\.count"));
          errorsToSend.add(new ErrorData(errorFile, countFile));
        }
      }
    }
    return errorsToSend;
  }

  protected static void send(Context context, long sendingIntervalMs, String url) throws Exception {
    List<ErrorData> errors = getErrorsToSend(context);
    boolean ok = true;
    // With nothing stored, no request is made, but the send time below is still updated.
    if (!errors.isEmpty()) {

      initExtra(context);
      Log.d("ErrorHandler", "Send error logs: " + errors.size());

      ErrorSender sender = new ErrorSender(url);
      try {
        for (ErrorData error : errors) {
          // Without a URL nothing is posted, yet the files are still deleted.
          if (url != null) {
            sender.send(error, extra);
          }
          // Each pair is deleted right after its own post, so on a failure only the pairs not yet
          // sent remain for the retry.
          error.countFile.delete();
          error.errorFile.delete();
        }
      } catch (Throwable t) {
        ok = false;
      }
    }

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor edit = preferences.edit();
    // Written whether or not sending succeeded, so a retry is scheduled one full interval from
    // now.
    edit.putLong("ErrorHandler.sent", System.currentTimeMillis());
    edit.commit();

    if (!ok) {
      Log.i("ErrorHandler", "Sending failed, try again later");
      alarmService(context, sendingIntervalMs, url);
    }
  }

  /**
   * Device and package details built once per process and reused for every post.
   */
  protected static Map<String, String> extra = null;

  protected static void initExtra(Context context) {
    // Filled only once; if a step throws, the map keeps whatever was added so far and is not
    // rebuilt.
    if (extra == null) {
      try {
        extra = new HashMap<String, String>();
        extra.put("build_manufacturer", Build.MANUFACTURER);
        extra.put("build_model", Build.MODEL);
        extra.put("android_version_release", Build.VERSION.RELEASE);
        extra.put("android_version_sdk", Integer.toString(Build.VERSION.SDK_INT));
        extra.put("locale", context.getResources().getConfiguration().locale.toString());

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        extra.put("package_name", packageInfo.packageName);
        extra.put("package_version_name", packageInfo.versionName);
        extra.put("package_version_code", Integer.toString(packageInfo.versionCode));

        StringTokenizer st = new StringTokenizer(readFileContent(new File("/system/build.prop")), "\n");
        while (st.hasMoreTokens()) {
          String line = st.nextToken();
          if (line.startsWith("ro.modversion=")) {
            // 14 is the length of "ro.modversion=", so only the value after the equals sign is
            // stored.
            extra.put("rom", line.substring(14));
          }
        }

        try {
          TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
          String deviceIdString = telephonyManager.getDeviceId();
          // Sends only the hash code of the telephony device ID, falling back to the ANDROID_ID
          // setting when that ID is null or empty; if both are missing, no hash entry is added.
          if ((deviceIdString != null) && (deviceIdString.length() > 0)) {
            extra.put("hash", Integer.toString(deviceIdString.hashCode()));
          } else {
            deviceIdString = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if ((deviceIdString != null) && (deviceIdString.length() > 0)) {
              extra.put("hash", Integer.toString(deviceIdString.hashCode()));
            }
          }
        } catch (Throwable t) {
          Log.e("ErrorHandler", t.getMessage(), t);
        }
      } catch (Throwable t) {
        // ignore
      }
    }
  }
}
