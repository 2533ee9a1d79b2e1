/*
 * Summarises the connected USB accessories and devices on one card. refreshData asks UsbApi for
 * both lists and builds a total-count line plus text for the first two entries, storing everything
 * in fields. refreshView then copies those fields into the UsbView from getView, so getView and
 * refreshData must both run before refreshView. Clicking the card opens a popup with a properties
 * entry. getPropertyItems builds one dialog tab per accessory and per device.
 */
package com.norbetra.android.elixir.information.device;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.UsbApi;
import com.norbetra.android.elixir.version.data.UsbAccessoryData;
import com.norbetra.android.elixir.version.data.UsbDeviceData;
import com.norbetra.android.elixir.version.data.UsbInterfaceData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class UsbInfo extends DeviceInfo {

    protected UsbApi api;

    protected UsbView view;

    /**
     * right holds the bold count line. left1/right1 and left2/right2 hold the text for the first
     * and second entries. refreshData writes them and refreshView reads them.
     */
    protected CharSequence right, left1, right1, left2, right2;

    public UsbInfo(ActivityExt activity) {
        super(activity);
        api = ApiHandler.getUsb(activity);
    }

    @Override
    public boolean isAvailable() {
        // Both the base-class check and the USB API must report availability.
        return super.isAvailable() && api.isAvailable();
    }

    @Override
    public boolean show() {
        // The card is shown unless the "deviceInfoShowUsb" preference is set to false; the default
        // is true.
        return PreferencesUtil.getBoolean(activity, "deviceInfoShowUsb", true);
    }

    @Override
    public String getId() {
        return "usb";
    }

    @Override
    public String getName() {
        return activity.getString(R.string.info_device_usb);
    }

    @Override
    public View getView() {
        // Each call replaces the stored view, so later refreshView calls write into the newest one
        // only.
        view = new UsbView();
        return view;
    }

    @Override
    public void refreshData() {
        List<UsbAccessoryData> accessories = api.getAccessories();
        List<UsbDeviceData> devices = api.getDevices();

        // The count covers both kinds of entry, for example 1 accessory plus 2 devices gives 3.
        right = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_usb_count) + "</b> "
                + (accessories.size() + devices.size()));

        // Accessories go in before devices, so they take the slots first. With 1 accessory and 2
        // devices, slot one is the accessory, slot two is the first device, and the second device
        // is not shown.
        List<Object> list = new LinkedList<Object>();
        list.addAll(accessories);
        list.addAll(devices);
        // Exactly two slots are always filled. A slot past the end of the list keeps the
        // single-space placeholders, so its text views show a blank.
        for (int ix = 0; ix < 2; ix++) {
            CharSequence leftText = " ";
            CharSequence rightText = " ";
            if (ix < list.size()) {
                Object o = list.get(ix);
                if (o instanceof UsbAccessoryData) {
                    UsbAccessoryData uad = (UsbAccessoryData) o;
                    leftText = uad.getManufacturer();
                    rightText = uad.getModel();
                } else if (o instanceof UsbDeviceData) {
                    UsbDeviceData udd = (UsbDeviceData) o;
                    List<UsbInterfaceData> interfaces = udd.getInterfaces();
                    leftText = udd.getName();
                    // A device without interfaces keeps the space placeholder as its right text.
                    if (interfaces.size() > 0)
                        rightText = interfaces.get(0).getInterfaceClass();
                }
            }

            if (ix == 0) {
                left1 = leftText;
                right1 = rightText;
            } else {
                left2 = leftText;
                right2 = rightText;
            }
        }
    }

    @Override
    public void refreshView() {
        UIUtil.setTextOrHide(view.right, right);
        view.left1.setText(left1);
        view.right1.setText(right1);
        view.left2.setText(left2);
        view.right2.setText(right2);
    }

    /**
     * Inflates the USB item layout into itself and caches its five text views for refreshView.
     */
    public class UsbView extends LinearLayout {

        protected TextView right;
        protected TextView left1, right1;
        protected TextView left2, right2;

        public UsbView() {
            super(activity);
            LayoutInflater.from(activity).inflate(R.layout.item_info_device_usb, this, true);

            right = (TextView) findViewById(R.id.text_right);
            left1 = (TextView) findViewById(R.id.text_left1);
            left2 = (TextView) findViewById(R.id.text_left2);
            right1 = (TextView) findViewById(R.id.text_right1);
            right2 = (TextView) findViewById(R.id.text_right2);

            // The popup lists the properties task for this UsbInfo under "Open", then the base
            // class's clear action under "Settings".
            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QuickAction qa = new QuickAction(activity);

                    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
                    qa.addItem(UIUtils.toItem(new PropertiesTask(activity,
                            new PropertyDialog.PropertiesListener(activity), UsbInfo.this)));

                    qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
                    addClearLongClickAction(qa);
                    qa.show(v, true);
                }
            });

        }
    }

    /**
     * Queries the API again instead of reusing refreshData's fields. Neither parameter is used
     * here. Accessory tabs are titled "[manufacturer model]" and device tabs "[name]".
     */
    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();

        for (UsbAccessoryData accessory : api.getAccessories())
            tabs.add(new PropertyDialog.Tab("[" + accessory.getManufacturer() + " " + accessory.getModel() + "]",
                    accessory.getPropertyItems()));

        for (UsbDeviceData device : api.getDevices())
            tabs.add(new PropertyDialog.Tab("[" + device.getName() + "]", device.getPropertyItems()));

        return tabs;
    }

}
