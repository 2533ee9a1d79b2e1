/*
 * Selects the preferred mobile APN through the telephony carriers provider. The state is the row
 * id of the current preferred APN, read from the preferapn URI, and the display shows that APN.
 * When a specific APN id is configured, the display instead shows whether that APN is currently
 * preferred. setState writes preferapn directly when WRITE_APN_SETTINGS is held, broadcasts to the
 * system package otherwise, and throws OpenSettingsException when no id is known or neither route
 * exists. The static helpers look up one APN by id or list the current non-MMS ones for the action
 * parameter.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.apn.ApnData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApnSelectorToggle7 extends Toggle {

	public static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");

	public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	public static String ID = "APN_SELECTOR";

	/**
	 * Holds an APN row id as a string: it is matched against _ID and parsed with Integer.parseInt.
	 * An empty value means the toggle just reflects the preferred APN.
	 */
	protected String apn;

	private ContentResolver contentResolver;

	public ApnSelectorToggle7(String apn) {
		super(ID, R.drawable.apn_selector, R.string.toggle_apn_selector);
		this.apn = apn;
	}

	/**
	 * Must run before getState, because getPreferredApn uses the resolver stored here.
	 */
	public ApnSelectorToggle7 init(Context context) {
		super.init(context);
		contentResolver = context.getContentResolver();
		return this;
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// The permission or the system package is needed only when forAction is true; telephony
		// must be available in every case.
		return (!forAction || PackageUtils.hasPermission(context, "android.permission.WRITE_APN_SETTINGS")
				|| PackageUtil.isSystemExists(context, true, 4))
				&& ApiHandler.getTelephony(context).isAvailable() && super.isAvailable(forAction);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		if (forAction && !PackageUtils.hasPermission(context, "android.permission.WRITE_APN_SETTINGS")
				&& !PackageUtil.isSystemExists(context, true, 4))
			UIUtil.displayAvailabilityInfo(context, R.string.msg_permission_denied_system);
		else if (!ApiHandler.getTelephony(context).isAvailable())
			UIUtil.displayAvailabilityInfo(context, R.string.msg_telephony_needed);
		else
			super.displayAvailabilityInfo(forAction);
	}

	@Override
	public int getState() {
		ApnData result = getPreferredApn();
		// The state number is the row id cast to int, so preferred row 12 gives state 12.
		if (result != null)
			return (int) result.id;
		else
			return STATE_UNKNOWN;
	}

	@Override
	public int getNextState() {
		// -1 marks that there is no next state; setState treats -1 the same as a missing value.
		return -1;
	}

	@Override
	public int getStateCounts() {
		return 1;
	}

	@Override
	public StateData getStateData(int state) {
		// The state is turned back into an id string to fetch that row; if no row matches, apnData
		// is null.
		ApnData apnData = getApnData(context, Integer.toString(state));
		StateData result;
		if (Utils.isEmpty(apn)) {
			String text = (apnData != null) ? apnData.apn : context.getString(R.string.unknown);
			result = new StateData(state, new IconData("apn_selector", R.drawable.apn_selector), text);
		} else {
			ApnData configuredApnData = getApnData(context, apn);
			// On only when both rows exist and their ids match. For example, preferred id 7 and
			// configured "7" give apn_on. The text always names the configured APN, not the
			// preferred one.
			boolean on = apnData != null && configuredApnData != null && apnData.id == configuredApnData.id;
			IconData iconData = on ? new IconData("apn_on", R.drawable.apn_on)
					: new IconData("apn_off", R.drawable.apn_off);
			String text = (configuredApnData != null) ? configuredApnData.apn : context.getString(R.string.unknown);
			result = new StateData(state, iconData, text);
		}
		return result;
	}

	@Override
	public boolean canChangeState() {
		return true;
	}

	@Override
	public String setState(Integer state, ParameterValues parameterValues) throws Exception {
		// Order of choice: the explicit value, then the configured apn. If neither gives an id,
		// the user is sent to settings.
		Integer newValue = getStateValue(state, parameterValues, null);
		// if apn is set, use that one
		if ((newValue == null || newValue == -1) && Utils.notEmpty(apn))
			newValue = Integer.parseInt(apn);
		if (newValue == null || newValue == -1)
			throw new OpenSettingsException();
		else if (PackageUtils.hasPermission(context, "android.permission.WRITE_APN_SETTINGS"))
			setPreferredApn(context, Integer.toString(newValue));
		else if (PackageUtil.isSystemExists(context, true, 4)) {
			Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
			intent.putExtra("id", ID);
			intent.putExtra("state", newValue);
			context.sendBroadcast(intent);
		} else
			throw new OpenSettingsException();
		return null;
	}

	@Override
	public CharSequence getStateChangeMessage(int state) {
		// Returning null means no message is shown after a state change.
		return null;
	}

	protected ApnData getPreferredApn() {
		Cursor cursor = null;
		try {
			// Only the first row of preferapn is used; the cursor is closed in finally, even after
			// the early return.
			cursor = contentResolver.query(PREFERRED_APN_URI, new String[] { BaseColumns._ID, "name", "type" },
					null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return new ApnData(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
		} catch (Throwable t) {
			Utils.log(t);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	@Override
	public boolean canOpenSettings() {
		return true;
	}

	@Override
	public void openSettings() {
		// Without the permission or the system package, the platform APN settings open; otherwise
		// the app's own APN selector opens.
		if (!PackageUtils.hasPermission(context, "android.permission.WRITE_APN_SETTINGS")
				&& !PackageUtil.isSystemExists(context, true, 4))
			ApiHandler.getActions(context).getApnSettings().execute(context);
		else
			MyActions.getApnSelector(context).execute(context);
	}

	@Override
	public Parameters getActionParameters(ParameterValues values) {
		ListParameter stateParameter = new ListParameter("state", R.string.param_state, Parameter.TYPE_MANDATORY);
		// Each option uses the row id as its value and the apn field as its label, which matches
		// the ids setState expects.
		for (ApnData apn : getApnData(context))
			stateParameter.addOption(new ListItem(Long.toString(apn.id), apn.apn));
		return new Parameters(stateParameter);
	}

	public static ApnData getApnData(Context context, String id) {
		ApnData result = null;
		Cursor cursor = null;
		try {
			cursor = context
					.getContentResolver()
					.query(CONTENT_URI,
							new String[] { BaseColumns._ID, "name", "type" },
							BaseColumns._ID + "=?",
							new String[] { id },
							null);
			// Only the first matching row is used. Only SQLiteException is caught, so other errors
			// from the query propagate.
			if (cursor != null && cursor.moveToNext())
				result = new ApnData(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
		} catch (SQLiteException e) {
			Utils.log(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public static List<ApnData> getApnData(Context context) {
		List<ApnData> result = new LinkedList<ApnData>();
		Cursor cursor = null;
		try {
			cursor = context
					.getContentResolver()
					.query(CONTENT_URI,
							new String[] { BaseColumns._ID, "name", "type" },
							"lower(type)!='mms' and current=?",
							new String[] { Integer.toString(1) },
							null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ApnData apnData = new ApnData(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
					result.add(apnData);
				}
			}
		} catch (SQLiteException e) {
			Utils.log(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Sorted by ApnData's own ordering, which the element type must provide through
		// Comparable.
		Collections.sort(result);
		return result;
	}

	public static void setPreferredApn(Context context, String id) {
		ContentValues values = new ContentValues();
		// Sets the apn_id column of preferapn, with no selection, to the chosen row id.
		values.put("apn_id", id);
		context.getContentResolver().update(PREFERRED_APN_URI, values, null, null);
	}

}
