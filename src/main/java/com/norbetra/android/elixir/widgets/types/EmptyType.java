/*
 * Provides a placeholder slot with no data of its own: it loads nothing and renders whatever
 * label, image and on-click action the user configured. Without that configuration it falls back
 * to an empty label, the empty drawable and a widget update.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class EmptyType extends SlotType<Void> {

    public static String ID = "EMPTY";

    public static EmptyType INSTANCE = new EmptyType();

    private EmptyType() {
        // The icon shown for this type is empty_edit, which differs from the empty drawable used
        // when the slot is rendered.
        super(ID, R.string.slottype_empty, new IconData(null, R.drawable.empty_edit));
    }

    @Override
    public int getLabelType(WidgetSettings widgetSettings) {
        return LABEL_OPTIONAL;
    }

    @Override
    public boolean canBeUsedInDefault(Context context) {
        // Returns false whatever the context.
        return false;
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        addOnClickParameter(parameters);
        addImageParameter(parameters);
        addLabelParameter(parameters, slotData);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData();
    }

    @Override
    public Void getValue(Context context, WidgetId widgetId, SlotData slotData,
            Object alreadyDownloadedValue) {
        // There is nothing to load, so the value is always null and the rendering getValue ignores
        // its data argument.
        return null;
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
            Object data, WidgetId widgetId, int slotId) {
        ParameterValues parameterValues = slotData.getParameterValues();
        // An unset label becomes the empty string.
        CharSequence label = getLabelParameter(parameterValues, "");
        // The configured on-click action comes first, with a freshly built UpdateWidgetAction as
        // the final candidate.
        WidgetAction widgetAction = Utils.coalesce(new WidgetAction[] { getOnClickParameter(parameterValues), new UpdateWidgetAction() });
        PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotId);

        // A user-chosen image comes first, then the plain empty drawable; the label is passed both
        // as the CharSequence and as its String form.
        return new SlotValue(label, Utils.coalesce(new IconData[] { getImageParameter(context, widgetId, parameterValues), new IconData(null, R.drawable.empty) }), pendingIntent, label.toString(),
                getLabelColorParameter(parameterValues));
    }

}
