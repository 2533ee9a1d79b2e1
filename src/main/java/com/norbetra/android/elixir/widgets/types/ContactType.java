/*
 * Provides the widget slot that shows one chosen contact: its name or a custom label, its photo or
 * a custom image, and a click that opens ContactMenuActivity. The type is offered only when the
 * personal package exists and some activity can handle its pick-contact intent. The first getValue
 * resolves the stored "contact" parameter to ContactData through PersonalApi and returns null when
 * that is not possible. The second getValue turns that result into a SlotValue, using fallbacks
 * for a missing contact, a missing image, or a bitmap that runs out of memory. getKey ties the
 * slot's identity to the stored contact.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.BitmapUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PersonalApi;
import com.norbetra.android.elixir.version.data.ContactData;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.ContactMenuActivity;
import com.norbetra.android.elixir.widgets.params.ContactActionParameter;
import com.norbetra.android.elixir.widgets.params.ContactParameter;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.elixir.widgets.params.ImageParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class ContactType extends SlotType<ContactData>
{
	public static String ID = "CONTACT";

	public static ContactType INSTANCE = new ContactType();

	private ContactType()
	{
		super(ID, R.string.slottype_contact, new IconData("contact", R.drawable.contact));
	}

	@Override
	public boolean isAvailable(Context context)
	{
		// Short-circuit order matters: getPersonal is only reached once the personal package is
		// known to exist.
		return PackageUtil.isPersonalExists(context) && IntentUtils.hasActivity(context, ApiHandler.getPersonal(context).getPickContactIntent());
	}

	@Override
	public void displayAvailabilityInfo(Context context)
	{
		// A missing personal package gets its own message. Any other reason for being unavailable
		// falls back to the parent's message.
		if (!PackageUtil.isPersonalExists(context))
			UIUtil.displayAvailabilityPersonalNeeded(context);
		else
			super.displayAvailabilityInfo(context);
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData)
	{
		// Prefilled from the existing slot via getContact, which accepts null slotData when a new
		// slot is being created. The contact cannot be changed once the slot is created.
		parameters.addParameter(new ContactParameter("contact", R.string.param_contact, Parameter.TYPE_MANDATORY_NOT_CHANGEABLE).setValue(getContact(slotData)));
		parameters.addParameter(new ContactActionParameter("onclick", R.string.param_onclick, Parameter.TYPE_MANDATORY));
		addImageParameter(parameters);
		addLabelParameter(parameters, slotData);
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings)
	{
		// Labels are hidden only when the widget's hideContactLabels setting is on. Otherwise a
		// label is required.
		return widgetSettings.hideContactLabels ? LABEL_HIDDEN : LABEL_NEEDED;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData)
	{
		return new RefreshData();
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotIndex)
	{
		// The key is the contact's toString. Slots with no stored contact all share the empty key.
		ContactValue contact = (ContactValue) slotData.getParameterValues().getParameter("contact");
		return contact != null ? contact.toString() : "";
	}

	public ContactData getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener)
	{
		ContactValue contact = (ContactValue) slotData.getParameterValues().getParameter("contact");
		// Returns null when no contact is stored or the personal package is gone. The render step
		// shows the "unknown" text for null.
		if (contact != null && PackageUtil.isPersonalExists(context))
		{
			PersonalApi personalApi = ApiHandler.getPersonal(context);
			return personalApi.getContact(contact);
		}
		return null;

	}

	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int slotIndex)
	{
		ContactData contactData = (ContactData) value;
		ParameterValues values = slotData.getParameterValues();
		Uri image = (Uri) values.getParameter("image");
		String label = values.getStringParameter("label", "");

		// Uses the widget type's flag to decide whether external images may load. When the result
		// is null, coalesce falls back to the stock contact icon.
		IconData imageData = ImageParameter.getIconData(context, image, widgetId.getType().getLoadExternalImages());
		imageData = Utils.coalesce(imageData, new IconData("contact", R.drawable.contact));

		// Built before the null check, so the contact menu opens even when the contact could not
		// be loaded.
		PendingIntent intent = MyWidgetActions.getWidgetMenu(context, ContactMenuActivity.class, slotData).generatePendingIntent(context, widgetId, slotIndex);
		if (contactData != null)
		{
			// A non-empty user label wins. Only an empty label is replaced by the contact's own
			// label.
			if (Utils.isEmpty(label))
				label = contactData.getLabel();
			// The contact photo is used only when the user picked no image, even if a custom image
			// later fails to load.
			if (image == null && contactData.getBitmap() != null)
			{
				try
				{
					imageData = new IconData(BitmapUtil.createIconBitmap(context, contactData.getBitmap()));
				}
				catch (OutOfMemoryError e)
				{
					// If scaling the bitmap runs out of memory, the error is logged and imageData
					// keeps the stock contact icon set above.
					Utils.log(e);
				}
			}
		}
		else
			label = context.getString(R.string.unknown);

		return new SlotValue(label, imageData, intent, label, getLabelColorParameter(values));
	}

	protected ContactValue getContact(SlotData slotData)
	{
		// Returns null for null slotData rather than throwing.
		return slotData != null ? (ContactValue) slotData.getParameterValues().getParameter("contact") : null;
	}

}
