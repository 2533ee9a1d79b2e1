/*
 * Shows one row per audio stream reported by the audio API, each with a name, a percent label, a
 * seek bar and min and max buttons, and keeps the rows in step with the device volumes. Every
 * change goes through setVolume and then refreshUI, whether it comes from a drag, a button or a
 * restored profile, and refreshUI reads the stream data back into the widgets. The seekBars and
 * percents maps are keyed by stream type and filled in onCreate, and the other methods look rows
 * up in them. Named profiles are loaded fresh from VolumeProfiles on each button press, either to
 * save the current volumes or to restore or delete a profile.
 */
package com.norbetra.android.elixir.volume;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.EnterTextDialog;
import com.norbetra.android.elixir.gui.SelectItemDialog;
import com.norbetra.android.elixir.util.Constants;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VolumeActivity extends ActivityExt implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Preference key for the sound toggle. onCreate reads it with a default of true, and it is
	 * rewritten on every check change.
	 */
	protected static String PREF_PLAY_SOUND = "_volumePlaySound";
	/**
	 * Placeholder shown first in the save list. Choosing it asks for a new name instead of
	 * overwriting an existing profile.
	 */
	protected String NEW_PROFILE = "+";
	/**
	 * Holds only the streams given a row in onCreate. restoreData uses this map to decide which
	 * streams it may apply.
	 */
	protected Map<Integer, SeekBar> seekBars = new HashMap<Integer, SeekBar>();
	/**
	 * Percent label per stream type, filled alongside seekBars.
	 */
	protected Map<Integer, TextView> percents = new HashMap<Integer, TextView>();
	protected ToggleButton soundTB;
	/**
	 * Assigned in onCreate before any row is built; every later method reads stream data through
	 * it.
	 */
	protected AudioApi api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Masks the size bits of screenLayout so only the size bucket is compared. The theme is
		// set before super.onCreate and setContentView so that the inflated views use it.
		boolean hasSmallScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
		if (hasSmallScreen)
			setTheme(android.R.style.Theme_Black_NoTitleBar);

		super.onCreate(savedInstanceState);
		ApiHandler.getUI(this).setFinishOnTouchOutside();
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_volume);
		// On small screens the title view is also dropped to save height.
		if (hasSmallScreen)
			findViewById(R.id.title).setVisibility(View.GONE);

		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		LinearLayout view;

		soundTB = (ToggleButton) findViewById(R.id.button_sound);
		soundTB.setChecked(PreferencesUtil.getBoolean(this, PREF_PLAY_SOUND, true));
		soundTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesUtil.putBoolean(VolumeActivity.this, PREF_PLAY_SOUND, isChecked);
			}
		});

		api = ApiHandler.getAudio(this);
		for (StreamData stream : api.getStreamData()) {
			final int type = stream.getType();
			// Inflated with the container as parent so it gets its layout params, but not
			// attached; it is then added explicitly.
			view = (LinearLayout) getLayoutInflater().inflate(R.layout.item_volume, content, false);
			content.addView(view);
			final int maxVolume = stream.getMaxVolume();
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(stream.getName());
			// The row for this stream gets a red label and a help icon that opens an information
			// dialog.
			if (type == AudioApi14.STREAM_OWN_RING) {
				tv.setTextColor(Constants.TEXTCOLOR_RED);

				ImageView helpIV = (ImageView) view.findViewById(R.id.help);
				helpIV.setVisibility(View.VISIBLE);
				helpIV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtils.notifyDialog(v.getContext(), R.string.information, R.string.audio_stream_ring_ics, null, null);
					}
				});
			}

			TextView percent = (TextView) view.findViewById(R.id.percent);
			percents.put(type, percent);
			SeekBar sb = (SeekBar) view.findViewById(R.id.seekbar);
			// The tag holds the stream type so that the shared listener, this activity, can tell
			// rows apart in onProgressChanged. The max is the stream's own maximum, so progress
			// equals the raw volume index.
			sb.setTag(type);
			sb.setMax(maxVolume);
			sb.setOnSeekBarChangeListener(this);
			seekBars.put(type, sb);
			ImageView min = (ImageView) view.findViewById(R.id.min);
			// type and maxVolume are final per iteration, so each button acts on its own stream.
			// Passing fromUser true lets a sound play when the toggle is checked.
			min.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setVolume(type, 0, true);
					refreshUI();
				}
			});
			ImageView max = (ImageView) view.findViewById(R.id.max);
			max.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setVolume(type, maxVolume, true);
					refreshUI();
				}
			});
		}

		// Moves each bar to the current volume. The resulting onProgressChanged call finds the
		// volume unchanged, so setVolume does nothing.
		refreshUI();
	}

	/**
	 * Stores nothing in the bundle; a recreated activity rebuilds every row from the live stream
	 * volumes in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Reloads the profiles on each press so the list shows what is stored. With no profiles, only
	 * a toast appears.
	 */
	public void profilesPressed(View view) {
		final VolumeProfiles profiles = new VolumeProfiles(this);

		if (profiles.isEmpty())
			UIUtils.notifyToast(this, R.string.volume_no_profiles, false);
		else {
			// The first profile starts checked. The item listener is empty because the restore and
			// delete buttons read the checked row themselves.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.volume_profiles)
					.setSingleChoiceItems(new ArrayAdapter<VolumeProfile>(this, R.layout.item_list_choice, profiles.getProfiles()), 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
					.setPositiveButton(R.string.button_restore, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							ListView list = ((AlertDialog) dialog).getListView();
							// getItemAtPosition returns null for a negative position, such as -1
							// when nothing is checked, which the null check covers.
							VolumeProfile profile = (VolumeProfile) list.getItemAtPosition(list.getCheckedItemPosition());
							if (profile != null)
								restoreData(profile);
						}
					}).setNeutralButton(R.string.button_delete, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							ListView list = ((AlertDialog) dialog).getListView();
							VolumeProfile profile = (VolumeProfile) list.getItemAtPosition(list.getCheckedItemPosition());
							// deleteProfile updates the set and broadcasts the change; the dialog
							// closes on the button press.
							if (profile != null)
								profiles.deleteProfile(profile.getId());
						}
					}).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			showDialog(dialog);
		}
	}

	/**
	 * With no profiles, the name prompt opens directly. Otherwise a list offers "+" for a new name
	 * followed by every existing name, and picking an existing name overwrites that profile's
	 * volumes.
	 */
	public void savePressed(View view) {
		final VolumeProfiles profiles = new VolumeProfiles(this);

		if (profiles.isEmpty()) {
			EnterTextDialog.showEnterTextDialog(this, R.string.volume_profile_name, "", false, new EnterTextDialog.EnterTextListener() {

				@Override
				public void textChanged(String text) {
					// Names are trimmed before lookup, so " Home " and "Home" reach the same
					// profile.
					saveData(profiles, text.trim());
				}
			});
		} else {
			List<String> profileNames = new LinkedList<String>();
			profileNames.add(NEW_PROFILE);
			for (VolumeProfile profile : profiles.getProfiles())
				profileNames.add(profile.getName());

			SelectItemDialog.showDialog(this, R.string.volume_profiles, profileNames, new SelectItemDialog.SelectItemListener<String>() {

				@Override
				public void itemSelected(int index, final String item) {
					if (item.equals(NEW_PROFILE)) {
						EnterTextDialog.showEnterTextDialog(VolumeActivity.this, R.string.volume_profile_name, "", false,
								new EnterTextDialog.EnterTextListener() {

									@Override
									public void textChanged(String text) {
										saveData(profiles, text.trim());
									}
								});
					} else
						saveData(profiles, item);
				}
			});
		}
	}

	/**
	 * Looks a profile up by exact name and adds one when it is missing. addProfile already
	 * broadcasts once, so a new profile is sent twice, the second time with its volumes. Volumes
	 * for streams the API no longer lists stay in the profile.
	 */
	protected void saveData(final VolumeProfiles profiles, final String profileName) {
		VolumeProfile profile = profiles.getProfile(profileName);
		if (profile == null)
			profile = profiles.addProfile(profileName);
		for (StreamData stream : api.getStreamData())
			profile.setStreamVolume(stream.getType(), stream.getVolume());
		profiles.save();

		UIUtils.notifyToast(this, R.string.volume_saved, false);
	}

	/**
	 * Applies only streams that have a row and a stored value, and plays no sound. For example, a
	 * profile holding streams 2 and 3 on a device listing 2, 3 and 5 sets two volumes and leaves
	 * stream 5 as it is.
	 */
	protected void restoreData(final VolumeProfile profile) {
		boolean restored = false;
		for (StreamData stream : api.getStreamData()) {
			int type = stream.getType();
			if (seekBars.containsKey(type)) {
				Integer volume = profile.getStreamVolume(type);
				if (volume != null) {
					setVolume(type, volume, false);
					restored = true;
				}
			} else
				Utils.logI(stream.getName() + " is skipped");
		}

		// The UI refresh and the toast happen only when at least one volume was applied.
		if (restored) {
			refreshUI();
			UIUtils.notifyToast(this, R.string.volume_restored, false);
		}
	}

	/**
	 * Reads percent and volume back from the API rather than from the widgets, so the bars also
	 * follow changes made elsewhere.
	 */
	protected void refreshUI() {
		for (StreamData stream : api.getStreamData()) {
			final int type = stream.getType();

			TextView percent = percents.get(type);
			if (percent != null)
				percent.setText(stream.getVolumePercent() + "%");

			SeekBar sb = seekBars.get(type);
			int volume = stream.getVolume();
			if (sb != null) {
				// Calling setProgress only on a difference keeps onProgressChanged from firing
				// when nothing moved.
				if (sb.getProgress() != volume)
					sb.setProgress(volume);
			}
		}
	}

	/**
	 * A sound plays only for user actions with the toggle checked; restores and refreshes stay
	 * silent.
	 */
	protected void setVolume(int type, int volume, boolean fromUser) {
		setVolume(this, type, volume, fromUser && soundTB.isChecked());
	}

	/**
	 * Static, so it needs only a Context; it fetches its own API instance. It returns without
	 * action when the stream already has the requested volume, which ends the refreshUI to
	 * onProgressChanged cycle.
	 */
	public static void setVolume(Context context, int type, int volume, boolean playSound) {
		AudioApi api = ApiHandler.getAudio(context);
		if (api.getStreamData(type).getVolume() != volume) {
			Toggle toggle = Toggles.getRingerModeToggle(context);
			// raising these streams needs the ringer toggle in normal mode
			if (volume > 0 && (type == AudioManager.STREAM_NOTIFICATION || type == AudioManager.STREAM_RING || type == AudioManager.STREAM_SYSTEM)
					&& toggle.getState() != AudioManager.RINGER_MODE_NORMAL) {
				// If switching the ringer mode fails, the error is reported and the volume is
				// still set.
				try {
					toggle.setState(AudioManager.RINGER_MODE_NORMAL, null);
				} catch (Exception e) {
					Utils.handleError(context, e, true, false);
				}
			}
			api.setStreamVolume(type, volume, playSound, true);
			Utils.logI("Change volume: " + type + "->" + volume);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The tag was set to the stream type in onCreate. This callback also fires, with fromUser
		// false, when refreshUI calls setProgress.
		int type = (Integer) seekBar.getTag();
		setVolume(type, progress, fromUser);
		// Brings the percent label in line with the volume just set.
		refreshUI();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
