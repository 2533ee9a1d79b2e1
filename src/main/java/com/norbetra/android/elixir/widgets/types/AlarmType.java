/*
 * Shows the next alarm, taken from the system NEXT_ALARM_FORMATTED setting, as a slot. The raw
 * string is parsed with weekday-and-time patterns chosen by the device's 24-hour setting,
 * reformatted with the user's format parameter and shown with the image for that weekday. If no
 * pattern fits, only the time part is pulled out, and an empty value shows "-". A click runs the
 * user's on-click choice or opens a settings screen.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmType extends SlotType<String>
{
	public static String		ID			= "ALARM";
	public static AlarmType	INSTANCE	= new AlarmType();
	
	/**
	 * Weekday plus time patterns; the second form allows a weekday written with a dot, e.g. "Mon.
	 * 7:30 AM" as well as "Mon 7:30 AM".
	 */
	private static final String				DM12[]					=
																											new String[] { "E h:mm aa", "E. h:mm aa" };
	private static final String				DM24[]					=
																											new String[] { "E k:mm", "E. k:mm" };
	
	private AlarmType()
	{
		super(ID, R.string.slottype_alarm, DateType.getImage());
	}
	
	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData)
	{
		parameters.addParameter(new ListParameter("format", R.string.param_format, Parameter.TYPE_MANDATORY, new ListItem(
				StringUtil.TIMEFORMAT_12H, context.getString(R.string.time_format_12h)), new ListItem(StringUtil.TIMEFORMAT_24H,
				context.getString(R.string.time_format_24h))));
		addOnClickParameter(parameters);
	}
	
	@Override
	public Uri[] getEventUris()
	{
		return new Uri[] { Settings.System.getUriFor(Settings.System.NEXT_ALARM_FORMATTED) };
	}
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData(true);
	}
	
	@Override
	public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		// A null or empty result makes the rendering getValue keep the "-" label and the default
		// icon.
		return Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
	}
	
	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object ovalue, WidgetId widgetId,
			int slotIndex)
	{
		String value = (String) ovalue;
		ParameterValues parameterValues = slotData.getParameterValues();
		
		String label = "-";
		IconData image = this.icon;
		if (Utils.notEmpty(value))
		{
			// TimeZone.setDefault changes the zone for the whole process, so the original zone is
			// saved and restored in finally, even when parsing throws.
			TimeZone orig = TimeZone.getDefault();
			try
			{
				// Parse the next alarm string with GMT as the default time zone
				TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
				
				// The string has no date or zone, so the SimpleDateFormat and the
				// Calendar.getInstance below are both created in GMT; parsing and reading the
				// fields in one zone keeps the hour and weekday as written.
				SimpleDateFormat sdf = getSimpleDateFormat(value, DateFormat.is24HourFormat(context) ? DM24 : DM12);
				if (sdf != null)
				{
					// Success in parsing the date
					Date time = sdf.parse(value);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(time);
					String format = parameterValues.getStringParameter("format", StringUtil.TIMEFORMAT_24H);
					label = StringUtil.formatTime(format, calendar);
					
					// Set image for alarm day
					int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
					// E.g. "Tue 7:30 AM" parses to a Tuesday, so Calendar.TUESDAY is passed to
					// DateType.getImage.
					image = DateType.getImage(dayOfWeek);
				}
				else
				{
					// Could not parse, just extract time
					Pattern pattern = Pattern.compile(".*?\\s?(\\d+:\\d+)\\s?.*?");
					// The lazy prefix stops just before the first digits:digits run, so "Tue
					// 07:15" gives "07:15"; if there is no such run, the whole string is shown.
					Matcher matcher = pattern.matcher(value);
					if (matcher.matches())
						label = matcher.group(1);
					else
						label = value;
				}
			}
			catch (Exception e)
			{
				// ignore
			}
			finally
			{
				TimeZone.setDefault(orig);
			}
		}
		
		Actions actions = ApiHandler.getActions(context);
		// Utils.coalesce is given, in this order, the user's on-click parameter, an activity for
		// alarm settings, one for date settings and an UpdateWidgetAction as the last choice.
		WidgetAction onClickAction = Utils.coalesce(getOnClickParameter(parameterValues), StartActivityWidgetAction
				.createFrom(actions.getAlarmSettings()), StartActivityWidgetAction.createFrom(actions.getDateSettings()),
				new UpdateWidgetAction());
		
		PendingIntent pendingIntent = onClickAction.generatePendingIntent(context, widgetId, slotIndex);
		return new SlotValue(label, image, pendingIntent, label, getLabelColorParameter(parameterValues));
	}
	
	/**
	 * Tries each pattern in order, in the default locale, and returns the first that parses value
	 * without a ParseException, or null if none does; the caller then parses the value again with
	 * the returned format.
	 */
	protected SimpleDateFormat getSimpleDateFormat(String value, String[] formats)
	{
		for (String test : formats)
		{
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat(test);
				sdf.parse(value);
				return sdf;
			}
			catch (ParseException e)
			{
				// ignore
			}
		}
		// Not parsable
		return null;
	}
	
}
