/*
 * Describes one location provider for display: its name, whether the manager has it enabled, its
 * last known fix and its capability flags, each as a labelled row with help text. The manager is
 * asked live on each isEnabled or getLastKnownLocation call, while capability values come from the
 * provider object. Fixes are wrapped through createLocationData, and the nested rows come from
 * that wrapper's getPropertyItems. Instances order by provider name through compareTo.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.LocationData;
import com.norbetra.android.elixir.version.data.LocationProviderData;

import java.util.LinkedList;
import java.util.List;

public class LocationProviderData7 implements LocationProviderData
{

    protected Context context;
    protected LocationManager manager;
    protected LocationProvider provider;

    public LocationProviderData7(Context context, LocationManager manager, LocationProvider provider)
    {
        super();
        this.context = context;
        this.manager = manager;
        this.provider = provider;
    }

    public String getName()
    {
        return provider.getName();
    }

    public boolean isEnabled()
    {
        // The manager is asked by name on each call, so the answer follows the current settings
        // rather than the state at construction.
        return manager.isProviderEnabled(provider.getName());
    }

    public LocationData getLastKnownLocation()
    {
        // The manager returns null when the provider has no fix yet. That null is passed on
        // unwrapped, so callers must check for it.
        Location location = manager.getLastKnownLocation(provider.getName());
        return location == null ? null : createLocationData(location);
    }

    /**
     * This is protected, so a subclass can return a different LocationData type for every fix this
     * class wraps.
     */
    protected LocationData createLocationData(Location location)
    {
        return new LocationData7(context, location);
    }

    /**
     * It reports false and requestLocationUpdate does nothing, so callers get only the last known
     * fix from this class.
     */
    public boolean canRequestLocationUpdate()
    {
        return false;
    }

    public void requestLocationUpdate()
    {

    }

    public CharSequence getAccuracyString()
    {
        int value = provider.getAccuracy();
        CharSequence result;

        // -1 becomes "-", the two Criteria accuracy constants map to localized text, and any other
        // code, say 3, is shown as the bare digits "3".
        switch (value)
        {
            case -1:
                result = "-";
                break;
            case Criteria.ACCURACY_COARSE:
                result = context.getText(R.string.location_accuracy_coarse);
                break;
            case Criteria.ACCURACY_FINE:
                result = context.getText(R.string.location_accuracy_fine);
                break;
            default:
                result = Integer.toString(value);
        }

        return result;
    }

    public CharSequence getPowerRequirementString()
    {
        int value = provider.getPowerRequirement();
        CharSequence result;

        // This follows the same scheme as accuracy: -1 gives "-", the three Criteria power levels
        // get localized words, and any other code is printed as its number.
        switch (value)
        {
            case -1:
                result = "-";
                break;
            case Criteria.POWER_LOW:
                result = context.getText(R.string.location_power_low);
                break;
            case Criteria.POWER_MEDIUM:
                result = context.getText(R.string.location_power_medium);
                break;
            case Criteria.POWER_HIGH:
                result = context.getText(R.string.location_power_high);
                break;
            default:
                result = Integer.toString(value);
        }

        return result;
    }

    public List<PropertyItem> getPropertyItems(boolean includeSensitive)
    {
        List<PropertyItem> items = new LinkedList<PropertyItem>();

        // The fix is fetched before the checks below, even when the nested rows will not be shown.
        LocationData locData = getLastKnownLocation();

        new PropertyItem(context, R.string.location_provider_enabled).value(StringUtil.getYesNoText(context, isEnabled())).help(R.string.location_provider_enabled_help).add(items);
        // The fix is added as a nested group of its own rows only when one exists and the caller
        // allows sensitive data. Otherwise the row is left out entirely rather than shown empty.
        if (locData != null && includeSensitive)
            new PropertyItem(context, context.getText(R.string.location_provider_last_known_location), locData.getPropertyItems(), false)
                    .help(R.string.location_provider_last_known_location_help).add(items);

        // Capability rows follow in a fixed order, each with its help resource and yes/no values
        // localized through StringUtil.
        new PropertyItem(context, R.string.location_provider_accuracy).value(getAccuracyString()).help(R.string.location_provider_accuracy_help).add(items);
        new PropertyItem(context, R.string.location_provider_power_requirement).value(getPowerRequirementString())
                .help(R.string.location_provider_power_requirement_help).add(items);
        new PropertyItem(context, R.string.location_provider_has_monetary_cost).value(StringUtil.getYesNoText(context, provider.hasMonetaryCost()))
                .help(R.string.location_provider_has_monetary_cost_help).add(items);
        new PropertyItem(context, R.string.location_provider_requires_cell).value(StringUtil.getYesNoText(context, provider.requiresCell()))
                .help(R.string.location_provider_requires_cell_help).add(items);
        new PropertyItem(context, R.string.location_provider_requires_network).value(StringUtil.getYesNoText(context, provider.requiresNetwork()))
                .help(R.string.location_provider_requires_network_help).add(items);
        new PropertyItem(context, R.string.location_provider_requires_satellite).value(StringUtil.getYesNoText(context, provider.requiresSatellite()))
                .help(R.string.location_provider_requires_satellite_help).add(items);
        new PropertyItem(context, R.string.location_provider_supports_altitude).value(StringUtil.getYesNoText(context, provider.supportsAltitude()))
                .help(R.string.location_provider_supports_altitude_help).add(items);
        new PropertyItem(context, R.string.location_provider_supports_bearing).value(StringUtil.getYesNoText(context, provider.supportsBearing()))
                .help(R.string.location_provider_supports_bearing_help).add(items);
        new PropertyItem(context, R.string.location_provider_supports_speed).value(StringUtil.getYesNoText(context, provider.supportsSpeed()))
                .help(R.string.location_provider_supports_speed_help).add(items);

        return items;
    }

    public int compareTo(LocationProviderData another)
    {
        // This uses the natural String order of names, so it is case-sensitive: "gps" sorts after
        // "Network" because uppercase letters come first.
        return getName().compareTo(another.getName());
    }

}
