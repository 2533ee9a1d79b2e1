/*
 * Wraps one UsbInterface and exposes its id, a text description of its class code, its endpoints
 * as UsbEndpointData wrappers and property rows for display. The class code is described by a
 * static helper on UsbDeviceData12, so interfaces and devices share one naming table. getEndpoints
 * builds a fresh list on every call and routes each endpoint through createData, which a subclass
 * can override to supply a newer endpoint wrapper.
 */
package com.norbetra.android.elixir.version.data.v12;

import android.content.Context;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.version.data.UsbEndpointData;
import com.norbetra.android.elixir.version.data.UsbInterfaceData;

import java.util.LinkedList;
import java.util.List;

public class UsbInterfaceData12 implements UsbInterfaceData {
    protected Context context;
    protected UsbInterface iface;

    public UsbInterfaceData12(Context context, UsbInterface iface) {
        this.context = context;
        this.iface = iface;
    }

    @Override
    public int getId() {
        return iface.getId();
    }

    @Override
    public CharSequence getInterfaceClass() {
        return UsbDeviceData12.getDeviceClass(context, iface.getInterfaceClass());
    }

    @Override
    public List<UsbEndpointData> getEndpoints() {
        // Indices run from 0 to getEndpointCount() - 1 in order, so an interface with no endpoints
        // yields an empty list; a new list is built on each call.
        List<UsbEndpointData> list = new LinkedList<UsbEndpointData>();
        int cnt = iface.getEndpointCount();
        for (int i = 0; i < cnt; i++)
            list.add(createData(iface.getEndpoint(i)));
        return list;
    }

    /**
     * Factory hook used by getEndpoints; overriding it changes the wrapper type for every endpoint
     * without touching the loop.
     */
    protected UsbEndpointData createData(UsbEndpoint endpoint) {
        return new UsbEndpointData12(context, endpoint);
    }

    @Override
    public List<PropertyItem> getPropertyItems() {
        List<PropertyItem> items = new LinkedList<PropertyItem>();

        new PropertyItem(context, R.string.usbinterface_id).value(iface.getId()).add(items);
        // Only the class is turned into descriptive text; subclass and protocol below are shown as
        // raw numbers.
        new PropertyItem(context, R.string.usbinterface_class).value(getInterfaceClass()).add(items);
        new PropertyItem(context, R.string.usbinterface_subclass).value(
                iface.getInterfaceSubclass()).add(items);
        new PropertyItem(context, R.string.usbinterface_protocol).value(iface.getInterfaceProtocol()).add(items);

        return items;
    }
}
