/*
 * Reads battery extras from a stored Intent and converts them into a percentage, text labels, a
 * temperature and a voltage string, plus a list of property rows for display. Each getter reads
 * the intent anew on every call, using -1 or an unknown constant as the default when an extra is
 * absent. getLevelPercent can replace the computed percentage with a value from a sysfs file on
 * one manufacturer's devices. getTemperature scales the raw value by a factor stored in
 * preferences.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.BatteryData;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class BatteryData7 implements BatteryData {

    protected Context context;

    /**
     * Source of every value in this class. Nothing is refreshed, so the values describe the moment
     * this intent was delivered.
     */
    protected Intent intent;

    public BatteryData7(Context context, Intent intent) {
        super();
        this.context = context;
        this.intent = intent;
    }

    /**
     * Raw level in units of getScale, or -1 when the extra is missing.
     */
    protected int getLevel() {
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    /**
     * Maximum level, or -1 when missing. getLevelPercent divides by it only when it is positive.
     */
    protected int getScale() {
        return intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    /**
     * Scales level to 0–100 with rounding. Level 47 of scale 100 gives 47, and level 5 of scale 7
     * gives round(71.43) = 71. A missing level or a non-positive scale leaves -1.
     */
    public int getLevelPercent() {
        int level = getLevel();
        int scale = getScale();
        int levelPercent = -1;
        if (level != -1 && scale > 0)
            levelPercent = Math.round(100f * level / scale);
        if (Build.MANUFACTURER.equalsIgnoreCase("Motorola")) {
            // A missing level stays -1, and -1 % 10 is -1 in Java, so the file is read only for
            // real percentages such as 0, 10 or 50.
            if (levelPercent % 10 == 0) {
                // on Motorola devices a multiple of 10 may be a coarse value; the charge_counter file
                // is used instead when its value is close to the reported one
                try {
                    int levelPercentAccurate =
                            Integer.parseInt(IOUtils.readFileFirstLine(new File(
                                    "/sys/class/power_supply/battery/charge_counter")));
                    // The file value is taken only within 10 points. A reported 50 with a file
                    // value of 53 becomes 53, while 50 with 65 stays 50. A read or parse failure
                    // keeps the reported value.
                    if (Math.abs(levelPercentAccurate - levelPercent) < 10)
                        levelPercent = levelPercentAccurate;
                } catch (Exception ex) {
                    // nothing to do
                }
            }
        }
        return levelPercent;
    }

    /**
     * Maps the health code to localized text. A missing extra counts as unknown, and a code not
     * listed is shown as its number.
     */
    protected CharSequence getHealth() {
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        CharSequence healthString;
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                healthString = context.getText(R.string.unknown);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = context.getText(R.string.battery_health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = context.getText(R.string.battery_health_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = context.getText(R.string.battery_health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = context.getText(R.string.battery_health_over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = context.getText(R.string.battery_health_unspecified_failure);
                break;
            default:
                healthString = Integer.toString(health);
                break;
        }
        return healthString;

    }

    /**
     * A missing extra (-1) shows "-", and 0 shows the localized not-plugged text. AC and USB get
     * their own text, and any other code is shown as its number.
     */
    protected CharSequence getPlugged() {
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        CharSequence pluggedString;
        switch (plugged) {
            case -1:
                pluggedString = "-";
                break;
            case 0:
                pluggedString = context.getText(R.string.battery_plugged_not_plugged);
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                pluggedString = context.getText(R.string.battery_plugged_ac);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                pluggedString = context.getText(R.string.battery_plugged_usb);
                break;
            default:
                pluggedString = Integer.toString(plugged);
                break;
        }
        return pluggedString;

    }

    public int getStatus() {
        return intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    /**
     * Same mapping style as getHealth. A status code outside the five listed cases is shown as its
     * number.
     */
    public CharSequence getStatusString() {
        int status = getStatus();
        CharSequence statusString;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                statusString = context.getText(R.string.unknown);
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusString = context.getText(R.string.battery_status_charging);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusString = context.getText(R.string.battery_status_discharging);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusString = context.getText(R.string.battery_status_not_charging);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusString = context.getText(R.string.battery_status_full);
                break;
            default:
                statusString = Integer.toString(status);
                break;
        }
        return statusString;
    }

    protected String getTechnology() {
        return intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    /**
     * Preference key for a multiplier applied in getTemperature. It is read as a string and parsed
     * on each call.
     */
    protected static String PREF_TEMPERATURE_MUL = "batteryTemperatureMul";

    /**
     * The raw extra is in tenths of a degree and is scaled by the preference factor. A raw 305
     * with factor 1.0 gives 30.5. A factor string that does not parse is logged and treated as 1.
     * A missing extra returns null.
     */
    public Float getTemperature() {
        int value = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        if (value == -1)
            return null;
        else {
            Float factor = null;
            try {
                factor = Float.parseFloat(PreferencesUtil.getString(context, PREF_TEMPERATURE_MUL, "1.0"));
            } catch (Exception ex) {
                Utils.log(ex);
            }
            if (factor == null)
                factor = 1f;
            return factor.floatValue() * value / 10;
        }

    }

    /**
     * Values below 10 are taken as whole volts and larger ones as millivolts. 4 gives "4 V", 4123
     * gives "4123 mV", and a missing extra gives "-".
     */
    public String getVoltage() {
        int value = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        if (value == -1)
            return "-";
        else if (value < 10)
            return value + " V";
        else
            return value + " mV";
    }

    /**
     * Only AC or USB count as external power. A missing extra, 0, or any other plug code gives
     * false.
     */
    public boolean onPower() {
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB);
    }

    /**
     * Level and scale are shown raw, so a missing extra appears as "-1". Temperature may be null
     * here and is passed to StringUtil.getTemperatureString as it is.
     */
    public List<PropertyAdapter.PropertyItem> getPropertyItems() {
        List<PropertyItem> propertyItems = new LinkedList<PropertyItem>();
        new PropertyItem(context, R.string.battery_level).value(Integer.toString(getLevel()))
                .help(R.string.battery_level_help).add(propertyItems);
        new PropertyItem(context, R.string.battery_scale).value(Integer.toString(getScale()))
                .help(R.string.battery_scale_help).add(propertyItems);
        new PropertyItem(context, R.string.battery_health).value(getHealth())
                .help(R.string.battery_health_help).add(propertyItems);
        new PropertyItem(context, R.string.battery_plugged).value(getPlugged())
                .help(R.string.battery_plugged_help).add(propertyItems);
        new PropertyItem(context, R.string.battery_status).value(getStatus())
                .help(R.string.battery_status_help).add(propertyItems);
        new PropertyItem(context, R.string.battery_technology).value(getTechnology())
                .help(R.string.battery_technology_help).add(propertyItems);
        new PropertyItem(context, R.string.battery_temperature).value(
                StringUtil.getTemperatureString(context, getTemperature(), 7))
                .help(R.string.battery_temperature_help).add(propertyItems);
        new PropertyItem(context, R.string.battery_voltage).value(getVoltage())
                .help(R.string.battery_voltage_help).add(propertyItems);
        return propertyItems;
    }

}
