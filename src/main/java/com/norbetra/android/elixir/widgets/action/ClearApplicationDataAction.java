/*
 * Widget action that wipes the chosen app's data by running "pm clear" with its package name
 * through IOUtil on a background thread. The second argument, true, is the same flag that
 * ExecuteShellCommandAction fills from its su setting. A widget tap does not call execute
 * directly. It fires a broadcast PendingIntent built by
 * GlobalBroadcastReceiver.createExecuteActionIntent with this action and the widget id. The action
 * can be rebuilt from a Parcel or a StringizableReader.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.TextData;

public class ClearApplicationDataAction extends AbstractApplicationAction {

    /**
     * Returned by getSerializeType as this class's tag; keep it distinct from the other actions'
     * tags.
     */
    public static String SERIALIZABLE_TYPE = "clearApplicationDataAction";

    public ClearApplicationDataAction() {
        super();
    }

    public ClearApplicationDataAction(StringizableReader reader) {
        super(reader);
    }

    public ClearApplicationDataAction(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getActionNameRes() {

        return R.string.action_clear_application_data;

    }

    @Override
    public TextData getStateText(Context context) {

        return new TextData(R.string.action_clear_application_data_state);

    }

    @Override
    public void execute(Context context, WidgetId widgetId) {

        // An action with no app chosen does nothing when triggered.
        if (isSet()) {

            StartApplicationWidgetAction app = getApplication();
            // The package name is appended as is, so "com.example.app" becomes the command line
            // "pm clear com.example.app".
            IOUtil.executeProcessOnBackgroundThread(context, true, "pm clear "
                    + app.packageName, true);

        }

    }

    @Override
    public PendingIntent generatePendingIntent(Context context,
            WidgetId widgetId, int realCols) {

        // The request code depends on both the widget and its column count; with
        // FLAG_UPDATE_CURRENT, a PendingIntent that already exists for the same code and intent
        // gets its extras replaced rather than duplicated.
        int requestCode = WidgetUtil.generateRequestCode(widgetId, realCols);
        return PendingIntent.getBroadcast(context, requestCode,
                GlobalBroadcastReceiver.createExecuteActionIntent(context, this, widgetId),
                PendingIntent.FLAG_UPDATE_CURRENT);

    }

    @Override
    public String getSerializeType() {

        return SERIALIZABLE_TYPE;

    }

    /**
     * Rebuilds the action through the Parcel constructor, so field reading stays in WidgetAction.
     */
    public static final Parcelable.Creator<ClearApplicationDataAction> CREATOR = new Parcelable.Creator<ClearApplicationDataAction>() {

        @Override
        public ClearApplicationDataAction createFromParcel(Parcel source) {
            return new ClearApplicationDataAction(source);
        }

        @Override
        public ClearApplicationDataAction[] newArray(int size) {
            return new ClearApplicationDataAction[size];
        }

    };

    /**
     * Same as CREATOR for the string form, going through the StringizableReader constructor.
     */
    public static final Stringizable.Creator<ClearApplicationDataAction> SCREATOR = new Stringizable.Creator<ClearApplicationDataAction>() {

        @Override
        public ClearApplicationDataAction createFromReader(StringizableReader reader) {
            return new ClearApplicationDataAction(reader);
        }

        @Override
        public ClearApplicationDataAction[] newArray(int size) {
            return new ClearApplicationDataAction[size];
        }

    };

}
