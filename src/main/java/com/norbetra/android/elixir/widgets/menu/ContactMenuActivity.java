/*
 * Shows the menu for a contact slot. It reads the slot's "contact" and "onclick" parameters, loads
 * the contact in a background ContactDataTask, and then acts in onTaskPostExecute according to
 * onclick. The task lives in a State object that is handed across configuration changes as the
 * non-configuration instance. Its listener is detached when the old activity is retained and
 * re-attached in the next onCreate, so the result reaches the activity that is currently alive.
 * ItemAdapter and ViewHolder render the action list that is built for the app's own menu mode.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ListItem;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.PersonalApi;
import com.norbetra.android.elixir.version.data.ContactData;
import com.norbetra.android.elixir.version.data.DisplayData;
import com.norbetra.android.elixir.version.data.PhoneData;
import com.norbetra.android.elixir.widgets.params.ContactActionParameter;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Menu for a contact slot. The window stays hidden until the contact data loads. Then it either
 * hands off to another screen and finishes, or shows its own list of actions or a message.
 */
public class ContactMenuActivity extends AbstractMenuActivity implements AsyncTaskExt.AsyncTaskExtListener<Void, ContactData> {

	/**
	 * Contact picked for the slot; it is handed to the task that loads its data.
	 */
	protected ContactValue contact;
	/**
	 * Action code chosen for the slot; ONCLICK_SYSTEM_MENU_LARGE is the fallback passed in when
	 * reading it.
	 */
	protected String onclick;

	/**
	 * Stays null when there is no slot data, so onRetainCustomNonConfigurationInstance then hands
	 * over nothing.
	 */
	protected State state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_widget_menu_contact, R.string.slottype_contact, true);

		// Let's see what we got (probably invisible) and if we can do something
		setVisible(false);
		// Without slot data no task starts and the window is never made visible.
		if (slotData != null) {
			ParameterValues parameterValues = slotData.getParameterValues();
			// The cast requires the "contact" parameter to hold a ContactValue; any other type
			// throws ClassCastException.
			contact = (ContactValue) parameterValues.getParameter("contact");
			onclick = parameterValues.getStringParameter("onclick", ContactActionParameter.ONCLICK_SYSTEM_MENU_LARGE);

			// See if we have any state we should recover
			Object retained = getLastCustomNonConfigurationInstance();
			if ((retained != null) && (retained instanceof State)) {
				state = (State) retained;
				// Points the already running task at this new instance, so its result does not go
				// to the activity that was destroyed.
				state.attach(this);
			}
			else {
				// A first start, not a recreation: build the task with this activity as both
				// context and listener.
				state = new State(this, contact);
				// Start task to load contact data
				state.task.execute();
			}
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Unhooks the listener before the state outlives this activity; onCreate of the next
		// instance attaches it again.
		if (state != null)
			state.detach();
		return state;
	}

	/**
	 * Static, so it keeps no implicit reference to an activity; the task's listener is the only
	 * link, and attach and detach swap it.
	 */
	public static class State {

		protected ContactDataTask task;

		public State(ContactMenuActivity ui, ContactValue contact) {
			task = new ContactDataTask(ui, ui, contact);
		}

		public void attach(ContactMenuActivity ui) {
			task.setListener(ui);
		}

		public void detach() {
			task.setListener(null);
		}

	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, ContactData> task) {
	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, ContactData> task, ContactData result, Throwable error) {
		if (error != null)
			Utils.handleError(this, error, true, true); // Something went wrong -> error
		else {
			TextView textTV = (TextView) findViewById(R.id.text);
			Button viewB = (Button) findViewById(R.id.button_view);
			Button editB = (Button) findViewById(R.id.button_edit);
			Button installB = (Button) findViewById(R.id.button_install);
			ListView content = (ListView) findViewById(R.id.content);

			if (result == null) { // Personal addon missing or contact not found, refer user to addon
				setVisible(true);
				// Null has two causes: the task returns null when the Personal addon is absent, or
				// the API found no contact. The install path only appears in the first case.
				if (!PackageUtil.isPersonalExists(this)) {
					textTV.setText(R.string.msg_personal_addon_needed);
					textTV.setVisibility(View.VISIBLE);
					content.setVisibility(View.GONE);
					viewB.setVisibility(View.GONE);
					editB.setVisibility(View.GONE);

					installB.setVisibility(View.VISIBLE);
					// The install button opens the market page of the Personal addon package.
					UIUtil.startOnClick(installB, IntentUtils.generateMarketIntent(PackageUtil.PACKAGE_PERSONAL));
				}
				else {
					// The addon is present but no contact came back; the view, edit and install
					// buttons are not changed here.
					textTV.setText(R.string.slottype_contact_no);
					textTV.setVisibility(View.VISIBLE);
					content.setVisibility(View.GONE);
				}
			}
			else {
				final PersonalApi api = ApiHandler.getPersonal(this);
				
				// All three system-menu codes share one branch. menuSize stays MODE_LARGE unless
				// the code is MEDIUM or SMALL.
				if (onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_LARGE) || onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_MEDIUM) || onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_SMALL)) { // Start system menu and finish activity
					int menuSize = ContactsContract.QuickContact.MODE_LARGE;
					if (onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_MEDIUM))
						menuSize = ContactsContract.QuickContact.MODE_MEDIUM;
					else if (onclick.equals(ContactActionParameter.ONCLICK_SYSTEM_MENU_SMALL))
						menuSize = ContactsContract.QuickContact.MODE_SMALL;

					Rect target = getIntent().getSourceBounds();
					// The launcher may supply no bounds. In that case a zero-size rect at the
					// screen centre is used, e.g. 1080x1920 gives (540, 960, 540, 960).
					if (target == null) {
						DisplayData displayData = ApiHandler.getDisplay(this).getDisplayData();
						int cx = displayData.getWidthPixels() / 2;
						int cy = displayData.getHeightPixels() / 2;
						target = new Rect(cx, cy, cx, cy);
					}
					// result.id must be numeric or Long.parseLong throws. The activity finishes at
					// once because the system shows the menu itself.
					api.showContactMenu(target, Long.parseLong(result.id), result.lookup, menuSize);
					finish();
				}
				else if (onclick.equals(ContactActionParameter.ONCLICK_ELIXIR_MENU)) { // Start action menu
					setVisible(true);
					TextView titleTV = (TextView) findViewById(R.id.title_text);
					titleTV.setText(result.name);
					UIUtil.startOnClick(viewB, api.getViewContactIntent(result.id));
					UIUtil.startOnClick(editB, api.getEditContactIntent(result.id));

					// One item per email, then two per phone (call first, then SMS, with the same
					// label). For 1 email and 2 phones that gives 5 rows: email, call1, sms1,
					// call2, sms2.
					List<ListItem> items = new LinkedList<ListItem>();
					for (final String email : result.emails)
						items.add(new ListItem(R.drawable.email, email, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								IntentUtils.openEmail(view.getContext(), email);
							}
						}));
					for (final PhoneData phone : result.phones) {
						items.add(new ListItem(R.drawable.call, phone.toString(" - "), new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										api.callNumber(phone.number);
									}
								}));
						items.add(new ListItem(R.drawable.messages, phone.toString(" - "), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ContactMenuActivity.this.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto://" + phone.number)));
							}
						}));
					}

					ItemAdapter adapter = new ItemAdapter(items);
					content.setAdapter(adapter);
				}
				else if (onclick.startsWith(ContactActionParameter.ONCLICK_DIRECT_DIAL_PREFIX)) {
					// The number is whatever text follows the prefix in the onclick code; the
					// loaded contact data is not used here.
					String number = onclick.substring(ContactActionParameter.ONCLICK_DIRECT_DIAL_PREFIX.length());
					api.callNumber(number);
					finish();
				}
				else if (onclick.startsWith(ContactActionParameter.ONCLICK_DIRECT_MESSAGE_PREFIX)) {
					String number = onclick.substring(ContactActionParameter.ONCLICK_DIRECT_MESSAGE_PREFIX.length());
					IntentUtils.startActivity(this, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto://" + number)));
					finish();
				}
				else if (onclick.startsWith(ContactActionParameter.ONCLICK_DIRECT_EMAIL_PREFIX)) {
					String email = onclick.substring(ContactActionParameter.ONCLICK_DIRECT_EMAIL_PREFIX.length());
					IntentUtils.openEmail(this, email);
					finish();
				}
				else { // Something is completely wrong, ignore and finish
					finish();
				}
			}
		}
	}

	/**
	 * Adapts the ListItems to rows of item_widget_action and reuses recycled rows through the
	 * ViewHolder kept in each row's tag.
	 */
	public class ItemAdapter extends ArrayAdapter<ListItem> {

		public ItemAdapter(List<ListItem> items) {
			super(ContactMenuActivity.this, R.layout.item_widget_action, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_widget_action, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			ListItem item = getItem(position);
			// Filled on every call, because a recycled row still shows the item it held before.
			holder.fill(position, item);

			return convertView;
		}

	}

	/**
	 * Caches the icon and text views of one row, so findViewById runs only when the row is
	 * inflated.
	 */
	public class ViewHolder {

		View view;
		ImageView image;
		TextView text;

		public ViewHolder(View view) {
			this.view = view;
			this.image = (ImageView) view.findViewById(R.id.image);
			this.text = (TextView) view.findViewById(R.id.text);
		}

		public void fill(int position, final ListItem item) {
			image.setImageResource(item.getIconRes());
			text.setText(item.getText());
			// Rows alternate in colour: position 0 gets BGCOLOR_LIGHT_DARK, 1 gets
			// BGCOLOR_LIGHT_LIGHT, 2 gets the dark one again.
			view.setBackgroundColor(position % 2 == 1 ? Constants.BGCOLOR_LIGHT_LIGHT : Constants.BGCOLOR_LIGHT_DARK);
			// The listener is replaced on each fill, so a recycled row runs the action of its
			// current item.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.getOnClickListener().onClick(v);
				}
			});
		}
	}

	/**
	 * Static so it can outlive an activity; State points its listener at whichever activity is
	 * alive.
	 */
	public static class ContactDataTask extends AsyncTaskExt<Void, ContactData> {

		protected ContactValue contact;

		public ContactDataTask(Context context, AsyncTaskExt.AsyncTaskExtListener<Void, ContactData> listener, ContactValue contact) {
			super(context, "", listener, true);
			this.contact = contact;
		}

		@Override
		protected ContactData executeInBackground() throws Exception {
			// Returning null here is what makes onTaskPostExecute show the addon-needed message.
			if (!PackageUtil.isPersonalExists(context))
				return null;
			PersonalApi api = ApiHandler.getPersonal(context);
			return api.getContact(contact);
		}
	}

}
