package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;

/**
 * Toggle slot for the lock state from the keyguard API, used through the single shared INSTANCE.
 */
public class LockToggleType extends AbstractToggleType<StateData> {

    public static String ID = "LOCK_TOGGLE";
    public static LockToggleType INSTANCE = new LockToggleType();

    private LockToggleType() {
        super(ID, R.string.toggle_lock, new IconData("lock_on", R.drawable.toggle_lock_on));
    }

    @Override
    public int getRefreshRate(SlotData data) {
        // REFRESH_EVENT is returned, but this type declares no event filter or URIs of its own.
        return WidgetSettings.REFRESH_EVENT;
    }

    @Override
    public Toggle getToggle(Context context, SlotData data) {
        return ApiHandler.getKeyguard(context).getLockToggle();
    }

    @Override
    public StateData getValue(Context context, SlotData data, Object savedValue) {
        // savedValue is ignored, and the state is read from the toggle on every call.
        return getToggle(context, data).getStateData();
    }

}
