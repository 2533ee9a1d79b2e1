/*
 * Shows the free space of a storage location chosen by path. The parameters default the path to
 * the OS's external storage directory. The value step asks the OS API for space and removability
 * at that path and wraps them in ExternalStorageSlotValue. The rendering step turns the space into
 * a caption limited to a configurable number of characters, and picks a removable or a plain icon.
 * The path string also serves as the slot's key.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.data.ExternalStorageData;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;

public class ExternalStorageType extends SlotType<ExternalStorageType.ExternalStorageSlotValue> {

    public static String ID = "EXTERNAL_STORAGE";

    public static ExternalStorageType INSTANCE = new ExternalStorageType();

    private ExternalStorageType() {
        super(ID, R.string.slottype_external, new IconData("external", R.drawable.external));
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {

        // The default path is the external storage directory only when IOUtils.hasDirectory
        // accepts it; otherwise the mandatory path parameter starts empty.
        File file = ApiHandler.getOs(context).getExternalPath();
        String firstPath;
        if (IOUtils.hasDirectory(file)) {
            firstPath = file.getAbsolutePath();
        } else
            firstPath = "";

        parameters.addParameter(new StringParameter("path", R.string.param_path, Parameter.TYPE_MANDATORY).setValue(firstPath));
        addOnClickParameter(parameters);
        // max_characters defaults to 5, the same fallback the rendering getValue reads.
        parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters, Parameter.TYPE_OPTIONAL, slotData, 5));
        addImageParameter(parameters);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        // Uses the slot's refresh-rate parameter, with 60 as the default handed to the base class.
        return new RefreshData(super.getRefreshRateParam(slotData, 60));
    }

    @Override
    public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotId) {
        ParameterValues parameterValues = slotData.getParameterValues();
        String path = parameterValues.getStringParameter("path", "");
        // The key is exactly the configured path, so slots with the same path produce equal keys;
        // an unset path gives the empty string.
        return path;
    }

    @Override
    public ExternalStorageSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData,
            Object alreadyDownloadedValue) {
        OsApi osApi = ApiHandler.getOs(context);
        ParameterValues parameterValues = slotData.getParameterValues();
        String path = parameterValues.getStringParameter("path", "");
        // When no path is set, new File("") is what reaches the OS API.
        ExternalStorageData data = osApi.getExternalStorageData(new File(path));
        return new ExternalStorageSlotValue(data.getAvailableSpace(), data.isRemovable());
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
            Object data, WidgetId widgetId, int slotId) {
        // data must be the ExternalStorageSlotValue from the other getValue; anything else throws
        // ClassCastException.
        ExternalStorageSlotValue slotValue = (ExternalStorageSlotValue) data;
        ParameterValues parameterValues = slotData.getParameterValues();
        // availableSpace is formatted by StringUtil.getWidgetSpaceString within the max_characters
        // limit, which is 5 when the parameter is unset.
        String caption = StringUtil.getWidgetSpaceString(slotValue.availableSpace,
                parameterValues.getIntParameter("max_characters", 5));

        Actions actions = ApiHandler.getActions(context);
        // Four candidates in order: the user's on-click action, the application's own applications
        // action, the platform's manage-applications activity, and an UpdateWidgetAction built
        // here as the last entry.
        WidgetAction widgetAction = Utils.coalesce(new WidgetAction[] { getOnClickParameter(parameterValues), MyWidgetActions.getApplications(context), StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction() });
        PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotId);

        // The null check matters because removable is a Boolean, and unboxing null would throw;
        // null and false both fall back to the inherited icon, and a user-set image overrides
        // either choice.
        return new SlotValue(caption,
                Utils.coalesce(new IconData[] { getImageParameter(context, widgetId, parameterValues), slotValue.removable != null && slotValue.removable ? new IconData("external_removable", R.drawable.external_removable) : icon }), pendingIntent, caption,
                getLabelColorParameter(parameterValues));
    }

    /**
     * Carries the two readings from the value step to the rendering step; removable is a boxed
     * Boolean and may be null.
     */
    protected static class ExternalStorageSlotValue {

        protected long availableSpace;

        protected Boolean removable;

        public ExternalStorageSlotValue(long availableSpace, Boolean removable) {
            super();
            this.availableSpace = availableSpace;
            this.removable = removable;
        }
    }

}
