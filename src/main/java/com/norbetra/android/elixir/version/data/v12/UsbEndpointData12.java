/*
 * Wraps one Android UsbEndpoint and turns its descriptor values into labeled property rows for
 * display. getPropertyItems reads the endpoint number, max packet size, attributes and interval
 * straight from the endpoint. getEndpointType and getDirection turn framework constants into
 * readable text, and fall back to the raw integer when a value matches none of the known
 * constants. The context is kept for the resource labels and the localized direction strings.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbEndpoint;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.UsbEndpointData;

import java.util.LinkedList;
import java.util.List;

public class UsbEndpointData12 implements UsbEndpointData {
    protected Context context;
    protected UsbEndpoint endpoint;

    public UsbEndpointData12(Context context, UsbEndpoint endpoint) {
        this.context = context;
        this.endpoint = endpoint;
    }

    @Override
    public int getNumber() {
        return endpoint.getEndpointNumber();
    }

    /**
     * Transfer-type names are fixed English words, not string resources; a type outside the four
     * known constants, say 7, is shown as "7".
     */
    protected String getEndpointType() {
        String str;
        switch (endpoint.getType()) {
            case UsbConstants.USB_ENDPOINT_XFER_BULK:
                str = "bulk";
                break;
            case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
                str = "control";
                break;
            case UsbConstants.USB_ENDPOINT_XFER_INT:
                str = "interrupt";
                break;
            case UsbConstants.USB_ENDPOINT_XFER_ISOC:
                str = "isochronous";
                break;
            default:
                str = Integer.toString(endpoint.getType());
        }
        return str;
    }

    /**
     * Direction text, unlike the type names, comes from string resources so it follows the device
     * language; a value that is neither IN nor OUT is shown as its plain number.
     */
    protected String getDirection() {
        String str;
        switch (endpoint.getDirection()) {
            case UsbConstants.USB_DIR_IN:
                str = context.getString(R.string.usbendpoint_direction_in);
                break;
            case UsbConstants.USB_DIR_OUT:
                str = context.getString(R.string.usbendpoint_direction_out);
                break;
            default:
                str = Integer.toString(endpoint.getDirection());
        }
        return str;
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        // Rows keep a fixed order: number, type, direction, max packet size, attributes, interval.
        // Only type and direction are translated to text; the other four are passed as raw ints.
        List<PropertyItem> items = new LinkedList<PropertyItem>();

        new PropertyItem(context, R.string.usbendpoint_number).value(endpoint.getEndpointNumber()).add(items);
        new PropertyItem(context, R.string.usbendpoint_type).value(getEndpointType()).add(items);
        new PropertyItem(context, R.string.usbendpoint_direction).value(getDirection()).add(items);
        new PropertyItem(context, R.string.usbendpoint_maxpacketsize).value(endpoint.getMaxPacketSize()).add(items);
        new PropertyItem(context, R.string.usbendpoint_attributes).value(endpoint.getAttributes()).add(items);
        new PropertyItem(context, R.string.usbendpoint_interval).value(endpoint.getInterval()).add(items);

        return items;
    }
}
