/*
 * A press-only toggle that clears all application caches through the package API and reports how
 * much space was freed. press measures the total cache size before and after clearing, refreshes
 * the widgets that show cache and storage figures, and formats the difference into the result
 * message. getStateChangeMessage supplies the text shown when clearing starts.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PackageApi;
import com.norbetra.android.elixir.version.toggle.PressToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.types.ClearCacheToggleType;
import com.norbetra.android.elixir.widgets.types.InternalStorageType;

public class ClearCacheToggle7 extends PressToggle {

    public static String ID = "CLEAR_CACHE";

    public ClearCacheToggle7() {
        super(ID, R.drawable.clear_cache, R.string.toggle_clear_cache);
    }

    @Override
    public StateData getStateData(int state) {
        // An empty label leaves only the icon on the widget.
        return generateStateData(state, new IconData("clear_cache",R.drawable.clear_cache), "");
    }

    @Override
    public boolean canChangeState() {
        return true;
    }

    @Override
    public String press() throws Exception {
        PackageApi packageApi = ApiHandler.getPackage(context);
        long before = packageApi.getCacheSize();
        ApiHandler.getPackage(context).clearAllCache();
        long after = packageApi.getCacheSize();
        // Refreshes clear-cache and internal-storage widgets because both display figures that
        // clearing has just changed.
        WidgetBroadcastReceiver.refreshWidgetsForTypes(ClearCacheToggleType.INSTANCE, InternalStorageType.INSTANCE);
        // Freed space is the before-minus-after difference, floored at zero so a cache that grew
        // reads as nothing freed; for example, 5 MB before and 1 MB after reports 4 MB, formatted
        // to 2 places.
        return context.getString(R.string.toggle_clear_cache_cleared, StringUtil.getShortSpaceString(Math.max(0L, before - after),
                2));
    }

    @Override
    public CharSequence getStateChangeMessage(int inState) {
        return context.getText(R.string.toggle_clear_cache_start);
    }

}
