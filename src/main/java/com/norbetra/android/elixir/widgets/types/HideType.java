/*
 * Defines a slot type that hides its slot. It loads no data and offers an optional label. It
 * renders with an empty label, its own hide icon and no pending intent.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;

public class HideType extends SlotType<Void> {

    public static String ID = "HIDE";

    public static HideType INSTANCE = new HideType();

    private HideType() {
        super(ID, R.string.slottype_hide, new IconData(null, R.drawable.hide));
    }

    @Override
    public int getLabelType(WidgetSettings widgetSettings) {
        return LABEL_OPTIONAL;
    }

    @Override
    public boolean canBeUsedInDefault(Context context) {
        // Returns false for every context, as EmptyType does.
        return false;
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData();
    }

    @Override
    public Void getValue(Context context, WidgetId widgetId, SlotData slotData,
            Object alreadyDownloadedValue) {
        // Nothing is loaded; the value is always null.
        return null;
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
            Object data, WidgetId widgetId, int slotId) {
        // Renders an empty label and the type's own hide icon, passes null for both the pending
        // intent and the label color, and ignores data and all parameters.
        return new SlotValue("", icon, null, "", null);
    }

}
