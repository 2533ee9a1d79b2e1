/*
 * Wraps one android.location.Location and turns its fields into display strings, using "-" where
 * an optional value is missing. It then gathers them into an ordered list of labelled property
 * rows. The context supplies the label text, and the location is read afresh on every call.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.location.Location;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.LocationData;
import com.norbetra.android.util.StringUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LocationData7 implements LocationData
{

    protected Context context;
    protected Location location;

    public LocationData7(Context context, Location location)
    {
        super();
        this.context = context;
        this.location = location;
    }

    public String getAccuracyString()
    {
        // Accuracy is in metres. With no accuracy value the result is "-"; otherwise the float
        // gets a unit, so 12.5 becomes "12.5 m".
        return location.hasAccuracy() ? location.getAccuracy() + " m" : "-";
    }

    public String getAltitudeString()
    {
        // Altitude gets no unit here, unlike accuracy and speed, so 102.0 shows as "102.0".
        return location.hasAltitude() ? Double.toString(location.getAltitude()) : "-";
    }

    public String getBearingString()
    {
        return location.hasBearing() ? location.getBearing() + " " + StringUtils.DEGREE : "-";
    }

    public double getLatitude()
    {
        return location.getLatitude();
    }

    public String getLatitudeString()
    {
        double value = getLatitude();
        String result;

        try
        {
            // Fall back to the plain number if the conversion fails
            result = Location.convert(value, Location.FORMAT_DEGREES);
        }
        catch (Throwable e)
        {
            result = Double.toString(value);
        }

        return result;
    }

    public double getLongitude()
    {
        return location.getLongitude();
    }

    public String getLongitudeString()
    {
        double value = getLongitude();

        String result;

        try
        {
            // Fall back to the plain number if the conversion fails
            result = Location.convert(value, Location.FORMAT_DEGREES);
        }
        catch (Throwable e)
        {
            result = Double.toString(value);
        }

        return result;

    }

    public String getProviderName()
    {
        return location.getProvider();
    }

    public String getSpeedString()
    {
        return location.hasSpeed() ? location.getSpeed() + " m/sec" : "-";
    }

    public long getTime()
    {
        return location.getTime();
    }

    public String getTimeString()
    {
        // getTime is milliseconds since the epoch, and the text uses the default locale and time
        // zone.
        return new Date(getTime()).toLocaleString();
    }

    public List<PropertyItem> getPropertyItems()
    {
        // The row order here is the display order: position first, then time, then the optional
        // values that may read "-".
        List<PropertyItem> items = new LinkedList<PropertyItem>();

        new PropertyItem(context, R.string.location_latitude).value(getLatitudeString()).add(items);
        new PropertyItem(context, R.string.location_longitude).value(getLongitudeString()).add(items);
        new PropertyItem(context, R.string.location_time).value(getTimeString()).add(items);
        new PropertyItem(context, R.string.location_accuracy).value(getAccuracyString()).add(items);
        new PropertyItem(context, R.string.location_altitude).value(getAltitudeString()).add(items);
        new PropertyItem(context, R.string.location_bearing).value(getBearingString()).add(items);
        new PropertyItem(context, R.string.location_speed).value(getSpeedString()).add(items);

        return items;
    }

}
