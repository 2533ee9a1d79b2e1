package com.norbetra.android.elixir.version.data;

import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;

import java.util.List;

/**
 * Exposes the range type as text, plus the details as PropertyItem rows.
 */
public interface MotionRangeData {

    public CharSequence getType();

    public List<PropertyItem> getPropertyItems();

}
