/*
 * Turns the camera flash on or off by starting a service in either of two flashlight packages.
 * Instead of querying hardware, it takes its state from the "flashPref" preference that the static
 * setPref writes. After starting the service, setState broadcasts ACTION with EXTRA_STATE. When
 * useScreen is set, setState throws OpenSettingsException instead of touching the flash, and
 * getSettings builds its flash action from useFlash.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;
import android.content.Intent;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;

public class FlashToggle7 extends OnOffToggle {

    public static String ID = "FLASH";
    
    public static String ACTION = "com.norbetra.android.elixir.version.toggle.FLASH_TOGGLE";
    public static String EXTRA_STATE = "com.norbetra.android.elixir.version.toggle.STATE";

    public static String PACKAGE_TESLALED_1 = "com.teslacoilsw.flashlight";
    public static String PACKAGE_TESLALED_2 = "com.teslacoilsw.flashlightDonate";

    /**
     * Used only to choose the settings action built in getSettings.
     */
    protected boolean useFlash;
    /**
     * When true, setState never contacts the flashlight packages and always throws
     * OpenSettingsException.
     */
    protected boolean useScreen;

    public FlashToggle7(boolean useFlash, boolean useScreen) {
        super(ID, R.drawable.flash_on, R.string.toggle_flash);
        this.useFlash = useFlash;
        this.useScreen = useScreen;
    }

    @Override
    public Integer getImportantMessage() {
        // Uses the same package check as canChangeState and setState, so the notice shows exactly
        // when the flash cannot be driven.
        return PackageUtil.isPackageExists(context, PACKAGE_TESLALED_1) || PackageUtil.isPackageExists(context, PACKAGE_TESLALED_2) ? null
                : R.string.toggle_flash_important;
    }

    @Override
    public int getState() {
        // Defaults to off when nothing has been stored, so the shown state reflects only what
        // setPref last saved, not the actual hardware.
        boolean state = PreferencesUtil.getBoolean(context, "flashPref", false);
        return generateStateFromBoolean(state);
    }

    @Override
    public StateData getStateData(int state) {
        return generateStateData(state, new IconData("flash_on", R.drawable.flash_on), new IconData("flash_off", R.drawable.flash_off));
    }

    @Override
    public boolean canChangeState() {
        return PackageUtil.isPackageExists(context, PACKAGE_TESLALED_1) || PackageUtil.isPackageExists(context, PACKAGE_TESLALED_2);
    }

    @Override
    public String setState(boolean on) {
        String info = null;
        // The exception leaves it to the caller to handle screen mode by opening settings.
        if (useScreen)
            throw new OpenSettingsException();
        else {

            if (PackageUtil.isPackageExists(context, PACKAGE_TESLALED_1) || PackageUtil.isPackageExists(context, PACKAGE_TESLALED_2)) {
                Intent intent = new Intent("com.teslacoilsw.intent.FLASHLIGHT");
                // The extra's name carries the request, either "on" or "off", and its value is
                // always true.
                intent.putExtra(on ? "on" : "off", true);
                context.startService(intent);
                // The ACTION broadcast goes out after the service start and carries the requested
                // state as a boolean under EXTRA_STATE.
                intent = new Intent(ACTION);
                intent.putExtra(EXTRA_STATE, on);
                context.sendBroadcast(intent);
            }
            else
                info = context.getString(R.string.toggle_flash_availability);
        }
        return info;
    }

    @Override
    public StartActivityWidgetAction getSettings() {
        return StartActivityWidgetAction.createFrom(MyActions.getFlash(context, useFlash));
    }

    /**
     * The only method here that writes "flashPref", the key getState reads.
     */
    public static void setPref(Context context, boolean on) {
        PreferencesUtil.putBoolean(context, "flashPref", on);
    }

}
