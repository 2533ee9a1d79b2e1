/*
 * Shows and changes the phone's default ringtone through RingtoneManager. It has no cyclable
 * state: getState reports STATE_UNKNOWN, getNextState returns -1 and there is a single state.
 * getStateData reads the current default ringtone each time it is called. setState writes the URI
 * taken from the mandatory "ringtone" action parameter, and throws OpenSettingsException when
 * there is none.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.TextData;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.RingtoneParameter;

public class RingtoneToggle7 extends Toggle {

	public static String ID = "RINGTONE";

	public RingtoneToggle7() {
		super(ID, R.drawable.ringtone, R.string.toggle_ringtone);
	}

	@Override
	public int getState() {
		return STATE_UNKNOWN;
	}

	@Override
	public int getNextState() {
		return -1;
	}

	@Override
	public int getStateCounts() {
		return 1;
	}

	@Override
	public StateData getStateData(int state) {
		// The label is resolved at display time. The passed state only goes back into StateData
		// and does not affect the name shown.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		Ringtone ringtone = uri != null ? RingtoneManager.getRingtone(context, uri) : null;
		String name = null;
		// Failures from getTitle are swallowed so that a ringtone which cannot be read still
		// yields a label.
		try {
			name = ringtone != null ? ringtone.getTitle(context) : null;
		} catch (Exception ex) {
			// Fall back to the URI or the unknown label below
		}
		// Fallback order is the ringtone title, then the raw URI string, then the unknown label
		// when no default ringtone URI is set.
		if (name == null)
			name = uri != null ? uri.toString() : context.getString(R.string.unknown);

		return new StateData(state, new IconData("ringtone", R.drawable.ringtone), name);
	}

	public boolean canChangeState() {
		return true;
	}

	public String setState(Integer state, ParameterValues values) throws Exception {
		// With null values or no "ringtone" entry, uri is null and the else branch throws. The
		// cast expects the parameter to hold a Uri.
		Uri uri = values != null ? (Uri) values.getParameter("ringtone") : null;
		if (uri != null)
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
		else
			throw new OpenSettingsException();

		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		return null;
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(MyActions.getRingtone(context));
	}

	@Override
	public Parameters getActionParameters(ParameterValues values) {
		Parameters parameters = new Parameters();
		Parameter p1 = new RingtoneParameter("ringtone", R.string.param_ringtone, Parameter.TYPE_MANDATORY);
		parameters.addParameter(p1);
		return parameters;
	}

	@Override
	public TextData getActionStateText(ParameterValues parameters) {
		Uri uri = (Uri) parameters.getParameter("ringtone");
		Ringtone r = uri != null ? RingtoneManager.getRingtone(context, uri) : null;
		// An unset ringtone URI, or one RingtoneManager cannot resolve, shows as empty text.
		return new TextData(r != null ? r.getTitle(context) : "");
	}

}
