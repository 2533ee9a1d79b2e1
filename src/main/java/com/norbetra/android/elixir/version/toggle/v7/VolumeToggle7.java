package com.norbetra.android.elixir.version.toggle.v7;

import android.content.Context;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.data.v7.StreamData7;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;

/**
 * Shows the volume of one audio stream as a percentage. The state is the stream's volume level; a
 * press opens the volume screen.
 */
public class VolumeToggle7 extends Toggle {

	public static String ID = "VOLUME";

	protected int streamType;

	protected AudioApi api;

	public VolumeToggle7(int streamType) {
		super(ID, R.drawable.volume, R.string.toggle_volume);
		this.streamType = streamType;
	}

	@Override
	public VolumeToggle7 init(Context context) {
		super.init(context);
		this.api = ApiHandler.getAudio(context);
		return this;
	}

	@Override
	public int getState() {
		return api.getStreamData(streamType).getVolume();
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
		StreamData data = api.getStreamData(streamType);
		return new StateData(state, new IconData("volume", R.drawable.volume), StreamData7.getVolumePercent(state, data.getMaxVolume()) + "%");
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
		return StartActivityWidgetAction.createFrom(MyActions.getVolume(context));
	}

}
