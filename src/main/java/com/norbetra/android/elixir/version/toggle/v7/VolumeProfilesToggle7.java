/*
 * Exposes saved volume profiles as a multi-state toggle whose state is the id of the last selected
 * profile, or -1 when none is recorded. The selection is kept in a preference string of the form
 * "id|name". getState parses the id from it and getStateData the label, and setPref writes it.
 * Changing state launches the profile selector action for the target id rather than setting
 * volumes here.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.volume.VolumeProfile;
import com.norbetra.android.elixir.volume.VolumeProfiles;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

public class VolumeProfilesToggle7 extends Toggle {

    public static String ID = "VOLUME_PROFILES";

    public static String ACTION = "com.norbetra.android.elixir.version.toggle.VOLUME_PROFILES_TOGGLE";
    public static String EXTRA_SELECTED = "com.norbetra.android.elixir.version.toggle.SELECTED";

    /**
     * Preference key for the last selected profile as "id|name"; an absent or empty value means no
     * selection.
     */
    public static String PROP_PROFILES_LAST_SELECTED = "_volume_profiles_last_selected";

    protected VolumeProfiles profiles;

    public VolumeProfilesToggle7() {
	super(ID, R.drawable.volume, R.string.toggle_volume_profiles);
    }

    @Override
    public Toggle init(Context context) {
	super.init(context);
	// Must run before the availability and state methods, which read this list.
	this.profiles = new VolumeProfiles(context);
	return this;
    }

    @Override
    public boolean isAvailable(boolean perm) {
	// Without storage read permission the toggle is unavailable whatever perm is. Otherwise a true
	// perm also makes it unavailable, and only a non-empty profile list makes it available.
	if (!Utils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
	    return false;
	}

	if (perm)
	    return false;

	return !profiles.isEmpty();
    }

    @Override
    public void displayAvailabilityInfo(boolean perm) {

	// A missing permission is requested when an Activity is at hand, else a permission-denied
	// message is shown. With permission granted, an Activity gets a dialog whose neutral button
	// opens the volume screen, and any other context gets a no-profiles message.
	if (!Utils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
	    if (context instanceof Activity)
		Utils.requestPermissions((Activity) context, 0,
			new String[] { "android.permission.READ_EXTERNAL_STORAGE" });
	    else
		CommonUIUtils.showMessage(context, R.string.information, R.string.msg_permission_denied);
	} else {
	    if (context instanceof Activity) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.information);
		dialog.setMessage(R.string.toggle_volume_important);

		dialog.setNeutralButton(R.string.button_open, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			MyActions.getVolume(context).execute(context);
		    }
		});

		dialog.setPositiveButton(R.string.button_ok, null);
		dialog.show();
	    } else
		CommonUIUtils.showMessage(context, R.string.information, R.string.volume_no_profiles);
	}
    }

    @Override
    public boolean canChangeState() {
	return true;
    }

    @Override
    public int getState() {
	String selectedProfile = PreferencesUtil.getString(context, PROP_PROFILES_LAST_SELECTED, null);
	// No stored selection maps to -1, the same value getNextState returns for an empty list.
	if (Utils.isEmpty(selectedProfile))
	    return -1;
	else {
	    // stored value has the form "id|name"
	    String selectedProfileId = selectedProfile.substring(0, selectedProfile.indexOf("|"));
	    return Integer.parseInt(selectedProfileId);
	}
    }

    public static void setPref(Context context, String extra) {
	// Null or empty values are ignored, so this method never clears an existing selection.
	if (Utils.notEmpty(extra))
	    PreferencesUtil.putString(context, PROP_PROFILES_LAST_SELECTED, extra);
    }

    @Override
    public CharSequence getStateChangeMessage(int state) {
	return null;
    }

    @Override
    public int getStateCounts() {
	return profiles.getProfiles().size();
    }

    @Override
    public int getNextState() {
	// Returns the id after the current one in list order, wrapping to the first. With ids 3, 5, 8,
	// state 5 gives 8; state 8 runs off the end and gives 3; -1 or an unknown id also gives 3.
	int state = getState();
	boolean state2return = false;
	for (VolumeProfile profile : profiles.getProfiles()) {
	    if (state2return)
		return profile.getId();
	    if (profile.getId() == state)
		state2return = true;
	}
	if (!profiles.isEmpty())
	    return profiles.getProfiles().get(0).getId();
	else
	    return -1;
    }

    @Override
    public StateData getStateData(int stateId) {
	String description = context.getString(R.string.volume_profiles);
	String selectedProfile = PreferencesUtil.getString(context, PROP_PROFILES_LAST_SELECTED, null);
	// The label is the text after the first "|", e.g. "4|Quiet" shows "Quiet". With no stored
	// selection the generic title is used, and every state gets the same icon.
	if (Utils.notEmpty(selectedProfile))
	    description = selectedProfile.substring(selectedProfile.indexOf("|") + 1);

	return new StateData(stateId, new IconData("volume", R.drawable.volume), description);
    }

    @Override
    public String setState(Integer stateId, ParameterValues parameterValues) throws Exception {
	// A null resolved id changes nothing; -1, meaning no profile, sends the caller to settings
	// instead.
	stateId = getStateValue(stateId, parameterValues, null);
	if (stateId != null) {
	    if (stateId == -1)
		throw new OpenSettingsException();

	    // Volumes are not changed here; the selector action built for this id does that work.
	    MyActions.getVolumeProfileSelector(context, stateId).execute(context);
	}

	return null;
    }

    @Override
    public StartActivityWidgetAction getSettings() {
	return StartActivityWidgetAction.createFrom(MyActions.getVolumeProfileSelector(context, null));
    }

    @Override
    public boolean hideFromActions() {
	return true;
    }
}
