/*
 * Supplies the date slot. It reads the current time and renders it as an abbreviated month plus a
 * two-digit day, with an icon for the weekday and a click action attached. One getValue returns a
 * fresh Calendar, and the other casts its data argument back to Calendar to build the SlotValue,
 * so that argument must be a Calendar. Clock, date and time-zone broadcasts are listed as events,
 * so the label can be rebuilt when the day, time or zone changes. The getImage and getLabel
 * helpers are public and static, and work from a Calendar or a weekday number directly.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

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
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.util.Calendar;

public class DateType extends SlotType<Calendar> {

    public static String ID = "DATE";

    /**
     * Single shared instance; the constructor is private, so this field is how code outside the
     * class reaches a DateType.
     */
    public static DateType INSTANCE = new DateType();

    private DateType() {
        // The constructor uses the generic date image, not a weekday one, because no Calendar is
        // at hand here.
        super(ID, R.string.slottype_date, getImage());
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        // The on-click action is the only setting offered; the label and icon are always derived
        // from the date itself.
        addOnClickParameter(parameters);
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(true);
    }

    @Override
    public IntentFilter getEventIntentFilter() {
        // ACTION_TIME_TICK arrives each minute, and the other three cover manual clock changes,
        // time-zone switches and the date rolling over; any of them can change the month, day or
        // weekday shown.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        return filter;
    }

    @Override
    public Calendar getValue(Context context, WidgetId widgetId, SlotData slotData,
            Object alreadyDownloadedValue) {
        // Calendar.getInstance gives the current moment in the default time zone and locale; the
        // widget id, slot data and alreadyDownloadedValue are not used.
        return Calendar.getInstance();
    }

    @Override
    public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
            Object data, WidgetId widgetId, int slotId) {
        // Throws ClassCastException unless data is a Calendar, such as the one the other getValue
        // returns.
        Calendar calendar = (Calendar) data;
        ParameterValues parameterValues = slotData.getParameterValues();
        String label = getLabel(context, calendar);
        Actions actions = ApiHandler.getActions(context);
        // Candidates in order: the user's on-click parameter, an activity built from the
        // platform's date-settings action, and an UpdateWidgetAction created here, so the array
        // always ends in a non-null action.
        WidgetAction widgetAction = Utils.coalesce(new WidgetAction[] { getOnClickParameter(parameterValues), StartActivityWidgetAction.createFrom(actions.getDateSettings()), new UpdateWidgetAction() });
        PendingIntent pendingIntent = widgetAction.generatePendingIntent(context, widgetId, slotId);
        // The same label string is passed in both text positions.
        return new SlotValue(label, getImage(calendar), pendingIntent, label,
                getLabelColorParameter(parameterValues));
    }

    public static IconData getImage(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return getImage(day);
    }

    public static IconData getImage() {
        return new IconData("date", R.drawable.date);
    }

    /**
     * Maps Calendar weekday constants, SUNDAY = 1 through SATURDAY = 7, to their icons; for
     * example 4 (WEDNESDAY) yields date_wed, while any value outside 1 to 7 keeps the generic date
     * icon assigned first.
     */
    public static IconData getImage(int dayOfWeek) {
        IconData imageResource = getImage();
        if (dayOfWeek == Calendar.MONDAY)
            imageResource = new IconData("date_mon", R.drawable.date_mon);
        else if (dayOfWeek == Calendar.TUESDAY)
            imageResource = new IconData("date_tue", R.drawable.date_tue);
        else if (dayOfWeek == Calendar.WEDNESDAY)
            imageResource = new IconData("date_wed", R.drawable.date_wed);
        else if (dayOfWeek == Calendar.THURSDAY)
            imageResource = new IconData("date_thu", R.drawable.date_thu);
        else if (dayOfWeek == Calendar.FRIDAY)
            imageResource = new IconData("date_fri", R.drawable.date_fri);
        else if (dayOfWeek == Calendar.SATURDAY)
            imageResource = new IconData("date_sat", R.drawable.date_sat);
        else if (dayOfWeek == Calendar.SUNDAY)
            imageResource = new IconData("date_sun", R.drawable.date_sun);
        return imageResource;
    }

    public static String getLabel(Context context, Calendar calendar) {
        // Calendar.MONTH is zero-based, so JANUARY is 0 and DECEMBER is 11.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        StringBuilder time = new StringBuilder();
        // Each month name comes from a string resource, with an English abbreviation given as the
        // third argument; a month value that matches none of the twelve branches appends nothing,
        // so the label then starts with the space.
        if (month == Calendar.JANUARY)
            time.append(StringUtil.getString(context, R.string.date_month_jan, "Jan"));
        else if (month == Calendar.FEBRUARY)
            time.append(StringUtil.getString(context, R.string.date_month_feb, "Feb"));
        else if (month == Calendar.MARCH)
            time.append(StringUtil.getString(context, R.string.date_month_mar, "Mar"));
        else if (month == Calendar.APRIL)
            time.append(StringUtil.getString(context, R.string.date_month_apr, "Apr"));
        else if (month == Calendar.MAY)
            time.append(StringUtil.getString(context, R.string.date_month_may, "May"));
        else if (month == Calendar.JUNE)
            time.append(StringUtil.getString(context, R.string.date_month_jun, "Jun"));
        else if (month == Calendar.JULY)
            time.append(StringUtil.getString(context, R.string.date_month_jul, "Jul"));
        else if (month == Calendar.AUGUST)
            time.append(StringUtil.getString(context, R.string.date_month_aug, "Aug"));
        else if (month == Calendar.SEPTEMBER)
            time.append(StringUtil.getString(context, R.string.date_month_sep, "Sep"));
        else if (month == Calendar.OCTOBER)
            time.append(StringUtil.getString(context, R.string.date_month_oct, "Oct"));
        else if (month == Calendar.NOVEMBER)
            time.append(StringUtil.getString(context, R.string.date_month_nov, "Nov"));
        else if (month == Calendar.DECEMBER)
            time.append(StringUtil.getString(context, R.string.date_month_dec, "Dec"));
        time.append(" ");
        // Days 1 to 9 get a leading zero so the day always has two digits: 5 March gives "Mar 05"
        // and 12 March gives "Mar 12".
        if (day < 10)
            time.append("0");
        time.append(day);
        return time.toString();
    }
}
