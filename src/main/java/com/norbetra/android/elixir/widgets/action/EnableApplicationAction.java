/*
 * Widget action that re-enables the chosen app's package by running "pm enable" with the package
 * name through IOUtil on a background thread. It passes the same true flag that
 * ExecuteShellCommandAction ties to su. A tap sends a broadcast built by GlobalBroadcastReceiver,
 * carrying this action and the widget id, and that path calls execute. Everything about choosing
 * and showing the app comes from AbstractApplicationAction.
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

public class EnableApplicationAction extends AbstractApplicationAction {

    /**
     * Returned by getSerializeType; this exact string is the tag for this class, so it has to
     * differ from the other actions' tags.
     */
    public static String SERIALIZABLE_TYPE = "enableApplicationDataAction";

    public EnableApplicationAction() {
        super();
    }

    public EnableApplicationAction(StringizableReader reader) {
        super(reader);
    }

    public EnableApplicationAction(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getActionNameRes() {

        return R.string.action_enable_application;

    }

    @Override
    public TextData getStateText(Context context) {

        return new TextData(R.string.action_enable_application_state);

    }

    @Override
    public void execute(Context context, WidgetId widgetId) {

        // Does nothing while the "application" parameter is empty.
        if (isSet()) {

            StartApplicationWidgetAction app = getApplication();
            // Package "com.example.app" becomes "pm enable com.example.app".
            IOUtil.executeProcessOnBackgroundThread(context, true, "pm enable "
                    + app.packageName, true);

        }

    }

    @Override
    public PendingIntent generatePendingIntent(Context context,
            WidgetId widgetId, int realCols) {

        // The request code depends on the widget and column count; FLAG_UPDATE_CURRENT makes a
        // repeated request with the same code update the existing PendingIntent's extras.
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
     * Rebuilds from a Parcel via the Parcel constructor.
     */
    public static final Parcelable.Creator<EnableApplicationAction> CREATOR = new Parcelable.Creator<EnableApplicationAction>() {

        @Override
        public EnableApplicationAction createFromParcel(Parcel source) {
            return new EnableApplicationAction(source);
        }

        @Override
        public EnableApplicationAction[] newArray(int size) {
            return new EnableApplicationAction[size];
        }

    };

    /**
     * Rebuilds from the string form via the StringizableReader constructor.
     */
    public static final Stringizable.Creator<EnableApplicationAction> SCREATOR = new Stringizable.Creator<EnableApplicationAction>() {

        @Override
        public EnableApplicationAction createFromReader(StringizableReader reader) {
            return new EnableApplicationAction(reader);
        }

        @Override
        public EnableApplicationAction[] newArray(int size) {
            return new EnableApplicationAction[size];
        }

    };

}
