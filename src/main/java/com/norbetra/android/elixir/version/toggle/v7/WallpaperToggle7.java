package com.norbetra.android.elixir.version.toggle.v7;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

/**
 * Toggle with no state of its own: a press opens the wallpaper screen.
 */
public class WallpaperToggle7 extends Toggle {

	public static String ID = "WALLPAPER";

	public WallpaperToggle7() {
		super(ID, R.drawable.wallpaper, R.string.toggle_wallpaper);
	}

	@Override
	public int getState() {
		return STATE_UNKNOWN;
	}

	@Override
	public int getNextState() {
		// There is no next state to cycle to.
		return STATE_UNKNOWN;
	}

	@Override
	public int getStateCounts() {
		return 1;
	}

	@Override
	public StateData getStateData(int state) {
		return new StateData(state, new IconData("wallpaper", R.drawable.wallpaper), context.getText(R.string.toggle_wallpaper));
	}

	@Override
	public boolean canChangeState() {
		return false;
	}

	@Override
	public String setState(Integer state, ParameterValues values) throws Exception {
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(MyActions.getWallpaper(context));
	}

}
