/*
 * Lets the user pick an icon pack folder on external storage for one widget type, browse every
 * widget icon key, and replace single icons with images chosen through the system content picker,
 * which are copied into the pack folder. The selected pack lives in State, which survives
 * configuration changes through onRetainCustomNonConfigurationInstance and onCreate. refreshUI
 * rebuilds the whole screen from the folder list and State each time. Outgoing requests pack a
 * request kind and a list position into one request code with RequestCodeCalculator, and
 * onActivityResult decodes them. activate saves the pack as the widget type's selection and asks
 * the widgets to update.
 */
package com.norbetra.android.elixir.widgets;

import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.SelectorView;
import com.norbetra.android.elixir.gui.SpinnerItem;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.iconpack.IconPackUtil;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.RequestCodeCalculator;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.elixir.widgets.util.WidgetUtil;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CustomizeIconsActivity extends ActivityExt implements
		SelectorView.SelectorViewListener<SpinnerItem>
{

	/**
	 * Intent extra with a WidgetType enum name; when it is absent, onCreate falls back to
	 * STATUSBAR, and an unknown name makes valueOf throw.
	 */
	public static String EXTRA_WIDGET_TYPE = "com.norbetra.android.elixir.widgets.WIDGET_TYPE";

	/**
	 * Result extra with the chosen pack name; activate sets it only when the pack was not already
	 * the selected one.
	 */
	public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.RESULT";

	/**
	 * Values for the "req" level of the request code, which tells onActivityResult whether a pack
	 * or a single icon came back.
	 */
	protected static int REQ_ICONPACKS = 0;
	protected static int REQ_ICON = 1;

	/**
	 * Decides whose selected pack is read by refreshUI and isActive and written by activate.
	 */
	protected WidgetType widgetType;
	/**
	 * Replaced by a retained instance after a configuration change, so the pack the user was
	 * viewing is kept.
	 */
	protected State state;

	/**
	 * Holds the values for the next request code; setValues must run right before each
	 * startActivityForResult, and onActivityResult decodes with setRequestCode before reading
	 * values by level name.
	 */
	protected RequestCodeCalculator requestCodeCalculator;

	/**
	 * Retained across configuration changes; detach is called before it is handed over and attach
	 * once the new activity instance takes it back.
	 */
	public static class State
	{

		/**
		 * Folder name of the pack being viewed; "" stands for the bundled default icons, and null
		 * means refreshUI has not yet resolved it from the stored selection.
		 */
		protected String pack;

		public State(CustomizeIconsActivity activity)
		{
		}

		public void attach(CustomizeIconsActivity activity)
		{
		}

		public void detach()
		{
		}
	}

	/**
	 * The order matters: the calculator and widgetType must exist before refreshUI, which reads
	 * the stored selection and installs handlers that use the calculator.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestCodeCalculator = new RequestCodeCalculator();
		requestCodeCalculator.addLevel("req", 2);
		requestCodeCalculator.addLevel("position", 200);

		String widgetTypeExtra = Utils
				.coalesce(getIntent().getStringExtra(EXTRA_WIDGET_TYPE),
						WidgetType.STATUSBAR.name());
		this.widgetType = WidgetType.valueOf(widgetTypeExtra);

		// Restores the State returned by onRetainCustomNonConfigurationInstance; on a first start
		// or an unexpected object, a fresh State with a null pack is made.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained != null && (retained instanceof State))
		{
			state = (State) retained;
			state.attach(this);
		}
		else
			state = new State(this);

		refreshUI();
	}

	/**
	 * The item key is the pack folder name ("" for default); the gesture is passed on so the
	 * rebuilt layout can animate it.
	 */
	@Override
	public void selectorItemSelected(int index, SpinnerItem item, String gesture)
	{
		state.pack = item.getKey();
		refreshUI(gesture);
	}

	protected void refreshUI()
	{
		refreshUI(null);
	}

	/**
	 * Sets a new content view on every call, so all listeners and adapters are recreated; with no
	 * pack folders at all it shows the no-packs layout, because the default entry is added only
	 * after the emptiness check.
	 */
	protected void refreshUI(String gesture)
	{
		final LinkedList<String> packs = getPacks();
		if (!packs.isEmpty())
		{
			setContentView(R.layout.activity_customize_icons);
			startViewAnim(findViewById(R.id.gestures), gesture);

			// Add Default pack
			packs.addFirst("");

			// Only on first resolution: takes the stored selection and falls back to default if
			// its folder is gone, e.g. stored "Blue" with packs ["", "Red"] gives "".
			if (state.pack == null)
			{
				state.pack = IconPackUtil.getSelectedPack(this, widgetType);
				// Fallback
				if (!packs.contains(state.pack))
					state.pack = "";
			}

			// Drives the reload visibility, the delete entry, the path text and what a row click
			// does, since the default pack has no folder to write into.
			final boolean isDefault = Utils.isEmpty(state.pack);

			setMainIconActions();

			View helpV = findViewById(R.id.icon_help);
			helpV.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					UIUtil.showMessage(v.getContext(), R.string.help,
							R.string.customizeicons_help);
				}
			});

			View reloadV = findViewById(R.id.icon_reload);
			reloadV.setVisibility(isDefault ? View.GONE : View.VISIBLE);
			// Reload rebuilds from disk, picking up icon files added to the pack folder outside
			// the app.
			UIUtil.startOnClick(reloadV, new Runnable()
			{

				@Override
				public void run()
				{
					refreshUI();
				}
			});

			View goV = findViewById(R.id.icon_go);
			goV.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					QuickAction qa = new QuickAction(CustomizeIconsActivity.this);
					// Delete is offered only for a real pack folder; confirming removes the pack
					// currently shown.
					if (!isDefault)
					{
						qa.addItem(new TextItem(getString(R.string.button_delete),
								new View.OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										UIUtils.confirmDialog(
												v.getContext(),
												getText(R.string.button_delete),
												getText(R.string.msg_are_you_sure),
												new DialogInterface.OnClickListener()
												{

													@Override
													public void onClick(
															DialogInterface dialog, int which)
													{
														deletePack(state.pack);
													}
												});
									}
								}));
					}
					qa.addItem(new TextItem(getString(R.string.customizeicons_get_from_web),
							new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Opens the pack download screen; the View argument is unused
									// there.
									download(null);
								}
							}));
					qa.show(v);
				}
			});

			// Items are built in the same order as packs, so the index of state.pack in packs is
			// also its index in the selector; the empty key is labelled with the default string.
			SelectorView<SpinnerItem> selectorV = (SelectorView<SpinnerItem>) findViewById(R.id.selector);
			List<SpinnerItem> items = new LinkedList<SpinnerItem>();
			for (String pack : packs)
				items.add(new SpinnerItem(pack, Utils.coalesceNotEmpty(pack,
						getString(R.string.default_string))));
			selectorV.setItems(this, this, items, packs.indexOf(state.pack));
			selectorV.setGestureOverlayView((GestureOverlayView) findViewById(R.id.gestures));

			TextView path = (TextView) findViewById(R.id.path);
			// Default shows a hint; otherwise the absolute path of the pack folder, obtained
			// without creating it.
			path.setText(isDefault ? getString(R.string.customizeicons_default_click)
					: getString(R.string.customizeicons_path,
							IconPackUtil.getPackDirectory(state.pack, false)
									.getAbsolutePath()));

			// Each entry pairs an icon key with the bundled drawable shown as its preview; the row
			// text shows key plus ".png". The list order defines the row positions that get
			// encoded into the REQ_ICON request code.
			List<IconData> images = new LinkedList<IconData>();
			images.add(new IconData("adb_on", R.drawable.adb_on));
			images.add(new IconData("adb_off", R.drawable.adb_off));
			images.add(new IconData("airplane_on", R.drawable.airplane_on));
			images.add(new IconData("airplane_off", R.drawable.airplane_off));
			images.add(new IconData("apn_on", R.drawable.apn_on));
			images.add(new IconData("apn_off", R.drawable.apn_off));
			images.add(new IconData("apn_selector", R.drawable.apn_selector));
			images.add(new IconData("autobrightness_on", R.drawable.autobrightness_on));
			images.add(new IconData("autobrightness_off", R.drawable.autobrightness_off));
			images.add(new IconData("autorotate_on", R.drawable.autorotate_on));
			images.add(new IconData("autorotate_off", R.drawable.autorotate_off));
			images.add(new IconData("autosync_on", R.drawable.autosync_on));
			images.add(new IconData("autosync_off", R.drawable.autosync_off));
			images.add(new IconData("background_data_on", R.drawable.background_data_on));
			images.add(new IconData("background_data_off", R.drawable.background_data_off));
			images.add(new IconData("bluetooth_on", R.drawable.bluetooth_on));
			images.add(new IconData("bluetooth_off", R.drawable.bluetooth_off));
			images.add(new IconData("bluetooth_go_off", R.drawable.bluetooth_go_off));
			images.add(new IconData("bluetooth_go_on", R.drawable.bluetooth_go_on));
			images.add(new IconData("bluetooth_discoverable", R.drawable.bluetooth_discoverable));
			images.add(new IconData("brightness", R.drawable.brightness));
			images.add(new IconData("clear_cache", R.drawable.clear_cache));
			images.add(new IconData("data_roaming_on", R.drawable.data_roaming_on));
			images.add(new IconData("data_roaming_off", R.drawable.data_roaming_off));
			images.add(new IconData("flash_on", R.drawable.flash_on));
			images.add(new IconData("flash_off", R.drawable.flash_off));
			images.add(new IconData("gps_on", R.drawable.gps_on));
			images.add(new IconData("gps_off", R.drawable.gps_off));
			images.add(new IconData("haptic_feedback_on", R.drawable.haptic_feedback_on));
			images.add(new IconData("haptic_feedback_off", R.drawable.haptic_feedback_off));
			images.add(new IconData("locales", R.drawable.locales));
			images.add(new IconData("lock_on", R.drawable.lock_on));
			images.add(new IconData("lock_off", R.drawable.lock_off));
			images.add(new IconData("mobile_data_on", R.drawable.mobile_data_on));
			images.add(new IconData("mobile_data_off", R.drawable.mobile_data_off));
			images.add(new IconData("mobile_network_unknown", R.drawable.mobile_network_unknown));
			images.add(new IconData("mobile_network_2g", R.drawable.mobile_network_2g));
			images.add(new IconData("mobile_network_3g", R.drawable.mobile_network_3g));
			images.add(new IconData("mobile_network_4g", R.drawable.mobile_network_4g));
			images.add(new IconData("mute_on", R.drawable.mute_on));
			images.add(new IconData("mute_off", R.drawable.mute_off));
			images.add(new IconData("profiles", R.drawable.profiles));
			images.add(new IconData("reboot", R.drawable.reboot));
			images.add(new IconData("refresh_widget", R.drawable.refresh_widget));
			images.add(new IconData("audio_normal", R.drawable.audio_normal));
			images.add(new IconData("audio_vibrate", R.drawable.audio_vibrate));
			images.add(new IconData("audio_silent", R.drawable.audio_silent));
			images.add(new IconData("ringtone", R.drawable.ringtone));
			images.add(new IconData("screen_on", R.drawable.screen_on));
			images.add(new IconData("screen_filter_on", R.drawable.screen_filter_on));
			images.add(new IconData("screen_filter_on_other", R.drawable.screen_filter_on_other));
			images.add(new IconData("screen_filter_off", R.drawable.screen_filter_off));
			images.add(new IconData("screentimeout", R.drawable.screentimeout));
			images.add(new IconData("sd_mounted", R.drawable.sd_mounted));
			images.add(new IconData("sd_unmounted", R.drawable.sd_unmounted));
			images.add(new IconData("sd_refresh_on", R.drawable.sd_refresh_on));
			images.add(new IconData("sd_refresh_off", R.drawable.sd_refresh_off));
			images.add(new IconData("ums_on", R.drawable.ums_on));
			images.add(new IconData("ums_off", R.drawable.ums_off));
			images.add(new IconData("speakerphone_on", R.drawable.speakerphone_on));
			images.add(new IconData("speakerphone_off", R.drawable.speakerphone_off));
			images.add(new IconData("stayawake", R.drawable.stayawake));
			images.add(new IconData("stayawake_always", R.drawable.stayawake_always));
			images.add(new IconData("sync_all", R.drawable.sync_all));
			images.add(new IconData("sync_all_on", R.drawable.sync_all_on));
			images.add(new IconData("tethering_on", R.drawable.tethering_on));
			images.add(new IconData("tethering_off", R.drawable.tethering_off));
			images.add(new IconData("vibrate_on", R.drawable.vibrate_on));
			images.add(new IconData("vibrate_only_silent", R.drawable.vibrate_only_silent));
			images.add(new IconData("vibrate_off", R.drawable.vibrate_off));
			images.add(new IconData("volume", R.drawable.volume));
			images.add(new IconData("wallpaper", R.drawable.wallpaper));
			images.add(new IconData("wifi_ap_on", R.drawable.wifi_ap_on));
			images.add(new IconData("wifi_ap_go_off", R.drawable.wifi_ap_go_off));
			images.add(new IconData("wifi_ap_off", R.drawable.wifi_ap_off));
			images.add(new IconData("wifi_ap_go_on", R.drawable.wifi_ap_go_on));
			images.add(new IconData("wifi_on", R.drawable.wifi_on));
			images.add(new IconData("wifi_go_off", R.drawable.wifi_go_off));
			images.add(new IconData("wifi_off", R.drawable.wifi_off));
			images.add(new IconData("wifi_go_on", R.drawable.wifi_go_on));
			images.add(new IconData("wimax_on", R.drawable.wimax_on));
			images.add(new IconData("wimax_off", R.drawable.wimax_off));
			images.add(new IconData("battery_full_charging", R.drawable.battery_full_charging));
			images.add(new IconData("battery_high_charging", R.drawable.battery_high_charging));
			images.add(new IconData("battery_medium_charging",
					R.drawable.battery_medium_charging));
			images.add(new IconData("battery_caution_charging",
					R.drawable.battery_caution_charging));
			images.add(new IconData("battery_low_charging", R.drawable.battery_low_charging));
			images.add(new IconData("battery_full", R.drawable.battery_full));
			images.add(new IconData("battery_high", R.drawable.battery_high));
			images.add(new IconData("battery_medium", R.drawable.battery_medium));
			images.add(new IconData("battery_caution", R.drawable.battery_caution));
			images.add(new IconData("battery_low", R.drawable.battery_low));
			images.add(new IconData("battery_current", R.drawable.battery_current));
			images.add(new IconData("battery_temperature", R.drawable.battery_temperature));
			// These two keys and "uptime" below reuse another key's bundled drawable as preview.
			images.add(new IconData("battery_time_power", R.drawable.battery_full_charging));
			images.add(new IconData("battery_time_battery", R.drawable.battery_full));
			images.add(new IconData("bookmarks", R.drawable.bookmarks));
			images.add(new IconData("contact", R.drawable.contact));
			images.add(new IconData("cpu_freq", R.drawable.cpu_freq));
			images.add(new IconData("cpu_usage_freq", R.drawable.cpu_usage_freq));
			images.add(new IconData("cpu_usage", R.drawable.cpu_usage));
			images.add(new IconData("date", R.drawable.date));
			images.add(new IconData("date_mon", R.drawable.date_mon));
			images.add(new IconData("date_tue", R.drawable.date_tue));
			images.add(new IconData("date_wed", R.drawable.date_wed));
			images.add(new IconData("date_thu", R.drawable.date_thu));
			images.add(new IconData("date_fri", R.drawable.date_fri));
			images.add(new IconData("date_sat", R.drawable.date_sat));
			images.add(new IconData("date_sun", R.drawable.date_sun));
			images.add(new IconData("gmail", R.drawable.gmail));
			images.add(new IconData("gmail_unread", R.drawable.gmail_unread));
			images.add(new IconData("gmail_offline", R.drawable.gmail_offline));
			images.add(new IconData("email", R.drawable.email));
			images.add(new IconData("email_unread", R.drawable.email_unread));
			images.add(new IconData("email_offline", R.drawable.email_offline));
			images.add(new IconData("external", R.drawable.external));
			images.add(new IconData("external_removable", R.drawable.external_removable));
			images.add(new IconData("internal", R.drawable.internal));
			images.add(new IconData("memory", R.drawable.memory));
			images.add(new IconData("messages", R.drawable.messages));
			images.add(new IconData("messages_unread", R.drawable.messages_unread));
			images.add(new IconData("call", R.drawable.call));
			images.add(new IconData("call_missed", R.drawable.call_missed));
			images.add(new IconData("mobile", R.drawable.mobile));
			images.add(new IconData("mobile_data", R.drawable.mobile_data));
			images.add(new IconData("running_applications", R.drawable.running_applications));
			images.add(new IconData("shortcut", R.drawable.shortcut));
			images.add(new IconData("time", R.drawable.time));
			images.add(new IconData("uptime", R.drawable.time));
			images.add(new IconData("wifi", R.drawable.wifi));

			ListView content = (ListView) findViewById(R.id.content);
			content.setAdapter(new IconAdapter(images));

			// In a real pack a row click opens a chooser for any openable image, encoding REQ_ICON
			// and the row position so the result can be copied to that row's key.
			content.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id)
				{
					if (isDefault)
					{
						UIUtils.notifyToast(view.getContext(),
								R.string.customizeicons_default_click, true);
					}
					else
					{
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						requestCodeCalculator.setValues(REQ_ICON, position);
						IntentUtils.startActivityForResult(CustomizeIconsActivity.this,
								Intent.createChooser(intent, null),
								requestCodeCalculator.getRequestCode());
					}
				}
			});

			// The button reads "refresh widgets" when this pack is already the selected one,
			// matching activate, which then stays on screen.
			Button activateB = (Button) findViewById(R.id.activate);
			activateB.setText(isActive() ? R.string.widgeteditor_refresh_widgets
					: R.string.button_activate);
		}
		else
			setContentView(R.layout.activity_customize_icons_nopacks);
	}

	/**
	 * The returned State is passed to the next instance and picked up in onCreate.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		if (state != null)
			state.detach();
		return state;
	}

	/**
	 * Cancelled results or results without data are ignored; otherwise the request code is decoded
	 * to find which request this answers.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null)
		{
			requestCodeCalculator.setRequestCode(reqCode);
			int req = requestCodeCalculator.getValue("req");

			if (req == REQ_ICONPACKS)
			{
				// The pack name returned by the pack screen becomes the current pack before the
				// rebuild.
				state.pack = data.getStringExtra(IconPacksActivity.EXTRA_RESULT);
				refreshUI();
			}
			else
			{
				try
				{
					// The position is looked up in the adapter now shown, so it refers to the same
					// key because the icon list is rebuilt in a fixed order.
					int position = requestCodeCalculator.getValue("position");

					Uri uri = data.getData();
					if (uri != null)
					{
						InputStream is = getContentResolver().openInputStream(uri);
						try
						{
							ListView list = (ListView) findViewById(R.id.content);
							IconAdapter adapter = (IconAdapter) list.getAdapter();
							File file = IconPackUtil.getIconFile(state.pack,
									adapter.getItem(position).iconPackKey, true);
							Utils.logI("Copy " + uri + " to " + file);
							// Overwrites any existing icon file, copying the stream in chunks of
							// 1024 bytes until read returns -1.
							FileOutputStream fos = new FileOutputStream(file, false);
							try
							{
								byte[] b = new byte[1024];
								int read = 0;
								while ((read = is.read(b)) != -1)
									fos.write(b, 0, read);
							}
							finally
							{
								fos.close();
							}
							// Rebinding the rows lets fill see the new file and switch the row to
							// the dark "has image" style.
							adapter.notifyDataSetChanged();
						}
						finally
						{
							is.close();
						}
					}
					else
						Utils.logW("Uri is null");
				}
				catch (FileNotFoundException t)
				{
					UIUtils.notifyToast(this, R.string.msg_cant_open_file, true);
					Utils.log(t);
				}
				catch (Throwable t)
				{
					Utils.handleError(this, t, true, true);
				}
			}
		}
	}

	/**
	 * Needs state.pack to be non-null, which refreshUI ensures whenever pack folders exist.
	 */
	protected boolean isActive()
	{
		return state.pack.equals(IconPackUtil.getSelectedPack(this, widgetType));
	}

	/**
	 * Takes a View so it can serve as a button click handler; the entered name is trimmed before
	 * the folder is created.
	 */
	public void addNew(View button)
	{
		EnterTextDialog.showEnterTextDialog(this, getString(R.string.customizeicons_pack_name),
				"", false, new EnterTextDialog.EnterTextListener()
				{
					@Override
					public void textChanged(String text)
					{
						createPack(text.trim());
					}
				});
	}

	/**
	 * Passes the current pack to the pack screen unless default is shown; the position level is
	 * set to 0 because it is not needed for this request.
	 */
	public void download(View button)
	{
		Intent intent = new Intent(this, IconPacksActivity.class);
		boolean isDefault = Utils.isEmpty(state.pack);
		if (!isDefault)
			intent.putExtra(IconPacksActivity.EXTRA_CURRENT_PACK, state.pack);
		requestCodeCalculator.setValues(REQ_ICONPACKS, 0);
		startActivityForResult(intent, requestCodeCalculator.getRequestCode());
	}

	/**
	 * The active check is taken before saving the selection, since it would always be true
	 * afterwards; a first activation returns the pack and closes, while a repeat only refreshes
	 * the widgets.
	 */
	public void activate(View button)
	{
		boolean isActive = isActive();

		IconPackUtil.setSelectedPack(this, widgetType, state.pack);

		WidgetUtil.startWidgetUpdateService(this, WidgetUpdateService.UPDATE_LEVEL_HIGH);

		if (!isActive)
		{
			Intent intent = new Intent();
			intent.putExtra(EXTRA_RESULT, state.pack);
			setResult(RESULT_OK, intent);

			finish();
		}
	}

	/**
	 * Rows are recycled: a new row gets a ViewHolder stored in its tag, and reused rows read it
	 * back instead of searching for child views again.
	 */
	public class IconAdapter extends ArrayAdapter<IconData>
	{

		private LayoutInflater inflater;

		public IconAdapter(List<IconData> icons)
		{
			super(CustomizeIconsActivity.this, R.layout.item_customize_icons_icon, icons);
			inflater = LayoutInflater.from(getContext());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_customize_icons_icon, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();

			IconData item = getItem(position);
			holder.fill(item);

			return convertView;
		}
	}

	/**
	 * Caches the row's views; fill reads the current state.pack, so rows reflect the pack from the
	 * latest rebuild.
	 */
	class ViewHolder
	{

		View view;
		ImageView image;
		TextView text;

		public ViewHolder(View view)
		{
			this.view = view;
			image = (ImageView) view.findViewById(R.id.image);
			text = (TextView) view.findViewById(R.id.text);
		}

		public void fill(IconData item)
		{
			// Rows whose pack has a readable file for the key get a dark background with white
			// text, the rest a light background with black text.
			boolean hasImage = hasImage(state.pack, item.iconPackKey);
			if (hasImage)
			{
				text.setTextColor(Color.WHITE);
				view.setBackgroundColor(Constants.BGCOLOR_DARK_LIGHT);
			}
			else
			{
				text.setTextColor(Color.BLACK);
				view.setBackgroundColor(Constants.BGCOLOR_LIGHT_LIGHT);
			}

			// Sets the bundled drawable before fillImageView, which also receives the pack and
			// key.
			image.setImageResource(item.imageRes);
			item.fillImageView(image, state.pack, false);
			text.setText(item.iconPackKey + ".png");
		}
	}

	/**
	 * Each subdirectory of the packs folder is one pack, sorted by natural String order; the
	 * result is empty when storage can't be read, the folder is missing or listFiles returns null.
	 */
	protected LinkedList<String> getPacks()
	{
		LinkedList<String> packs = new LinkedList<String>();
		if (IOUtils.canReadExternalFile())
		{
			File directory = IconPackUtil.getPacksDirectory(false);
			if (directory.exists())
			{
				// Add all directories there as packs
				File[] files = directory.listFiles();
				if (files != null)
					for (File file : files)
					{
						if (file.isDirectory())
							packs.add(file.getName());
					}
				Collections.sort(packs);
			}
		}
		return packs;
	}

	/**
	 * The directory is requested with creation enabled, and its absence afterwards is treated as a
	 * failure to create it; on success the new pack is shown.
	 */
	protected void createPack(String pack)
	{
		if (IOUtils.canSaveExternalFile())
		{
			File directory = IconPackUtil.getPackDirectory(pack, true);
			if (!directory.exists())
			{
				UIUtils.notifyToast(this, getString(R.string.msg_cant_create_directory,
						directory.getAbsolutePath()), true);
			}
			else
			{
				state.pack = pack;
				refreshUI();
			}
		}
		else
			UIUtils.notifyToast(this, R.string.msg_no_external_storage, true);
	}

	/**
	 * Deletes the files directly inside the pack folder, then the folder, then returns to the
	 * default pack and rebuilds; nothing happens if the folder no longer exists.
	 */
	protected void deletePack(String pack)
	{
		if (IOUtils.canSaveExternalFile())
		{
			File directory = IconPackUtil.getPackDirectory(pack, false);
			if (directory.exists())
			{
				File[] children = directory.listFiles();
				if (children != null)
					for (File child : children)
						child.delete();
				directory.delete();
				state.pack = "";
				refreshUI();
			}
		}
		else
			UIUtils.notifyToast(this, R.string.msg_no_external_storage, true);
	}

	/**
	 * True only when external storage is readable and the key's file in the pack exists and can be
	 * read; fill uses it to choose the row colors.
	 */
	protected boolean hasImage(String pack, String key)
	{
		boolean ret = false;
		if (IOUtils.canReadExternalFile())
		{
			File file = IconPackUtil.getIconFile(pack, key, false);
			if (file.exists() && file.canRead())
				ret = true;
		}
		return ret;
	}

}
