/*
 * Defines a slot that opens a configured URL through an ACTION_VIEW intent, optionally limited to
 * one chosen application's package. The cached value is always an empty string, so everything
 * shown comes from the slot's parameters. These are the URL, the application, an optional image
 * and an optional label. The six-argument getValue builds the label, the icon and a PendingIntent
 * from them each time it runs.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ApplicationParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.util.Utils;

public class UrlType extends SlotType<String> {

	public static String ID = "URL";

	public static UrlType INSTANCE = new UrlType();

	private UrlType() {
		super(ID, R.string.slottype_url, new IconData("url", R.drawable.locales));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		parameters.addParameter(new StringParameter("url", R.string.param_url, Parameter.TYPE_MANDATORY, slotData, "https://"));
		parameters.addParameter(new ApplicationParameter("application", R.string.param_application, Parameter.TYPE_MANDATORY));
		addImageParameter(parameters);
		addLabelParameter(parameters, slotData);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// Constructed with no arguments, unlike the event-driven types, because nothing shown here
		// depends on device state.
		return new RefreshData();
	}

	@Override
	public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object slotCache) {
		// Constant; this type keeps no state between refreshes.
		return "";
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings) {
		return SlotType.LABEL_OPTIONAL;
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object slotCache, WidgetId widgetId, int action) {
		ParameterValues parameterValues = slotData.getParameterValues();
		// A missing URL becomes "", which gives an empty default label.
		String url = parameterValues.getStringParameter("url", "");

		String defLabel;

		if (url.startsWith("http://"))
			defLabel = url.substring(7);
		else
			defLabel = url;
		if (defLabel.startsWith("https://"))
			defLabel = defLabel.substring(8);

		// A user-supplied label replaces the trimmed URL.
		CharSequence label = getLabelParameter(parameterValues, defLabel);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		if (Utils.hasApi(12))
			intent.putExtra("create_new_tab", true);
		// Needed to start an activity from a non-Activity context such as a widget update.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		StartApplicationWidgetAction a = (StartApplicationWidgetAction) parameterValues.getParameter("application");
		// When an application is chosen, the intent goes only to its package instead of any
		// matching handler.
		if (a != null)
			intent.setPackage(a.getComponentName().getPackageName());

		int requestCode = WidgetUtil.generateRequestCode(widgetId, action);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent that already
		// exists, so URL changes take effect.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Uses the configured image if there is one, otherwise the type's own icon; the label text
		// doubles as content.
		return new SlotValue(label, Utils.coalesce(getImageParameter(context, widgetId, parameterValues), icon), pendingIntent, label.toString(),
				getLabelColorParameter(parameterValues));
	}

}
