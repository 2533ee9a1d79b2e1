/*
 * Widget action that disables the chosen app's package by running "pm disable" with the package
 * name through IOUtil on a background thread. It passes the same true flag that
 * ExecuteShellCommandAction uses for su. Triggering goes through a broadcast PendingIntent from
 * GlobalBroadcastReceiver that carries this action and the widget id. The receiver then calls
 * execute. Label, icon, the parameter and sorting are inherited from AbstractApplicationAction.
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

public class DisableApplicationAction extends AbstractApplicationAction {

    /**
     * Tag returned by getSerializeType; it must stay unique among the action types.
     */
    public static String SERIALIZABLE_TYPE = "disableApplicationAction";

    public DisableApplicationAction() {
        super();
    }

    public DisableApplicationAction(StringizableReader reader) {
        super(reader);
    }

    public DisableApplicationAction(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getActionNameRes() {

        return R.string.action_disable_application;

    }

    @Override
    public TextData getStateText(Context context) {

        return new TextData(R.string.action_disable_application_state);

    }

    @Override
    public void execute(Context context, WidgetId widgetId) {

        // Nothing runs until an app has been chosen.
        if (isSet()) {

            StartApplicationWidgetAction app = getApplication();
            // For example, package "com.example.app" yields "pm disable com.example.app".
            IOUtil.executeProcessOnBackgroundThread(context, true, "pm disable "
                    + app.packageName, true);

        }

    }

    @Override
    public PendingIntent generatePendingIntent(Context context,
            WidgetId widgetId, int realCols) {

        // The code is derived from the widget id and column count, and FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching PendingIntent instead of keeping stale ones.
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
     * Parcel round trip goes through the Parcel constructor, which defers to WidgetAction.
     */
    public static final Parcelable.Creator<DisableApplicationAction> CREATOR = new Parcelable.Creator<DisableApplicationAction>() {

        @Override
        public DisableApplicationAction createFromParcel(Parcel source) {
            return new DisableApplicationAction(source);
        }

        @Override
        public DisableApplicationAction[] newArray(int size) {
            return new DisableApplicationAction[size];
        }

    };

    /**
     * String-form counterpart of CREATOR, using the StringizableReader constructor.
     */
    public static final Stringizable.Creator<DisableApplicationAction> SCREATOR = new Stringizable.Creator<DisableApplicationAction>() {

        @Override
        public DisableApplicationAction createFromReader(StringizableReader reader) {
            return new DisableApplicationAction(reader);
        }

        @Override
        public DisableApplicationAction[] newArray(int size) {
            return new DisableApplicationAction[size];
        }

    };

}
