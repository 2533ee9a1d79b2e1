/*
 * Declares camera details as strings (focus length, picture sizes, maximum zoom), a boxed Boolean
 * zoom-support flag that can hold null, and PropertyItem rows.
 */
package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

public interface CameraData {

    public String getFocusLength();

    public String getMaxSupportedPictureSize();

    public String getPictureSize();

    public Boolean getZoomSupported();

    public String getMaxSupportedZoom();

    public List<PropertyItem> getPropertyItems();

}
