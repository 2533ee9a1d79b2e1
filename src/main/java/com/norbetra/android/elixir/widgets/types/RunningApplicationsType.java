/*
 * Shows a count of running tasks, running processes or recent tasks in a slot, substituted into
 * the label through $u, $s and $t. Counts are only fetched, and periodic refresh only scheduled,
 * when the label contains "$"; otherwise an empty RunningCount is used. The key is the type
 * string. The click action is picked from, in priority order, the configured on-click action, the
 * running-applications menu, the manage-applications screen and a plain widget update.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ActivityApi;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.RunningCount;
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
import com.norbetra.android.elixir.widgets.menu.RunningApplicationsMenuActivity;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

public class RunningApplicationsType extends SlotType<RunningCount>
{

	public static String ID = "RUNNING_APPLICATIONS";

	public static RunningApplicationsType INSTANCE = new RunningApplicationsType();

	/**
	 * Values of the "type" parameter; getType falls back to TYPE_TASKS when none is set.
	 */
	public static String TYPE_TASKS = "tasks";

	public static String TYPE_PROCESSES = "processes";

	public static String TYPE_RECENT = "recent";

	private RunningApplicationsType()
	{
		super(ID, R.string.slottype_running_applications, new IconData("running_applications", R.drawable.running_applications));
	}

	@Override
	protected void addParameters(Context context, Parameters params, SlotData slotData)
	{
		// Offers the choice in the order recent, tasks, processes; no default is given here, so
		// getType supplies "tasks".
		params.addParameter(new ListParameter("type", R.string.param_type, Parameter.TYPE_MANDATORY, new ListItem(TYPE_RECENT, context
				.getString(R.string.param_running_applications_type_recent)), new ListItem(TYPE_TASKS, context
				.getString(R.string.param_running_applications_type_tasks)), new ListItem(TYPE_PROCESSES, context
				.getString(R.string.param_running_applications_type_processes))));
		addImageParameter(params);
		addLabelParameter(params, slotData, R.string.param_running_applications_label_help);
		addOnClickParameter(params);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		// A label without placeholders never changes, so it needs no timed refresh; with
		// placeholders, 10 is the default handed to getRefreshRateParam.
		if (getLabel(context, slotData).contains("$"))
			return new RefreshData(getRefreshRateParam(slotData, 10));

		return new RefreshData();
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widget, int slotIndex)
	{
		return getType(slotData);
	}

	@Override
	public RunningCount getValue(Context context, WidgetId widget, SlotData slotData, Object oldState)
	{
		String type = getType(slotData);

		RunningCount count = null;
		// Skips querying the activity API when there is nothing to substitute.
		if (!getLabel(context, slotData).contains("$"))
			count = new RunningCount();
		else
		{
			ActivityApi activityApi = ApiHandler.getActivity(context);
			// "tasks" uses the running task count, "recent" uses the recent task count, and any
			// other value, including "processes", uses getRunningDataCount.
			count = isTaskType(type) ? activityApi.getRunningTaskCount(true)
					: isRecentType(type) ? activityApi.getRecentTaskCount(true) : activityApi.getRunningDataCount();
		}
		return count;
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object stateValue, WidgetId widget, int slotIndex)
	{
		RunningCount count = (RunningCount) stateValue;
		ParameterValues parameters = slotData.getParameterValues();
		String label = getLabel(context, slotData);
		// For example, the label "$u apps" with user 3 becomes "3 apps"; $s and $t are replaced
		// the same way, in that order.
		label = label.replace("$u", Integer.toString(count.user));
		label = label.replace("$s", Integer.toString(count.system));
		label = label.replace("$t", Integer.toString(count.getTotal()));
		Actions actions = ApiHandler.getActions(context);
		// Candidate click actions, in priority order: the configured on-click action, the widget
		// menu, the manage-applications screen, and finally a plain widget update.
		WidgetAction action = Utils.coalesce(getOnClickParameter(parameters),
				MyWidgetActions.getWidgetMenu(context, RunningApplicationsMenuActivity.class, slotData),
				StartActivityWidgetAction.createFrom(actions.getManageApplications()), new UpdateWidgetAction());
		PendingIntent intent = action.generatePendingIntent(context, widget, slotIndex);
		// The image parameter falls back to the type's own icon; the substituted label serves as
		// both the label and the content.
		return new SlotValue(label, Utils.coalesce(getImageParameter(context, widget, parameters), icon), intent, label, getLabelColorParameter(parameters));
	}

	public static String getType(SlotData slotData)
	{
		// Without slot data, or without a stored type, "tasks" is used.
		return slotData == null ? TYPE_TASKS : slotData.getParameterValues().getStringParameter("type", TYPE_TASKS);
	}

	public String getLabel(Context context, SlotData slotData)
	{
		// Without slot data the label is the user-count placeholder alone.
		if (slotData == null)
			return "$u";

		String type = getType(slotData);
		// The recent type has its own default label from resources; the other types default to
		// "$u".
		if (type.equals(TYPE_RECENT))
			return getLabelParameter(slotData.getParameterValues(), context.getString(R.string.slottype_running_processes_recent_label)).toString();

		return getLabelParameter(slotData.getParameterValues(), "$u").toString();
	}

	public static boolean isTaskType(String type)
	{
		return type.equals(TYPE_TASKS);
	}

	public static boolean isRecentType(String type)
	{
		return type.equals(TYPE_RECENT);
	}

}
