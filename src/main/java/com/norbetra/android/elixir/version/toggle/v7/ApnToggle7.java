/*
 * Turns mobile data on and off by renaming rows of the telephony carriers table. Disabling appends
 * "-elixir" to each APN name and to every type token except "mms", and enabling strips that suffix
 * again. The toggle reads as on only when the secure "mobile_data" setting is nonzero and no
 * suffixed row exists. With WRITE_APN_SETTINGS the rows are rewritten in-process; otherwise the
 * request is broadcast to a separate system helper package, or an error message is returned.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.apn.ApnData;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.OnOffToggle;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ApnToggle7 extends OnOffToggle {

	private static final String DB_LIKE_SUFFIX = "%-elixir";

	/**
	 * The type pattern also has a trailing % because the suffix sits on each comma-separated
	 * token, so it can appear mid-string, as in "default-elixir,mms"; the name pattern only
	 * matches a trailing suffix.
	 */
	private static final String DB_LIKE_TYPE_SUFFIX = "%-elixir%";

	private static final String SUFFIX = "-elixir";

	/**
	 * Every query and update in this class targets this provider, and updates select a single row
	 * by _id.
	 */
	protected static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");

	private final static String COLUMN_ID = "_id";

	private final static String COLUMN_APN = "apn";

	private final static String COLUMN_TYPE = "type";

	public static String ID = "APN";

	public static String ACTION = "bt.android.elixir.actions.MOBILE_DATA_SWITCH";

	private ContentResolver contentResolver;

	public ApnToggle7() {
		super(ID, R.drawable.apn_on, R.string.toggle_apn);
	}

	@Override
	public ApnToggle7 init(Context context) {
		super.init(context);
		// getState, canChangeState and the count query all use this cached resolver, so init must
		// run before them.
		contentResolver = context.getContentResolver();
		return this;
	}

	@Override
	public boolean isAvailable(boolean forAction) {
		// Available when the app holds the permission or the helper check passes (called with 5),
		// and also telephony and the base class allow it.
		return (PackageUtils.hasPermission(context, Manifest.permission.WRITE_APN_SETTINGS) || PackageUtil.isSystemExists(
				context, true, 5)) && ApiHandler.getTelephony(context).isAvailable()
				&& super.isAvailable(forAction);
	}

	@Override
	public void displayAvailabilityInfo(boolean forAction) {
		// Checks run in the same order as isAvailable, so the message names the first unmet
		// condition.
		if (!PackageUtils.hasPermission(context, Manifest.permission.WRITE_APN_SETTINGS)
				&& !PackageUtil.isSystemExists(context, true, 5))
			UIUtil.displayAvailabilityInfo(context, R.string.msg_permission_denied_system);
		else if (!ApiHandler.getTelephony(context).isAvailable())
			UIUtil.displayAvailabilityInfo(context, R.string.msg_telephony_needed);
		else
			super.displayAvailabilityInfo(forAction);
	}

	@Override
	public Integer getImportantMessage() {
		return R.string.toggle_apn_important;
	}

	@Override
	public int getState() {
		// A missing mobile_data setting reads as -1 and counts as enabled, and a failed count
		// returns -1, which also passes "<= 0". Example: mobile_data=1 with two suffixed rows
		// gives off; mobile_data=1 with a failed query gives on.
		return generateStateFromBoolean((getMobileDataSettings() != 0) && (countDisabledApns() <= 0));
	}

	@Override
	public StateData getStateData(int state) {
		return generateStateData(state, new IconData("apn_on", R.drawable.apn_on), new IconData("apn_off",
				R.drawable.apn_off));
	}

	@Override
	public boolean canChangeState() {
		// Only a mobile_data value of exactly 0 blocks changes; a missing setting (-1) allows
		// them.
		return (getMobileDataSettings() != 0);
	}

	@Override
	public String setState(boolean newState) {
		// On the in-process path ACTION is broadcast only after every update call has returned; a
		// null return reports no message, and a string is the error text.
		if (PackageUtils.hasPermission(context, Manifest.permission.WRITE_APN_SETTINGS)) {
			if (newState)
				enableAllInDb(context);
			else
				disableAllInDb(context);
			Intent intent = new Intent(ACTION);
			context.sendBroadcast(intent);
			return null;
		} else if (PackageUtil.isSystemExists(context, true, 4)) {
			// delegate the change to the system helper package
			Intent intent = new Intent("com.norbetra.android.elixir.system.TOGGLE");
			// The helper receives the toggle ID and 1 or 0; this check passes 4, while isAvailable
			// and displayAvailabilityInfo pass 5.
			intent.putExtra("id", ID);
			intent.putExtra("state", newState ? 1 : 0);
			context.sendBroadcast(intent);
			return null;
		} else
			return context.getString(R.string.msg_permission_denied_system);
	}

	@Override
	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(ApiHandler.getActions(context).getDataRomaingSettings());
	}

	@Override
	public void openSettings() {
		StartActivityWidgetAction action = getSettings();
		if (action == null)
			return;
		// When mobile_data is 0 the toggle cannot change state, so a toast explains this before
		// the settings screen still opens.
		if (getMobileDataSettings() == 0)
			UIUtils.notifyToast(context, R.string.toggle_apn_opensettings_toast, true);
		action.execute(context);
	}

	public int getMobileDataSettings() {
		// Returns -1 when the key is absent, which callers treat as nonzero.
		return Settings.Secure.getInt(contentResolver, "mobile_data", -1);
	}

	private int countDisabledApns() {
		// Uses the same filter as getDisabledApnsMap, so the count matches the rows enableAllInDb
		// would restore.
		return executeCountQuery(COLUMN_APN + " LIKE ? OR " + COLUMN_TYPE + " LIKE ?", new String[] { DB_LIKE_SUFFIX,
				DB_LIKE_TYPE_SUFFIX });
	}

	private int executeCountQuery(String whereQuery, String[] whereParams) {
		Cursor cursor = null;
		try {
			// The count(*) projection yields one row with one column; -1 comes back when the
			// cursor is null or empty or an SQLiteException is logged, and the finally block
			// closes the cursor on every path.
			cursor = contentResolver.query(CONTENT_URI, new String[] { "count(*)" }, whereQuery, whereParams, null);
			if ((cursor != null) && (cursor.moveToFirst()))
				return cursor.getInt(0);
		} catch (SQLiteException e) {
			Utils.log(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return -1;
	}

	/**
	 * activate all @link -elixir@endlink APNs
	 * 
	 * @param context
	 */
	public static void enableAllInDb(Context context) {
		List<ApnData> apns = getDisabledApnsMap(context);
		enableApnList(context, apns);
	}

	/**
	 * deactivates all possible APNs, leaving only the one with a "mms" type
	 * active
	 * 
	 * @param context
	 */
	public static void disableAllInDb(Context context) {
		List<ApnData> apns = getEnabledApnsMap(context);
		if (!apns.isEmpty())
			disableApnList(context, apns);
	}

	/**
	 * Loads all the enabled APNs
	 * 
	 * @param context
	 * @return A {@link List} with the enabled APNs
	 */
	public static List<ApnData> getEnabledApnsMap(Context context) {
		// Selects rows with a non-null current column, an unsuffixed name, and a type that is null
		// or neither exactly "mms" in any case nor suffixed. Example: a type of "mms" alone is
		// skipped and stays active; "default,mms" is selected and becomes "default-elixir,mms".
		final String ENABLED_APNS_QUERY = "("
				+ COLUMN_TYPE
				+ " IS NULL OR (NOT lower("
				+ COLUMN_TYPE
				+ ")='mms' AND "
				+ COLUMN_TYPE
				+ " NOT LIKE ?)) "
				+ "AND "
				+ COLUMN_APN
				+ " NOT LIKE ? "
				+ "AND current IS NOT null";
		final String[] ENABLED_APNS_PARAMS = { DB_LIKE_TYPE_SUFFIX, DB_LIKE_SUFFIX };
		return selectApnInfo(context, ENABLED_APNS_QUERY, ENABLED_APNS_PARAMS);
	}

	/**
	 * Loads all the disabled APNs
	 * 
	 * @param context
	 * @return A {@link List} with the disabled APNs
	 */
	public static List<ApnData> getDisabledApnsMap(Context context) {
		return selectApnInfo(context, COLUMN_APN + " LIKE ? OR " + COLUMN_TYPE + " LIKE ?", new String[] {
				DB_LIKE_SUFFIX, DB_LIKE_TYPE_SUFFIX });
	}

	public static void enableApnList(Context context, List<ApnData> apns) {
		for (ApnData apnInfo : apns) {
			ContentValues values = new ContentValues();
			// Only one trailing suffix is removed; a null name, stored as "-elixir" on disable,
			// comes back here as "".
			values.put(COLUMN_APN, removeSuffix(apnInfo.apn));
			String newApnType = removeComplexSuffix(apnInfo.type);
			// A type that was null became "-elixir" on disable and strips to "" here, so it is
			// written back as NULL.
			if ("".equals(newApnType))
				values.putNull(COLUMN_TYPE);
			else
				values.put(COLUMN_TYPE, newApnType);
			context.getContentResolver().update(CONTENT_URI, values, COLUMN_ID + "=?",
					new String[] { String.valueOf(apnInfo.id) });
		}
	}

	public static void disableApnList(Context context, List<ApnData> apns) {
		for (ApnData apnInfo : apns) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_APN, addSuffix(apnInfo.apn));
			// Example: "default,supl,mms" is stored as "default-elixir,supl-elixir,mms".
			values.put(COLUMN_TYPE, addComplexSuffix(apnInfo.type));
			context.getContentResolver().update(CONTENT_URI, values, COLUMN_ID + "=?",
					new String[] { String.valueOf(apnInfo.id) });
		}
	}

	public static List<ApnData> selectApnInfo(Context context, String whereQuery, String[] whereParams) {
		Cursor cursor = null;
		try {
			// The projection order id, apn, type must match the positions createApnList reads. A
			// null cursor gives an immutable empty list, query exceptions are not caught, and the
			// cursor is closed only after the list is built.
			cursor = context.getContentResolver().query(CONTENT_URI, new String[] { COLUMN_ID, COLUMN_APN, COLUMN_TYPE },
					whereQuery, whereParams, null);
			if (cursor == null)
				return Collections.emptyList();
			return createApnList(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	public static String addSuffix(String currentName) {
		if (currentName == null)
			return SUFFIX;
		return currentName + SUFFIX;
	}

	/**
	 * Null gives the bare suffix, and an empty string gives "" because the tokenizer yields no
	 * tokens. Tokens are trimmed, so spaces after commas are dropped, and the "mms" match is
	 * case-sensitive, unlike the lower() check in the enabled query.
	 */
	public static String addComplexSuffix(String complexString) {
		if (complexString == null)
			return SUFFIX;
		StringBuilder result = new StringBuilder(complexString.length());
		StringTokenizer tokenizer = new StringTokenizer(complexString, ",");
		while (tokenizer.hasMoreTokens()) {
			String str = tokenizer.nextToken().trim();
			if ("mms".equals(str)) {
				result.append(str);
			} else {
				result.append(addSuffix(str));
			}
			if (tokenizer.hasMoreTokens()) {
				result.append(",");
			}
		}
		return result.toString();
	}

	public static String removeSuffix(String currentName) {
		// The name must be non-null here.
		if (currentName.endsWith(SUFFIX))
			return currentName.substring(0, currentName.length() - SUFFIX.length());
		return currentName;
	}

	public static String removeComplexSuffix(String complexString) {
		if (complexString == null)
			return "";
		StringBuilder result = new StringBuilder(complexString.length());
		StringTokenizer tokenizer = new StringTokenizer(complexString, ",");
		while (tokenizer.hasMoreTokens()) {
			result.append(removeSuffix(tokenizer.nextToken().trim()));
			if (tokenizer.hasMoreTokens()) {
				result.append(",");
			}
		}
		return result.toString();
	}

	public static List<ApnData> createApnList(Cursor cursor) {
		List<ApnData> result = new LinkedList<ApnData>();
		// The cursor starts before the first row, so moveToNext reads from the first row; each row
		// becomes ApnData(id, apn, type) by column position.
		while (cursor.moveToNext())
			result.add(new ApnData(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
		return result;
	}

}
