/*
 * Declares camcorder settings as strings (file format, frame width, height and rate, and
 * duration), plus PropertyItem rows.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

public interface CamcorderData {

    public String getFileFormat();

    public String getVideoFrameWidth();

    public String getVideoFrameHeight();

    public String getVideoFrameRate();

    public String getDuration();

    public List<PropertyItem> getPropertyItems();

}
