/*
 * Provides a widget slot that shows and switches the preferred mobile access point, as a single
 * shared instance built on AbstractToggleType. addParameters offers an optional list of the
 * device's APNs, keyed by numeric id. getToggle turns the stored id back into APN data and asks
 * Toggles for a toggle bound to that APN, or to null when none applies. The first getValue reads
 * the toggle's state, and the second wraps it through the base class, replacing icon and label
 * only when an APN is chosen. Changes to the preferred-APN content URI trigger refreshes.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.apn.ApnData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.version.toggle.v7.ApnSelectorToggle7;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class ApnSelectorToggleType extends AbstractToggleType<StateData> {

    public static String ID = "APN_SELECTOR_TOGGLE";

    public static ApnSelectorToggleType INSTANCE = new ApnSelectorToggleType();

    private ApnSelectorToggleType() {
        super(ID, R.string.toggle_apn_selector, new IconData("apn_selector", R.drawable.apn_selector));
    }

    @Override
    public Uri[] getEventUris() {
        // Watching the preferred-APN URI makes the slot re-read its state when the active access
        // point is changed outside the widget.
        return new Uri[]{ApnSelectorToggle7.PREFERRED_APN_URI};
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        // The key "state" is shared with getKey, getValue and getToggle, so renaming it here
        // breaks all of them.
        ListParameter apnParam = new ListParameter("state", R.string.param_apn, Parameter.TYPE_OPTIONAL);
        for (ApnData apnData : ApnSelectorToggle7.getApnData(context))
            apnParam.addOption(new ListItem(Long.toString(apnData.id), apnData.apn));
        parameters.addParameter(apnParam);

        addImageParameter(parameters);
        addLabelParameter(parameters, slotData);
    }

    @Override
    public String getKey(Context context, SlotData slotData, WidgetId widgetId, int nb) {
        ParameterValues parameters = slotData.getParameterValues();
        // With no APN chosen, the key falls back to the literal "value", so every slot without a
        // choice shares one key.
        return parameters.getStringParameter("state", "value");
    }

    @Override
    public StateData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
        Toggle toggle = getToggle(context, widgetId, slotData);
        return toggle.getStateData();
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int nb) {
        StateData stateData = (StateData) value;
        ParameterValues parameters = slotData.getParameterValues();

        // The base class builds the generic on/off display first; the APN-specific overrides below
        // only patch that result.
        SlotValue slotValue = super.getValue(context, widgetSettings, slotData, stateData, widgetId, nb);

        String apn = parameters.getStringParameter("state", null);
        // Without a chosen APN, the image and label parameters are ignored and the base icon and
        // label remain.
        if (Utils.notEmpty(apn)) {
            // coalesce keeps the base icon when no custom image parameter is set.
            slotValue.icon = Utils.coalesce(getImageParameter(context, widgetId, parameters), slotValue.icon);
            slotValue.label = getLabelParameter(parameters, slotValue.label);
        }

        return slotValue;
    }

    @Override
    public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
        // apn stays null when slotData is null, no APN was chosen, or the stored id matches no
        // current APN record.
        String apn = null;
        if (slotData != null) {
            ParameterValues parameters = slotData.getParameterValues();
            String apnStr = parameters.getStringParameter("state", null);
            if (Utils.notEmpty(apnStr)) {
                // The id is rebuilt from the record that was found, so a stale stored id yields
                // null rather than being passed on unchanged.
                ApnData apnData = ApnSelectorToggle7.getApnData(context, apnStr);
                if (apnData != null)
                    apn = Long.toString(apnData.id);
            }
        }

        Toggle toggle = Toggles.getApnSelectorToggle(context, apn);
        return toggle;
    }

}
