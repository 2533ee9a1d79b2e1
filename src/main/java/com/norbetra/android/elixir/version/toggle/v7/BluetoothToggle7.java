/*
 * Exposes the device Bluetooth radio as an on/off toggle backed by the adapter that
 * ElixirApplication holds. getState maps adapter states to toggle states for the icons, and
 * setState switches the radio. When that adapter is null, the toggle reports STATE_UNKNOWN,
 * canChangeState refuses changes and setState does nothing, so every adapter call sits behind a
 * null check.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.bluetooth.BluetoothAdapter;

import com.norbetra.android.elixir.ElixirApplication;
import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

public class BluetoothToggle7 extends OnOffToggle {

    public static String ID = "BLUETOOTH";

    /**
     * Copied once in the constructor from ElixirApplication. Null means the device has no
     * Bluetooth adapter, and getState, canChangeState and setState each test for it before use.
     */
    protected BluetoothAdapter adapter;

    public BluetoothToggle7() {
        super(ID, R.drawable.bluetooth_on, R.string.toggle_bluetooth);
        this.adapter = ElixirApplication.bluetoothAdapter;
    }

    @Override
    public void displayAvailabilityInfo(boolean action) {
        // Shows the no-adapter message whatever the action flag is, since a missing adapter is the
        // only reason this toggle is unavailable.
        UIUtil.displayAvailabilityInfo(context,R.string.msg_no_bluetooth_adapter);        
    }

    @Override
    public int getState() {
        int state;

        if (adapter == null)
            state = STATE_UNKNOWN;
        else {
            int adapterState = adapter.getState();
            // Maps adapter states to toggle states. Any other value becomes STATE_UNKNOWN.
            switch (adapterState) {
                case BluetoothAdapter.STATE_OFF:
                    state = STATE_OFF;
                    break;
                case BluetoothAdapter.STATE_ON:
                    state = STATE_ON;
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    state = STATE_TURNING_ON;
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    state = STATE_TURNING_OFF;
                    break;
                default:
                    state = STATE_UNKNOWN;
            }
        }

        return state;
    }

    @Override
    public StateData getStateData(int state) {
        // Builds the five icons passed to generateStateData; the last one reuses the off icon.
        return generateStateData(
                state,
                new IconData("bluetooth_on", R.drawable.bluetooth_on), 
                new IconData("bluetooth_go_off", R.drawable.bluetooth_go_off), 
                new IconData("bluetooth_off", R.drawable.bluetooth_off), 
                new IconData("bluetooth_go_on", R.drawable.bluetooth_go_on), 
                new IconData("bluetooth_off", R.drawable.bluetooth_off));
    }

    @Override
    public boolean canChangeState() {
        // Changes are allowed only when an adapter exists, which is the same condition setState
        // checks before acting.
        return adapter != null;
    }

    @Override
    public String setState(boolean on) {
        if (adapter != null) {
            // Enabling and disabling run asynchronously, so while the radio switches, getState
            // reports STATE_TURNING_ON or STATE_TURNING_OFF rather than the final state.
            if (on)
                adapter.enable();
            else
                adapter.disable();
        }
        // Returns null because this toggle has no message to show after a change.
        return null;
    }
    
    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getBluetoothSettings());
    }

}
