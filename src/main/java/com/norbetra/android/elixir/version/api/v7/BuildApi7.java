/*
 * Supplies device build information from android.os.Build. Fields present at this level are read
 * directly, while the bootloader, second ABI, hardware, radio and serial getters return null and
 * can be overridden. getPropertyItems builds the display rows in a fixed order: each row gets a
 * label resource, a value and a help resource through chained calls that end by appending it to
 * the list. The listing reads those values through the getters, so an override changes the listing
 * without touching it.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.os.Build;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.api.BuildApi;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BuildApi7 implements BuildApi
{
  protected Context context;

  public BuildApi7(Context context)
  {
    this.context = context;
  }

  /**
   * Returns null in this class; getPropertyItems reads this value through the getter, so a
   * subclass override fills the row.
   */
  public String getBootloader()
  {
    return null;
  }

  public String getCpuAbi2()
  {
    return null;
  }

  public String getHardware()
  {
    return null;
  }

  public String getManufacturer()
  {
    return Build.MANUFACTURER;
  }

  public String getModel()
  {
    return Build.MODEL;
  }

  public String getRadio()
  {
    return null;
  }

  public String getSerial()
  {
    return null;
  }

  /**
   * SDK_INT rendered in decimal, e.g. 7 gives "7".
   */
  public String getSdkVersion()
  {
    return Integer.toString(Build.VERSION.SDK_INT);
  }

  public String getTime()
  {
    // Build.TIME is milliseconds since the epoch, formatted with the device's default locale and
    // time zone.
    return new Date(Build.TIME).toLocaleString();
  }

  public String getVersionRelease()
  {
    return Build.VERSION.RELEASE;
  }

  /**
   * Rows appear in the order they are added; setLong is applied only to the display, host and
   * incremental-version rows.
   */
  public List<PropertyItem> getPropertyItems(boolean sensitive)
  {
    List<PropertyItem> items = new LinkedList<PropertyItem>();

    new PropertyItem(context, R.string.build_board).value(Build.BOARD).help(R.string.build_board_help).add(items);
    new PropertyItem(context, R.string.build_bootloader).value(getBootloader()).help(R.string.build_bootloader_help).add(items);
    new PropertyItem(context, R.string.build_brand).value(Build.BRAND).help(R.string.build_brand_help).add(items);
    new PropertyItem(context, R.string.build_cpu_abi).value(Build.CPU_ABI).help(R.string.build_cpu_abi_help).add(items);
    new PropertyItem(context, R.string.build_cpu_abi2).value(getCpuAbi2()).help(R.string.build_cpu_abi2_help).add(items);
    new PropertyItem(context, R.string.build_device).value(Build.DEVICE).help(R.string.build_device_help).add(items);
    new PropertyItem(context, R.string.build_display).value(Build.DISPLAY).help(R.string.build_display_help).setLong().add(items);
    new PropertyItem(context, R.string.build_hardware).value(getHardware()).help(R.string.build_hardware_help).add(items);
    new PropertyItem(context, R.string.build_host).value(Build.HOST).help(R.string.build_host_help).setLong().add(items);
    new PropertyItem(context, R.string.build_id).value(Build.ID).help(R.string.build_id_help).add(items);
    new PropertyItem(context, R.string.build_manufacturer).value(getManufacturer()).help(R.string.build_manufacturer_help).add(items);
    new PropertyItem(context, R.string.build_model).value(getModel()).help(R.string.build_model_help).add(items);
    new PropertyItem(context, R.string.build_product).value(Build.PRODUCT).help(R.string.build_product_help).add(items);
    new PropertyItem(context, R.string.build_radio).value(getRadio()).help(R.string.build_radio_help).add(items);
    new PropertyItem(context, R.string.build_sdk_version).value(getSdkVersion()).help(R.string.build_sdk_version_help).add(items);
    // The serial row is added only when sensitive is true; every other row is always present.
    if (sensitive)
      new PropertyItem(context, R.string.build_serial).value(getSerial()).help(R.string.build_serial_help).add(items);
    new PropertyItem(context, R.string.build_tags).value(Build.TAGS).help(R.string.build_tags_help).add(items);
    new PropertyItem(context, R.string.build_time).value(getTime()).help(R.string.build_time_help).add(items);
    new PropertyItem(context, R.string.build_type).value(Build.TYPE).help(R.string.build_type_help).add(items);
    new PropertyItem(context, R.string.build_user).value(Build.USER).help(R.string.build_user_help).add(items);
    new PropertyItem(context, R.string.build_version).value(getVersionRelease()).help(R.string.build_version_help).add(items);
    new PropertyItem(context, R.string.build_version_codename).value(Build.VERSION.CODENAME).help(R.string.build_version_codename_help).add(items);
    new PropertyItem(context, R.string.build_version_incremental).value(Build.VERSION.INCREMENTAL).help(R.string.build_version_incremental_help).setLong().add(items);

    return items;
  }

}
