/*
 * Reports battery state, drain or charge current, uptime and the stay-on-while-plugged-in setting.
 * getData reads the sticky battery broadcast and wraps it in a BatteryData7. Current readings go
 * through the shared BatteryCurrentReader. When that class loads, it keeps only those file readers
 * whose file exists, then asks them in a fixed order. Each CurrentReader subclass parses one file
 * layout, and the base class scales the raw number to milliamps and turns any read failure into
 * null.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.BatteryApi;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.elixir.version.data.v7.BatteryData7;
import com.norbetra.android.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;

public class BatteryApi7 implements BatteryApi
{
  protected Context            context;

  protected ContentResolver    resolver;

  public BatteryApi7(Context context)
  {
    super();

    this.context = context;
    this.resolver = context.getContentResolver();
  }

  public BatteryData getData()
  {
    // Registering a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
    // subscribing, so nothing has to be unregistered; if no such broadcast exists yet the caller
    // gets null.
    Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (intent != null)
      return getData(intent);
    else
      return null;
  }

  /**
   * Hook for subclasses that build a different data object from the same intent.
   */
  protected BatteryData getData(Intent intent)
  {
    return new BatteryData7(context, intent);
  }

  /**
   * Performs a full read through every registered reader, so it costs as much as getCurrentInMA.
   */
  public boolean hasCurrentData()
  {
    return BatteryCurrentReader.INSTANCE.hasValue();
  }

  public Integer getCurrentInMA()
  {
    return BatteryCurrentReader.INSTANCE.getValueInMA();
  }

  public String getUptimeStringFromBoot(boolean showSeconds, boolean showHundreds)
  {
    // uptimeMillis stops while the device is in deep sleep, unlike elapsedRealtime used below, so
    // the two strings can differ.
    long uptime = SystemClock.uptimeMillis();
    return StringUtil.getTimeString(context, uptime, showSeconds, showHundreds, false, 3);
  }

  public String getRealUptimeStringFromBoot(boolean showSeconds, boolean showHundreds)
  {
    long uptime = SystemClock.elapsedRealtime();
    return StringUtil.getTimeString(context, uptime, showSeconds, showHundreds, false, 3);
  }

  public CharSequence getStayOnWhilePluggedIn()
  {
    // The default of -1 marks an absent setting and yields null; values 0 to 3 map to string
    // resources and any other value is shown as its number, e.g. 7 gives "7".
    int value = Settings.System.getInt(resolver, Settings.System.STAY_ON_WHILE_PLUGGED_IN, -1);
    CharSequence result = null;
    switch (value)
    {
      case 0 :
        result = context.getText(R.string.battery_stay_on_while_plugged_in_0);
        break;
      case 1 :
        result = context.getText(R.string.battery_stay_on_while_plugged_in_1);
        break;
      case 2 :
        result = context.getText(R.string.battery_stay_on_while_plugged_in_2);
        break;
      case 3 :
        result = context.getText(R.string.battery_stay_on_while_plugged_in_3);
        break;
      case -1 :
        result = null;
        break;
      default :
        result = Integer.toString(value);
        break;
    }

    return result;
  }

  public static abstract class CurrentReader
  {
    protected File file;

    public CurrentReader(String fileName)
    {
      file = new File(fileName);
    }

    /**
     * Magnitudes of 5000 or more are taken as microamps and divided by 1000, truncating toward
     * zero: 450000 gives 450 and -1200000 gives -1200, while 4999 stays 4999. Any exception from
     * readValue, such as a vanished file or unparsable text, yields null so the caller moves on.
     */
    public Integer getValueInMA()
    {
      Integer currentInMA = null;
      try
      {
        Integer current = readValue();
        if (current != null)
        {
          if ((current.intValue() >= 5000) || (current.intValue() <= -5000))
            current = current / 1000;
          currentInMA = current;
        }
      }
      catch (Exception e)
      {
      }

      return currentInMA;
    }

    /**
     * Returns the raw reading, or null when the file holds none; may throw, and getValueInMA
     * absorbs the failure.
     */
    protected abstract Integer readValue() throws Exception;

  }

  public static class CurrentValueReader extends CurrentReader
  {

    public CurrentValueReader(String fileName)
    {
      super(fileName);
    }

    protected Integer readValue() throws Exception
    {
      BufferedReader br = new BufferedReader(new FileReader(file));
      String value;
      try
      {
        // Only the first line is used; an empty file gives null, and non-numeric text throws
        // NumberFormatException, which getValueInMA catches. The reader is closed in finally on
        // both paths.
        value = br.readLine();
      }
      finally
      {
        br.close();
      }

      if (value != null)
        return Integer.parseInt(value.trim());
      else
        return null;
    }

  }

  public static class SMemTextReader extends CurrentReader
  {

    public SMemTextReader(String fileName)
    {
      super(fileName);
    }

    protected Integer readValue() throws Exception
    {
      BufferedReader br = new BufferedReader(new FileReader(file));
      try
      {
        while (true)
        {
          String line = br.readLine();
          if (line == null)
            return null;

          // The number after the first colon of the first line starting with "I_MBAT" is returned;
          // without a colon, indexOf gives -1 and the whole line is parsed, which throws.
          if (line.startsWith("I_MBAT"))
          {
            int pos = line.indexOf(":");
            return new Integer(line.substring(pos + 1).trim());
          }
        }
      }
      finally
      {
        br.close();
      }
    }
  }

  public static class BatteryAttrTextReader extends CurrentReader
  {
    public BatteryAttrTextReader(String fileName)
    {
      super(fileName);
    }

    protected Integer readValue() throws Exception
    {
      BufferedReader br = new BufferedReader(new FileReader(file));
      try
      {
        while (true)
        {
          String line = br.readLine();
          if (line == null)
            return null;

          // A batt_current value of 0 is skipped and scanning continues, so a later line can still
          // supply a reading; the text after the 14-character label is parsed without trimming.
          if (line.contains("batt_current"))
          {
            int pos = line.indexOf("batt_current: ") + 14;
            String valueS = line.substring(pos);
            int value = Integer.parseInt(valueS);
            if (value != 0)
              return value;
          }
          else if (line.contains("batt_discharge_current"))
          {
            // Discharge values are negated, e.g. "batt_discharge_current: 300" gives -300.
            int pos = line.indexOf("batt_discharge_current: ") + 24;
            String valueS = line.substring(pos);
            return Integer.parseInt(valueS) * -1;
          }
        }
      }
      finally
      {
        br.close();
      }
    }
  }

  /**
   * Process-wide singleton; the reader list is static and filled once during class initialization.
   */
  public static class BatteryCurrentReader
  {
    public static BatteryCurrentReader INSTANCE   = new BatteryCurrentReader();

    protected static List<CurrentReader> readers    = new LinkedList<CurrentReader>();

    /**
     * Registration order is the query order, because getValueInMA returns the first nonzero
     * reading.
     */
    static
    {
      addReader(new SMemTextReader("/sys/class/power_supply/battery/smem_text"));
      addReader(new BatteryAttrTextReader("/sys/class/power_supply/battery/batt_attr_text"));
      addReader(new CurrentValueReader("/sys/class/power_supply/battery/batt_current"));
      addReader(new CurrentValueReader("/sys/class/power_supply/battery/current_now"));
      addReader(new CurrentValueReader("/sys/class/power_supply/battery/batt_chg_current"));
      addReader(new CurrentValueReader("/sys/class/power_supply/battery/charger_current"));
      addReader(new CurrentValueReader("/sys/class/power_supply/max17042-0/current_now"));
      addReader(new CurrentValueReader("/sys/class/power_supply/bq27520/current_now"));
      addReader(new CurrentValueReader("/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/ds2746-battery/current_now"));
      addReader(new CurrentValueReader("/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/battery/current_now"));
      addReader(new CurrentValueReader("/sys/devices/platform/ds2784-battery/getcurrent"));
      addReader(new CurrentValueReader("/sys/EcControl/BatCurrent"));
      addReader(new CurrentValueReader("/sys/class/power_supply/battery/current_avg"));
      addReader(new CurrentValueReader("/sys/class/power_supply/fuelgauge/current"));
      addReader(new CurrentValueReader("/sys/class/power_supply/battery_gauge/current_now"));
    }

    protected static void addReader(CurrentReader reader)
    {
      // Existence is checked only at class load, so a file that appears later is never read; each
      // accepted path is logged.
      if (reader.file.exists())
      {
        readers.add(reader);
        Utils.logI("BatteryCurrentReader: " + reader.file.toString());
      }
    }

    public boolean hasValue()
    {
      Integer value = getValueInMA();
      return (value != null);
    }

    public Integer getValueInMA()
    {
      // A zero reading is remembered but scanning continues. Example: the first reader fails
      // (null, skipped), the second returns 0, the third returns -350, and the result is -350. If
      // every working reader returns 0 the result is 0, and with no working reader it is null.
      Integer currValue2 = null;

      for (CurrentReader reader : readers)
      {
        Integer currValue = reader.getValueInMA();
        if (currValue == null)
          continue;

        if (currValue != 0)
          return currValue;
        else
          currValue2 = currValue;
      }

      return currValue2;
    }
  }

}
