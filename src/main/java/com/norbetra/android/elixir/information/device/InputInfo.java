/*
 * Shows the current input method and the number of input devices as a device-info card.
 * refreshData fills two text fields from the input api, and refreshView passes them to the view
 * built by the last getView. Tapping the card opens a QuickAction menu with the system input
 * method picker, the property dialog and input settings shortcuts. getPropertyItems builds a
 * general tab plus one tab per input device.
 */
package com.norbetra.android.elixir.information.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.InputApi;
import com.norbetra.android.elixir.version.data.InputDeviceData;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class InputInfo extends DeviceInfo
{
    protected InputApi api;

    public InputInfo(ActivityExt activity)
    {
        super(activity);
        this.api = ApiHandler.getInput(activity);
    }

    @Override
    public boolean isAvailable()
    {
        // The card is offered only when the input api reports that its data is available, on top
        // of the base check.
        return super.isAvailable() && this.api.isDataAvailable();
    }

    @Override
    public boolean show()
    {
        // Defaults to shown when the preference has not been set.
        return PreferencesUtil.getBoolean(this.activity, "deviceInfoShowInput", true);
    }

    @Override
    public String getId()
    {
        return "input";
    }

    @Override
    public String getName()
    {
        return this.activity.getString(R.string.info_device_input);
    }

    protected InputView view;
    protected CharSequence left1;
    protected CharSequence left2;

    @Override
    public View getView()
    {
        // refreshView uses this stored view, so getView must be called before the first
        // refreshView.
        this.view = new InputView();
        return this.view;
    }

    @Override
    public void refreshData()
    {
        // Rebuilt on every refresh, so a change of keyboard shows up at the next refresh.
        this.left1 = StringUtil.fromHtml("<b>" + this.activity.getString(R.string.info_device_input_method) + "</b> " + this.api.getCurrentInputMethod());

        // The device count is read only once; a count of zero or less stores an empty string,
        // which is non-null and so is never computed again.
        if (this.left2 == null) {
            int devices = this.api.getNumberOfDevices();
            if (devices > 0)
                this.left2 = StringUtil.fromHtml("<b>" + this.activity.getString(R.string.info_device_input_count) + "</b> " + devices);
            else
                this.left2 = "";
        }
    }

    @Override
    public void refreshView()
    {
        UIUtil.setTextOrHide(this.view.left1, this.left1);
        UIUtil.setTextOrHide(this.view.left2, this.left2);
    }

    public class InputView extends LinearLayout
    {
        protected TextView left1;
        protected TextView left2;

        public InputView()
        {
            super(InputInfo.this.activity);
            LayoutInflater.from(InputInfo.this.activity).inflate(R.layout.item_info_device_input, this, true);

            this.left1 = (TextView) findViewById(R.id.text_left1);
            this.left2 = (TextView) findViewById(R.id.text_left2);

            setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Actions actions = ApiHandler.getActions(InputInfo.this.activity);
                    QuickAction qa = new QuickAction(InputInfo.this.activity);

                    qa.addItem(new CategoryItem(InputInfo.this.activity.getString(R.string.category_change)));
                    qa.addItem(new TextItem(InputInfo.this.activity.getString(R.string.info_device_input_select_input_method), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Uses the platform InputMethodManager to open the system chooser;
                            // nothing on the card changes until the next refresh.
                            InputMethodManager imm = (InputMethodManager) InputInfo.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showInputMethodPicker();
                        }
                    }));

                    qa.addItem(new CategoryItem(InputInfo.this.activity.getString(R.string.category_open)));
                    // Opens the property dialog for this card through getPropertyItems.
                    qa.addItem(UIUtils.toItem(new DeviceInfo.PropertiesTask(InputInfo.this.activity, new PropertyDialog.PropertiesListener(InputInfo.this.activity), InputInfo.this)));
                    qa.addItem(UIUtil.toItem(InputInfo.this.activity, actions.getInputMethodSettings()));
                    qa.addItem(UIUtil.toItem(InputInfo.this.activity, actions.getInputMethodSubtypesSettings()));

                    qa.addItem(new CategoryItem(InputInfo.this.activity.getString(R.string.category_settings)));
                    addClearLongClickAction(qa);

                    qa.show(v, true);
                }
            });
        }
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive)
    {
        List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();

        List<PropertyAdapter.PropertyItem> items = this.api.getPropertyItems();
        // The general tab is added only when it has items, so the dialog may hold only device
        // tabs.
        if (!items.isEmpty())
            tabs.add(new PropertyDialog.Tab(R.string.information, items));

        for (InputDeviceData inputDevice : this.api.getInputDevices()) {
            // Tab titles wrap the device name in brackets, e.g. a device named "Keyboard" gives
            // "[Keyboard]"; device tabs are added even when their item list is empty.
            String name = "[" + inputDevice.getName() + "]";
            items = inputDevice.getPropertyItems();
            tabs.add(new PropertyDialog.Tab(name, items));
        }

        return tabs;
    }
}
