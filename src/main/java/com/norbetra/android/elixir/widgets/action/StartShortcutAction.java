/*
 * Widget action that launches a shortcut picked through its single mandatory "shortcut" parameter.
 * When set, the stored ShortcutValue supplies the name, icon and intent. When unset, a fixed label
 * and icon are shown and the state text is always empty. Unlike the broadcast-based actions,
 * generatePendingIntent wraps the shortcut's own intent as an activity PendingIntent. execute
 * starts that same intent directly from the given context.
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
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.ShortcutParameter;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.IntentUtils;

public class StartShortcutAction extends WidgetAction {

    public static String SERIALIZABLE_TYPE = "startShortcutAction";

    public StartShortcutAction() {
        super();
    }

    public StartShortcutAction(StringizableReader reader) {
        super(reader);
    }

    public StartShortcutAction(Parcel parcel) {
        super(parcel);
    }

    protected boolean isSet() {

        // True only once a value is stored under "shortcut"; label, icon, intent and availability
        // branch on this.
        return (getShortcut() != null);

    }

    protected ShortcutValue getShortcut() {

        // The key must match the one declared in getParameters.
        return parameterValues.getParameter("shortcut");

    }

    @Override
    public TextData getLabel() {

        if (isSet())
            return new TextData(getShortcut().getName());
        else
            return new TextData(R.string.action_start_shortcut);

    }

    @Override
    public ImageData getImage(Context context) {

        if (isSet())
            return getShortcut().getImageData(context);
        else
            return new ImageData(R.drawable.shortcut);

    }

    @Override
    public TextData getStateText(Context context) {

        return new TextData("");

    }

    /**
     * Null when no shortcut is chosen; execute and generatePendingIntent pass this value on
     * without checking, so they expect a set action.
     */
    protected Intent getIntent() {

        if (isSet())
            return getShortcut().getIntent();
        else
            return null;

    }

    @Override
    public boolean isAvailable(Context context) {

        // A set shortcut counts as available only if some activity resolves its intent; an unset
        // one reports true.
        if (isSet())
            return IntentUtils.hasActivity(context, getIntent());
        else
            return true;

    }

    @Override
    public void execute(Context context, WidgetId widgetId) {

        // When context is not an Activity, Android requires the intent to carry
        // FLAG_ACTIVITY_NEW_TASK to start it.
        context.startActivity(getIntent());

    }

    @Override
    public PendingIntent generatePendingIntent(Context context,
            WidgetId widgetId, int realCols) {

        // The request code comes from the widget id and column count, so each widget cell gets its
        // own PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
        int requestCode = WidgetUtil.generateRequestCode(widgetId, realCols);
        return PendingIntent.getActivity(context, requestCode, getIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);

    }

    @Override
    public Parameters getParameters(Context context) {

        // Shortcut is the only parameter, and it is mandatory.
        return new Parameters(new ShortcutParameter("shortcut", R.string.param_shortcut,
                Parameter.TYPE_MANDATORY));

    }

    @Override
    public String getSerializeType() {

        return SERIALIZABLE_TYPE;

    }

    /**
     * Rebuilds from a Parcel via the Parcel constructor.
     */
    public static final Parcelable.Creator<StartShortcutAction> CREATOR = new Parcelable.Creator<StartShortcutAction>() {

        @Override
        public StartShortcutAction createFromParcel(Parcel source) {
            return new StartShortcutAction(source);
        }

        @Override
        public StartShortcutAction[] newArray(int size) {
            return new StartShortcutAction[size];
        }

    };

    /**
     * Rebuilds from the string form via the StringizableReader constructor.
     */
    public static final Stringizable.Creator<StartShortcutAction> SCREATOR = new Stringizable.Creator<StartShortcutAction>() {

        @Override
        public StartShortcutAction createFromReader(StringizableReader reader) {
            return new StartShortcutAction(reader);
        }

        @Override
        public StartShortcutAction[] newArray(int size) {
            return new StartShortcutAction[size];
        }

    };

}
