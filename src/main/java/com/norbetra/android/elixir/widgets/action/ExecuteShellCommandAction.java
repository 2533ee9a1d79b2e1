/*
 * Widget action that runs a command the user typed, optionally as superuser, with both settings
 * read from the "su" and "command" parameters. The state text previews the command line. execute
 * hands the command to IOUtil on a background thread. generatePendingIntent wraps a
 * GlobalBroadcastReceiver broadcast, and the receiver path leads back to execute. An empty command
 * short-circuits every step: no preview text, no execution and a null PendingIntent. Label and
 * icon are fixed.
 */
package com.norbetra.android.elixir.widgets.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.data.ImageData;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.util.Utils;

public class ExecuteShellCommandAction extends WidgetAction {

    public static String SERIALIZABLE_TYPE = "executeShellAction";

    public ExecuteShellCommandAction() {
        super();
    }

    public ExecuteShellCommandAction(StringizableReader reader) {
        super(reader);
    }

    public ExecuteShellCommandAction(Parcel parcel) {
        super(parcel);
    }

    @Override
    public TextData getLabel() {

        return new TextData(R.string.action_execute_shell_command);

    }

    @Override
    public ImageData getImage(Context context) {

        return new ImageData(R.drawable.shortcut);

    }

    @Override
    public TextData getStateText(Context context) {

        // su is a Boolean that is null when never stored; null and false both mean no su.
        Boolean su = getSu();
        String command = getCommand();

        StringBuilder buf = new StringBuilder();
        // With su true and command "ls /data", the text is "su ls /data"; with a null or empty
        // command the text is empty even if su is on.
        if (Utils.notEmpty(command)) {
            if (su != null && su)
                buf.append("su ");
            buf.append(command);
        }

        return new TextData(buf.toString());

    }

    @Override
    public void execute(Context context, WidgetId widgetId) {

        // Same null handling as getStateText, so the preview and what actually runs agree on
        // whether su is used.
        Boolean su =  getSu();
        String command = getCommand();

        // A null or empty command runs nothing.
        if (Utils.notEmpty(command))
            IOUtil.executeProcessOnBackgroundThread(context, su != null && su, command, true);

    }

    protected Boolean getSu() {

        // The null default, rather than false, lets callers tell an unset value from an explicit
        // false.
        return parameterValues.getBooleanParameter("su", null);

    }

    protected String getCommand() {

        // Null when unset; every caller guards it with Utils.notEmpty.
        return parameterValues.getStringParameter("command", null);

    }

    @Override
    public Parameters getParameters(Context context) {

        // The declared defaults are false and an empty string; the getters above default to null
        // instead, and both cases are handled the same way.
        return new Parameters(new BooleanParameter("su", R.string.param_su,
                Parameter.TYPE_MANDATORY, false), new StringParameter("command",
                R.string.param_command, Parameter.TYPE_MANDATORY, ""));

    }

    @Override
    public PendingIntent generatePendingIntent(Context context,
            WidgetId widgetId, int realCols) {

        int requestCode = WidgetUtil.generateRequestCode(widgetId, realCols);
        Intent intent = getIntent(context, widgetId);
        // A null return means no PendingIntent, so callers must cope with a widget that has no
        // click target until a command is entered.
        if (intent == null)
            return null;
        return PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Gives generatePendingIntent its null signal: an intent only when a command exists.
     */
    protected Intent getIntent(Context context, WidgetId widgetId) {

        String command = getCommand();

        if (Utils.notEmpty(command))
            return GlobalBroadcastReceiver.createExecuteActionIntent(context, this, widgetId);
        else
            return null;

    }

    @Override
    public String getSerializeType() {

        return SERIALIZABLE_TYPE;

    }

    /**
     * Parcel round trip via the Parcel constructor.
     */
    public static final Parcelable.Creator<ExecuteShellCommandAction> CREATOR = new Parcelable.Creator<ExecuteShellCommandAction>() {

        @Override
        public ExecuteShellCommandAction createFromParcel(Parcel source) {
            return new ExecuteShellCommandAction(source);
        }

        @Override
        public ExecuteShellCommandAction[] newArray(int size) {
            return new ExecuteShellCommandAction[size];
        }

    };

    /**
     * String-form round trip via the StringizableReader constructor.
     */
    public static final Stringizable.Creator<ExecuteShellCommandAction> SCREATOR = new Stringizable.Creator<ExecuteShellCommandAction>() {

        @Override
        public ExecuteShellCommandAction createFromReader(StringizableReader reader) {
            return new ExecuteShellCommandAction(reader);
        }

        @Override
        public ExecuteShellCommandAction[] newArray(int size) {
            return new ExecuteShellCommandAction[size];
        }

    };

}
