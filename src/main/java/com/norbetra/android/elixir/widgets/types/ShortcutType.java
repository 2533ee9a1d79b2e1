/*
 * Defines the slot type that launches a user-chosen shortcut stored in the "onclick" parameter.
 * The first getValue resolves a display label and icon from that shortcut. The second getValue
 * builds the click PendingIntent and applies the user's label and image overrides. modifyIntent is
 * the final step before wrapping. It changes the action for one app and turns call intents into
 * either a broadcast handled by the personal API or a plain dial intent.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.BitmapUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PersonalApi;
import com.norbetra.android.elixir.version.data.ContactData;
import com.norbetra.android.elixir.version.data.PhoneData;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.ShortcutParameter;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.util.Utils;

public class ShortcutType extends SlotType<ShortcutType.ShortcutSlotValue> {

	public static String ID = "SHORTCUT";

	public static ShortcutType INSTANCE = new ShortcutType();

	private ShortcutType() {
		super(ID, R.string.slottype_shortcut, new IconData("shortcut", R.drawable.shortcut));
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings) {
		// The hideShortcutLabels widget setting decides whether labels are hidden or required.
		return widgetSettings.hideShortcutLabels ? LABEL_HIDDEN : LABEL_NEEDED;
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		parameters.addParameter(new ShortcutParameter("onclick", R.string.param_onclick,
				Parameter.TYPE_MANDATORY));
		addImageParameter(parameters);
		addLabelParameter(parameters, slotData);
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData();
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slot) {
		ShortcutValue shortcutValue = (ShortcutValue) slotData.getParameterValues().getParameter(
				"onclick");
		// Includes widgetId and slot, so the same shortcut placed in two slots still gets distinct
		// keys. The text "null" stands in when no shortcut is set.
		return (shortcutValue != null ? shortcutValue.hashCode() : "null") + ":" + widgetId + ":"
				+ slot;
	}

	@Override
	public ShortcutSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData,
			Object previousValue) {
		ShortcutValue shortcutValue = (ShortcutValue) slotData.getParameterValues().getParameter(
				"onclick");
		// An error label and the type's own icon are the defaults when no shortcut is set.
		CharSequence label = StringUtil.getText(context, R.string.error, "error");
		IconData icon = this.icon;
		if (shortcutValue != null) {
			label = shortcutValue.getName();
			// Icon priority runs from the shortcut's own image, to an image resource in another
			// package, to the default icon.
			if (shortcutValue.getImage() != null)
				icon = new IconData(shortcutValue.getImage());
			else if (shortcutValue.getImageResource() != null)
				try {
					PackageManager pm = context.getPackageManager();
					Resources res = pm.getResourcesForApplication(shortcutValue.getImageResource().packageName);
					// With null type and package, getIdentifier expects a fully qualified resource
					// name, and it returns 0 when nothing matches.
					int resId = res.getIdentifier(shortcutValue.getImageResource().resourceName, null, null);
					if (resId != 0) {
						try {
							Drawable drawable = res.getDrawable(resId);
							if (drawable != null)
								icon = new IconData(BitmapUtil.createIconBitmap(context, drawable));
						} catch (OutOfMemoryError oome) {
							// A bitmap too large for memory is reported, and the default icon is
							// kept.
							Utils.handleError(context, oome, false, false);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// the default icon is kept
				}
		}
		return new ShortcutSlotValue(label, icon);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object rawValue, WidgetId widgetId, int slot) {
		ShortcutSlotValue value = (ShortcutSlotValue) rawValue;
		ParameterValues parameterValues = slotData.getParameterValues();

		Intent intent;
		ShortcutValue shortcutValue = (ShortcutValue) parameterValues.getParameter("onclick");
		// Without a shortcut, clicking shows an information message instead of failing.
		if (shortcutValue != null)
			intent = shortcutValue.getIntent();
		else
			intent = UIUtil.getMessageIntent(context, R.string.information,
					R.string.slottype_shortcut_error);

		PendingIntent pendingIntent = null;
		String intentDescription = "";
		if (intent != null) {
			// The PendingIntent starts the activity from outside an activity context, which
			// requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pendingIntent = modifyIntent(context, intent);
			intentDescription = intent.toString();
		}
		// User label and image parameters take precedence over the values resolved from the
		// shortcut.
		SlotValue slotValue = new SlotValue(getLabelParameter(parameterValues, value.label),
				Utils.coalesce(getImageParameter(context, widgetId, parameterValues), value.image),
				pendingIntent, intentDescription, getLabelColorParameter(parameterValues));
		return slotValue;
	}

	/**
	 * Modify intent in order to work around some problems in other
	 * applications.
	 */
	protected PendingIntent modifyIntent(Context context, Intent intent) {
		String action = intent.getAction();
		ComponentName compName = intent.getComponent();
		// Only this one package name gets its action forced to ACTION_VIEW.
		if (compName != null
				&& Utils.equals(compName.getPackageName(), "vStudio.Android.GPhotoPaid")) {
			// this application is started with the view action
			intent.setAction(Intent.ACTION_VIEW);
		}
		// action was read before the line above, so this check uses the intent's original action.
		if (action != null && action.equals(Intent.ACTION_CALL)) {
			// if personal api specified and call intent, try to call without
			// opening the phone dialog
			if (intent.getData() != null) {
				String uriString = intent.getData().toString();
				if (PackageUtil.isPersonalExists(context)) {
					PersonalApi personalApi = ApiHandler.getPersonal(context);
					if (uriString.startsWith("tel:")) {
						// Strips the four-character "tel:" prefix and decodes it. For example,
						// "tel:555%20123" becomes "555 123".
						String phone = Uri.decode(uriString.substring(4));
						Intent personalIntent = personalApi.getCallNumberIntent(phone);
						// The broadcast goes to the personal API instead of an activity, and the
						// intent's hashCode serves as the request code.
						return PendingIntent.getBroadcast(context, personalIntent.hashCode(),
								personalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else if (uriString.startsWith(ContactsContract.Data.CONTENT_URI.toString())) {
						// The last path segment of a contacts data URI is taken as the contact id.
						String contactId = intent.getData().getLastPathSegment();
						ContactData contactData = personalApi.getContactData(contactId);
						if (contactData != null) {
							PhoneData phone = contactData.getFirstPhone();
							if (phone != null) {
								Intent personalIntent = personalApi.getCallNumberIntent(Uri.decode(phone.number));
								return PendingIntent.getBroadcast(context,
										personalIntent.hashCode(), personalIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
							} else
								Utils.logW("No phone for contact: " + uriString);
						} else
							Utils.logW("Contact not found: " + uriString);
					}
				}
			}
			// Any call intent not returned above is downgraded to ACTION_DIAL, so the dialer opens
			// with the number instead of placing the call.
			intent.setAction(Intent.ACTION_DIAL);
		}
		try {
			// Using hashCode as the request code keeps different intents from sharing one
			// PendingIntent. FLAG_UPDATE_CURRENT refreshes extras on a match.
			return PendingIntent.getActivity(context, intent.hashCode(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (IllegalStateException e) {
			// Rethrows with the intent text so the failing shortcut can be identified.
			throw new IllegalStateException("Intent: " + intent, e);
		}
	}

	/**
	 * Carries the resolved label and icon from the first getValue to the second.
	 */
	protected static class ShortcutSlotValue {

		protected CharSequence label;

		protected IconData image;

		public ShortcutSlotValue(CharSequence label, IconData image) {
			this.label = label;
			this.image = image;
		}

	}
}
