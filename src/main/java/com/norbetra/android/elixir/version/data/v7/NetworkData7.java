/*
 * Turns one NetworkInfo into display text. The coarse and detailed connection states become
 * localized phrases. Availability, type, subtype, reason, failover and roaming become labelled
 * rows with help texts. Each getter reads the NetworkInfo at call time. getPropertyItems is the
 * entry point that pulls both state mappers together into one ordered list.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.net.NetworkInfo;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.data.NetworkData;

import java.util.LinkedList;
import java.util.List;

public class NetworkData7 implements NetworkData
{

    protected Context context;
    protected NetworkInfo info;

    public NetworkData7(Context context, NetworkInfo info)
    {
        super();
        this.context = context;
        this.info = info;
    }

    /**
     * This is a protected accessor. getStateString reads info directly, so overriding this does
     * not change the state text.
     */
    protected NetworkInfo.State getState()
    {
        return info.getState();
    }

    public String getStateString()
    {
        String result;
        // Each known State maps to its own string resource, and UNKNOWN reuses the generic unknown
        // text.
        NetworkInfo.State state = info.getState();

        switch (state)
        {
            case CONNECTED:
                result = context.getString(R.string.network_state_connected);
                break;
            case CONNECTING:
                result = context.getString(R.string.network_state_connecting);
                break;
            case DISCONNECTED:
                result = context.getString(R.string.network_state_disconnected);
                break;
            case DISCONNECTING:
                result = context.getString(R.string.network_state_disconnecting);
                break;
            case SUSPENDED:
                result = context.getString(R.string.network_state_suspended);
                break;
            case UNKNOWN:
                result = context.getString(R.string.unknown);
                break;
            default:
                // A State constant not listed above falls through here and shows its enum name, so
                // the row is never left blank.
                result = state.name();
                break;
        }

        return result;
    }

    protected String getDetailedStateString()
    {
        String result;
        // Detailed states use the _detail variants for names they share with State, so the coarse
        // and detailed rows can be worded differently.
        NetworkInfo.DetailedState detailedState = info.getDetailedState();

        switch (detailedState)
        {
            case AUTHENTICATING:
                result = context.getString(R.string.network_state_authenticating);
                break;
            case CONNECTED:
                result = context.getString(R.string.network_state_connected_detail);
                break;
            case CONNECTING:
                result = context.getString(R.string.network_state_connecting_detail);
                break;
            case DISCONNECTED:
                result = context.getString(R.string.network_state_disconnected_detail);
                break;
            case DISCONNECTING:
                result = context.getString(R.string.network_state_disconnecting_detail);
                break;
            case FAILED:
                result = context.getString(R.string.network_state_failed);
                break;
            case IDLE:
                result = context.getString(R.string.network_state_idle);
                break;
            case OBTAINING_IPADDR:
                result = context.getString(R.string.network_state_obtaining_ipaddr);
                break;
            case SCANNING:
                result = context.getString(R.string.network_state_scanning);
                break;
            case SUSPENDED:
                result = context.getString(R.string.network_state_suspended_detail);
                break;
            default:
                // Constants not listed, such as BLOCKED, show their enum name unchanged.
                result = detailedState.name();
                break;
        }

        return result;
    }

    public boolean isConnected()
    {
        return info.isConnected();
    }

    public int getSubtype()
    {
        // This is the raw subtype code, whose meaning depends on the network type; getSubtypeName
        // gives its readable form.
        return info.getSubtype();
    }

    public String getSubtypeName()
    {
        return info.getSubtypeName();
    }

    public List<PropertyItem> getPropertyItems()
    {
        List<PropertyItem> items = new LinkedList<PropertyItem>();

        // Yes/no rows are localized through StringUtil. The other rows pass NetworkInfo strings as
        // they are, and extra info, subtype name and reason can be null.
        new PropertyItem(context, R.string.network_available).value(StringUtil.getYesNoText(context, info.isAvailable())).help(R.string.network_available_help).add(items);
        new PropertyItem(context, R.string.network_state).value(getStateString()).help(R.string.network_state_help).add(items);
        new PropertyItem(context, R.string.network_detailed_state).value(getDetailedStateString()).help(R.string.network_detailed_state_help).setLong().add(items);
        new PropertyItem(context, R.string.network_extra_info).value(info.getExtraInfo()).help(R.string.network_extra_info_help).add(items);
        new PropertyItem(context, R.string.network_type_name).value(info.getTypeName()).help(R.string.network_type_name_help).add(items);
        new PropertyItem(context, R.string.network_subtype_name).value(getSubtypeName()).help(R.string.network_subtype_name_help).add(items);
        new PropertyItem(context, R.string.network_reason).value(info.getReason()).help(R.string.network_reason_help).add(items);
        new PropertyItem(context, R.string.network_failover).value(StringUtil.getYesNoText(context, info.isFailover())).help(R.string.network_failover_help).add(items);
        new PropertyItem(context, R.string.network_roaming).value(StringUtil.getYesNoText(context, info.isRoaming())).help(R.string.network_roaming_help).add(items);

        return items;
    }

}
