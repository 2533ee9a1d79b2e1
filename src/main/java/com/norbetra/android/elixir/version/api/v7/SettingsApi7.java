/*
 * Reads named keys from the platform's System and Secure settings tables and turns them into
 * display text for a settings property list. Flag-like keys go through getYesNo. Numeric ones such
 * as network preference and TTS pitch or rate are reformatted, and the rest are returned as
 * stored. Several getters return null without reading anything, so their items carry no value.
 * getPropertyItems calls the getters in a fixed order and appends one PropertyItem per getter,
 * leaving out the Android id and the next alarm unless sensitive is true.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.norbetra.android.elixir.R;
import com.norbetra.android.elixir.gui.PropertyAdapter.PropertyItem;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.SettingsApi;

import java.util.LinkedList;
import java.util.List;

public class SettingsApi7 implements SettingsApi {

	protected Context			context;
	/**
	 * The resolver is fetched once in the constructor and reused by every settings read.
	 */
	protected ContentResolver	resolver;

	public SettingsApi7(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * Only the exact string 1 counts as yes; 0, true or any other text gives no. A missing key
	 * (null) stays null, so unset can be told apart from off.
	 */
	protected CharSequence getYesNo(String value) {
		return (value == null ? null : StringUtil.getYesNoText(this.context, value.equals("1")));
	}

	/**
	 * Same mapping as getYesNo, but with on/off wording.
	 */
	protected CharSequence getOnOff(String value) {
		return (value == null ? null : StringUtil.getOnOffText(this.context, value.equals("1")));
	}

	public CharSequence getAlwaysFinishActivities() {
		// Keys up to getTime1224 are read from the System table, and the raw stored string is
		// passed through getYesNo.
		return getYesNo(Settings.System.getString(this.resolver, "always_finish_activities"));
	}

	public CharSequence getAutoTime() {
		return getYesNo(Settings.System.getString(this.resolver, "auto_time"));
	}

	public CharSequence getAutoTimeZone() {
		// Always null, so the matching property item gets no value.
		return null;
	}

	public CharSequence getDateFormat() {
		// Returned as stored, with no formatting.
		return Settings.System.getString(this.resolver, "date_format");
	}

	public CharSequence getHapticFeedbackEnabled() {
		return getYesNo(Settings.System.getString(this.resolver, "haptic_feedback_enabled"));
	}

	@Override
	public CharSequence getNextAlarmFormatted() {
		return Settings.System.getString(this.resolver, "next_alarm_formatted");
	}

	public CharSequence getSetupWizardHasRun() {
		return getYesNo(Settings.System.getString(this.resolver, "setup_wizard_has_run"));
	}

	public CharSequence getTime1224() {
		return Settings.System.getString(this.resolver, "time_12_24");
	}

	public CharSequence getAccessibilityEnabled() {
		// From here on, keys are read from the Secure table instead of the System table.
		return getYesNo(Settings.Secure.getString(this.resolver, "accessibility_enabled"));
	}

	public CharSequence getAdbEnabled() {
		return getYesNo(Settings.Secure.getString(this.resolver, "adb_enabled"));
	}

	@Override
	public CharSequence getAndroidId() {
		// getPropertyItems lists this identifier only when sensitive is true.
		return Settings.Secure.getString(this.resolver, "android_id");
	}

	public CharSequence getEnabledAccessibilityServices() {
		// Returned as one raw string, however many services it names.
		return Settings.Secure.getString(this.resolver, "enabled_accessibility_services");
	}

	public CharSequence getHttpProxy() {
		return Settings.Secure.getString(this.resolver, "http_proxy");
	}

	public CharSequence getInstallNonMarketApps() {
		return getYesNo(Settings.Secure.getString(this.resolver, "install_non_market_apps"));
	}

	public CharSequence getLockPatternEnabled() {
		// The lock pattern getters return null without reading any setting.
		return null;
	}

	public CharSequence getLockPatternTactileFeedbackEnabled() {
		return null;
	}

	public CharSequence getLockPatternVisible() {
		return null;
	}

	public CharSequence getNetworkPreference() {
		// Stored as a decimal string. Parsed values are mapped to names, and text that fails to
		// parse is returned unchanged.
		CharSequence result = Settings.Secure.getString(this.resolver, "network_preference");
		if (result != null) {
			try {
				result = getNetworkPreference(Integer.parseInt((String) result));
			}
			catch (NumberFormatException e) {
				// ignore
			}
		}
		return result;
	}

	public CharSequence getNetworkPreference(int value) {
		String result;
		switch (value) {
			// ConnectivityManager constants: a stored 0 matches TYPE_MOBILE and gives mobile, and
			// a stored 1 matches TYPE_WIFI and gives wifi.
			case ConnectivityManager.TYPE_MOBILE:
				result = "mobile";
				break;
			case ConnectivityManager.TYPE_WIFI:
				result = "wifi";
				break;
			default:
				// Any other type number is shown as its decimal text, so 7 gives 7.
				result = Integer.toString(value);
		}
		return result;
	}
	
	public CharSequence getTTSDefaultCountry() {
		return Settings.Secure.getString(this.resolver, "tts_default_country");
	}

	public CharSequence getTTSDefaultLang() {
		return Settings.Secure.getString(this.resolver, "tts_default_lang");
	}

	public CharSequence getTTSDefaultPitch() {
		// The stored integer is divided by 100 for display; a missing key stays null.
		String result = Settings.Secure.getString(this.resolver, "tts_default_pitch");
		if (result == null)
			return null;
		else {
			try {
				// The float cast comes before the division, so 150 gives 1.5 rather than integer
				// 1, and 100 gives 1.0. Text that is not an integer is kept as stored.
				result = Float.toString((float) Integer.parseInt(result) / 100);
			}
			catch (NumberFormatException e) {
				// ignore
			}
		}
		return result;
	}

	public CharSequence getTTSDefaultRate() {
		String result = Settings.Secure.getString(this.resolver, "tts_default_rate");
		if (result == null)
			return null;
		else {
			try {
				// Same scaling as pitch, so 80 becomes 0.8.
				result = Float.toString((float) Integer.parseInt(result) / 100);
			}
			catch (NumberFormatException e) {
				// ignore
			}
		}
		return result;
	}

	public CharSequence getTTSDefaultSynth() {
		return Settings.Secure.getString(this.resolver, "tts_default_synth");
	}

	public CharSequence getTTSDefaultVariant() {
		return Settings.Secure.getString(this.resolver, "tts_default_variant");
	}

	public CharSequence getTTSEnabledPlugins() {
		// Always null; no setting is read.
		return null;
	}
	
	public CharSequence getTTSUseDefaults() {
		return getYesNo(Settings.Secure.getString(this.resolver, "tts_use_defaults"));
	}

	public CharSequence getUSBMassStorageEnabled() {
		return getYesNo(Settings.Secure.getString(this.resolver, "usb_mass_storage_enabled"));
	}

	@Override
	public List<PropertyItem> getPropertyItems(boolean sensitive) {

		// The order of the add calls is the order of the list. Each item gets a label, a value
		// that may be null and a help text.
		List<PropertyItem> items = new LinkedList<PropertyItem>();

		new PropertyItem(this.context, R.string.system_settings_accessibility_enabled).value(getAccessibilityEnabled())
				.help(R.string.system_settings_accessibility_enabled_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_enabled_accessibility_services).value(getEnabledAccessibilityServices())
				.help(R.string.system_settings_enabled_accessibility_services_help).add(items);

		new PropertyItem(this.context, R.string.system_settings_adb_enabled).value(getAdbEnabled()).help(R.string.system_settings_adb_enabled_help)
				.add(items);
		new PropertyItem(this.context, R.string.system_settings_always_finish_activities).value(getAlwaysFinishActivities())
				.help(R.string.system_settings_always_finish_activities_help).add(items);

		// Gated by sensitive, so the device identifier is left out of non-sensitive lists.
		if (sensitive)
			new PropertyItem(this.context, R.string.system_settings_android_id).value(getAndroidId()).help(R.string.system_settings_android_id_help)
					.add(items);

		new PropertyItem(this.context, R.string.system_settings_auto_time).value(getAutoTime()).help(R.string.system_settings_auto_time_help)
				.add(items);
		new PropertyItem(this.context, R.string.system_settings_auto_time_zone).value(getAutoTimeZone())
				.help(R.string.system_settings_auto_time_zone_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_date_format).value(getDateFormat()).help(R.string.system_settings_date_format_help)
				.add(items);

		new PropertyItem(this.context, R.string.system_settings_haptic_feedback_enabled).value(getHapticFeedbackEnabled())
				.help(R.string.system_settings_haptic_feedback_enabled_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_http_proxy).value(getHttpProxy()).help(R.string.system_settings_http_proxy_help)
				.add(items);
		new PropertyItem(this.context, R.string.system_settings_install_nonmarket_apps).value(getInstallNonMarketApps())
				.help(R.string.system_settings_install_nonmarket_apps_help).add(items);

		new PropertyItem(this.context, R.string.system_settings_lockpattern_enabled).value(getLockPatternEnabled())
				.help(R.string.system_settings_lockpattern_enabled_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_lockpattern_tactile_feedback_enabled).value(getLockPatternTactileFeedbackEnabled())
				.help(R.string.system_settings_lockpattern_tactile_feedback_enabled_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_lockpattern_visible).value(getLockPatternVisible())
				.help(R.string.system_settings_lockpattern_visible_help).add(items);

		new PropertyItem(this.context, R.string.system_settings_network_preference).value(getNetworkPreference())
				.help(R.string.system_settings_network_preference_help).add(items);

		// The next alarm time is also included only when sensitive is true.
		if (sensitive)
			new PropertyItem(this.context, R.string.system_settings_next_alarm).value(getNextAlarmFormatted())
					.help(R.string.system_settings_next_alarm_help).add(items);

		new PropertyItem(this.context, R.string.system_settings_setup_wizard_has_run).value(getSetupWizardHasRun())
				.help(R.string.system_settings_setup_wizard_has_run_help).add(items);

		new PropertyItem(this.context, R.string.system_settings_time1224).value(getTime1224()).help(R.string.system_settings_time1224_help)
				.add(items);

		new PropertyItem(this.context, R.string.system_settings_tts_default_country).value(getTTSDefaultCountry())
				.help(R.string.system_settings_tts_default_country_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_tts_default_lang).value(getTTSDefaultLang())
				.help(R.string.system_settings_tts_default_lang_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_tts_default_pitch).value(getTTSDefaultPitch())
				.help(R.string.system_settings_tts_default_pitch_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_tts_default_rate).value(getTTSDefaultRate())
				.help(R.string.system_settings_tts_default_rate_help).add(items);
		// setLong is applied only to the synth and plugin items.
		new PropertyItem(this.context, R.string.system_settings_tts_default_synth).value(getTTSDefaultSynth()).setLong()
				.help(R.string.system_settings_tts_default_synth_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_tts_default_variant).value(getTTSDefaultVariant())
				.help(R.string.system_settings_tts_default_variant_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_tts_enabled_plugins).value(getTTSEnabledPlugins()).setLong()
				.help(R.string.system_settings_tts_enabled_plugins_help).add(items);
		new PropertyItem(this.context, R.string.system_settings_tts_use_defaults).value(getTTSUseDefaults())
				.help(R.string.system_settings_tts_use_defaults_help).add(items);

		new PropertyItem(this.context, R.string.system_settings_usb_mass_storage_enabled).value(getUSBMassStorageEnabled())
				.help(R.string.system_settings_usb_mass_storage_enabled_help).add(items);

		return items;
	}

}
