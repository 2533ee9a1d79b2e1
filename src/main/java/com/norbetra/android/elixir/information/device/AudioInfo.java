/*
 * Presents ringer volume, ringer mode, vibration and audio mode as a device-info card, and offers
 * a fuller property list. refreshData pulls values from the audio API and the ringer-mode toggle
 * into cached fields, and refreshView writes them into the AudioView that getView creates.
 * getPropertyItems builds a single information tab from direct API queries. The click handler on
 * the view opens a quick-action popup whose properties entry runs a task bound to this AudioInfo.
 * getView has to be called before refreshView, which reads the view field without a check.
 */
package com.norbetra.android.elixir.information.device;

import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.PropertyAdapter;
import com.norbetra.android.elixir.gui.PropertyDialog;
import com.norbetra.android.elixir.information.DeviceInfo;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.util.UIUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.ui.UIUtils;
import com.norbetra.android.ui.list.item.CategoryItem;
import com.norbetra.android.ui.popup.QuickAction;

import java.util.LinkedList;
import java.util.List;

public class AudioInfo extends DeviceInfo {

    protected AudioApi api;
    /**
     * Ringer-mode toggle fetched once in the constructor and reused by refreshData and
     * getPropertyItems for its label and state value.
     */
    protected Toggle ringermodeToggle;

    /**
     * Display values cached by refreshData. right1 is never assigned in this class, so it stays
     * null when refreshView passes it on.
     */
    protected int progress;
    protected CharSequence progressText;
    protected CharSequence left1;
    protected CharSequence left2;
    protected CharSequence right1;
    protected CharSequence right2;

    protected AudioView view;

    public AudioInfo(ActivityExt activity) {
	super(activity);
	api = ApiHandler.getAudio(activity);
	ringermodeToggle = Toggles.getRingerModeToggle(activity);
    }

    @Override
    public String getId() {
	return "audio";
    }

    @Override
    public boolean show() {
	return PreferencesUtil.getBoolean(activity, "deviceInfoShowAudio", true);
    }

    @Override
    public String getName() {
	return activity.getString(R.string.info_device_audio);
    }

    @Override
    public View getView() {
	view = new AudioView();
	return view;
    }

    @Override
    public void refreshData() {
	// The bar and its percentage text follow only the ring stream; the other streams appear only
	// in the property list.
	StreamData streamData = api.getStreamData(AudioManager.STREAM_RING);
	progress = streamData.getVolumePercent();
	// For example, a ring-stream percent of 60 gives the text 60%.
	progressText = progress + "%";

	// Read once and used both for the ringer-mode label and for the vibrate decision below.
	StateData stateData = ringermodeToggle.getStateData();
	left1 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_audio_ringermode) + "</b> "
		+ stateData.label);

	// Vibrate reads yes when the ringer vibrate setting is VIBRATE_SETTING_ON, or when it is
	// VIBRATE_SETTING_ONLY_SILENT and the ringer toggle's state value equals 1; any other
	// combination reads no.
	int ringerVibrate = api.getRingerVibrateSettingValue();
	left2 = StringUtil.fromHtml("<b>" + activity.getString(R.string.info_device_audio_vibrate) + "</b> "
		+ StringUtil.getYesNoText(activity, ((ringerVibrate == AudioManager.VIBRATE_SETTING_ON) || ((ringerVibrate == AudioManager.VIBRATE_SETTING_ONLY_SILENT) && (stateData.value == 1)))));

	// The audio mode text goes to the second right-hand line.
	right2 = api.getMode();
    }

    @Override
    public void refreshView() {
	view.progress.setSecondaryProgress(progress);
	view.textProgress.setText(progressText);
	UIUtil.setTextOrHide(view.left1, left1);
	UIUtil.setTextOrHide(view.left2, left2);
	UIUtil.setTextOrHide(view.right1, right1);
	UIUtil.setTextOrHide(view.right2, right2);
    }

    @Override
    public List<PropertyDialog.Tab> getPropertyItems(boolean forReport, boolean includeSensitive) {
	// Values are queried fresh here rather than taken from the cached fields, so the dialog does
	// not depend on an earlier refreshData.
	List<PropertyAdapter.PropertyItem> items = new LinkedList<PropertyAdapter.PropertyItem>();

	new PropertyAdapter.PropertyItem(activity, R.string.audio_mode).value(api.getMode()).help(R.string.audio_mode_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_ringermode).value(ringermodeToggle.getStateData().label)
		.help(R.string.audio_ringermode_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_vibrate_notification).value(api.getNotificationVibrateSetting())
		.help(R.string.audio_vibrate_notification_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_vibrate_ringer).value(api.getRingerVibrateSetting())
		.help(R.string.audio_vibrate_ringer_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_is_bluetooth_a2dp_on).value(api.getBluetoothA2dpOn())
		.help(R.string.audio_is_bluetooth_a2dp_on_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_is_bluetooth_sco_availabe_off_call).value(api.isBluetoothScoAvailableOffCall())
		.help(R.string.audio_is_bluetooth_sco_availabe_off_call_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_is_bluetooth_sco_on).value(api.isBluetoothScoOn())
		.help(R.string.audio_is_bluetooth_sco_on_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_is_michrophone_mute).value(api.getMicrophoneMute())
		.help(R.string.audio_is_michrophone_mute_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_is_music_active).value(api.isMusicActive())
		.help(R.string.audio_is_music_active_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_is_speakerphone_on).value(api.getSpeakerphoneOn())
		.help(R.string.audio_is_speakerphone_on_help).add(items);
	// The wired-headset state is turned into on/off text and the vibrator check below into yes/no
	// text; the other entries hand the API result to value() directly.
	new PropertyAdapter.PropertyItem(activity, R.string.audio_is_wired_headset_on).value(StringUtil.getOnOffText(activity, api.getWiredHeadsetOn()))
		.help(R.string.audio_is_wired_headset_on_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_dtmf_tone_when_dialing).value(api.getDtmfToneWhenDialing())
		.help(R.string.audio_dtmf_tone_when_dialing_help).add(items);
	new PropertyAdapter.PropertyItem(activity, R.string.audio_sound_effects_enabled).value(api.getSoundEffectsEnabled())
		.help(R.string.audio_sound_effects_enabled_help).add(items);

	// Vibrator presence comes from the vibrator API, not from the audio API.
	new PropertyAdapter.PropertyItem(activity, R.string.audio_has_vibrator)
		.value(StringUtil.getYesNoText(activity, ApiHandler.getVibrator(activity).hasVibratorBoolean()))
		.help(R.string.audio_has_vibrator_help).add(items);

	// Adds one entry per stream reported by the audio API, labelled with the stream name and a
	// colon. The value is the percent followed by the raw volume over the maximum; for example,
	// volume 5 of a maximum of 7 gives the percent followed by (5/7).
	for (StreamData stream : api.getStreamData()) {
	    new PropertyAdapter.PropertyItem(activity, stream.getName() + ":").value(
		    stream.getVolumePercent() + "% (" + stream.getVolume() + "/" + stream.getMaxVolume() + ")")
		    .help(R.string.audio_volume_help).add(items);
	}

	// Every entry lands in one tab under the information heading.
	List<PropertyDialog.Tab> tabs = new LinkedList<PropertyDialog.Tab>();
	tabs.add(new PropertyDialog.Tab(R.string.information, items));
	return tabs;
    }

    public class AudioView extends LinearLayout {

	protected TextView textProgress;
	protected ProgressBar progress;
	protected TextView left1;
	protected TextView left2;
	protected TextView right1;
	protected TextView right2;

	public AudioView() {
	    super(activity);
	    LayoutInflater.from(activity).inflate(R.layout.item_info_device_audio, this, true);

	    textProgress = (TextView) findViewById(R.id.text_progress);
	    progress = (ProgressBar) findViewById(R.id.progress);
	    left1 = (TextView) findViewById(R.id.text_left1);
	    left2 = (TextView) findViewById(R.id.text_left2);
	    right1 = (TextView) findViewById(R.id.text_right1);
	    right2 = (TextView) findViewById(R.id.text_right2);

	    setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    Actions actions = ApiHandler.getActions(activity);

		    QuickAction qa = new QuickAction(activity);

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_change)));
		    qa.addItem(UIUtil.toItem(activity, MyActions.getVolume(activity)));
		    qa.addItem(UIUtil.toItem(activity, MyActions.getRingerMode(activity)));
		    // The haptic feedback toggle is fetched fresh at click time rather than held in a
		    // field.
		    addToogleAction(qa, Toggles.getHapticFeedbackToggle(activity), R.string.info_device_audio_turn_hapticfeedback_off, R.string.info_device_audio_turn_hapticfeedback_on);

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_open)));
		    // The properties entry wraps a PropertiesTask that is given this AudioInfo as its
		    // source.
		    qa.addItem(UIUtils.toItem(new PropertiesTask(activity, new PropertyDialog.PropertiesListener(activity), AudioInfo.this)));
		    qa.addItem(UIUtil.toItem(activity, MyActions.getRingtone(activity)));
		    qa.addItem(UIUtil.toItem(activity, actions.getSoundSettings()));

		    qa.addItem(new CategoryItem(activity.getString(R.string.category_settings)));
		    addClearLongClickAction(qa);

		    qa.show(v, true);
		}
	    });
	}
    }

}
