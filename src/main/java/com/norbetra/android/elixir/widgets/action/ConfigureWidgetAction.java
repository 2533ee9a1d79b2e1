/*
 * Opens the configuration screen for a widget's type, either at once through execute or later
 * through a PendingIntent tied to one widget slot. Both paths get the intent from the widget
 * type's getConfigureIntent, passing the widget's numeric id. The action has no fields, so the
 * Parcelable and Stringizable paths write nothing and each creator builds a fresh instance.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.ImageData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;

/**
 * The action to open the corresponding configuration screen for the widget.
 */
public class ConfigureWidgetAction extends WidgetAction {

    @Override
    public TextData getLabel() {
        return new TextData(R.string.action_configure_widget);
    }

    @Override
    public ImageData getImage(Context context) {
        return new ImageData(R.drawable.empty);
    }

    @Override
    public void execute(Context context, WidgetId widgetId) {
        // With a null widget id there is no type to ask for an intent, so execute does nothing.
        if (widgetId != null) {
            Intent intent = widgetId.getType().getConfigureIntent(context, widgetId.getId());
            context.startActivity(intent);
        }
    }

    @Override
    public PendingIntent generatePendingIntent(Context context, WidgetId widgetId, int slotIndex) {
        Intent intent = widgetId.getType().getConfigureIntent(context, widgetId.getId());
        // The request code comes from the widget id and slot index. Android treats PendingIntents
        // with an equal request code and an equal intent as one, so different codes let each slot
        // keep its own.
        return PendingIntent.getActivity(context, WidgetUtil.generateRequestCode(widgetId, slotIndex), intent, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * writeToParcel writes nothing, so createFromParcel reads nothing and just returns a new
     * action.
     */
    public static final Parcelable.Creator<ConfigureWidgetAction> CREATOR = new Parcelable.Creator<ConfigureWidgetAction>() {
        @Override
        public ConfigureWidgetAction createFromParcel(Parcel in) {
            return new ConfigureWidgetAction();
        }

        @Override
        public ConfigureWidgetAction[] newArray(int size) {
            return new ConfigureWidgetAction[size];
        }
    };

    @Override
    public void writeToWriter(StringizableWriter dest) {
    }

    /**
     * Counterpart of CREATOR for the string form made by StringizableWriter; it reads nothing from
     * the reader.
     */
    public static final Stringizable.Creator<ConfigureWidgetAction> SCREATOR = new Stringizable.Creator<ConfigureWidgetAction>() {
        @Override
        public ConfigureWidgetAction createFromReader(StringizableReader in) {
            return new ConfigureWidgetAction();
        }

        @Override
        public ConfigureWidgetAction[] newArray(int size) {
            return new ConfigureWidgetAction[size];
        }
    };

}
