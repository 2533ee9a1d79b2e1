/*
 * Builds toggle objects by picking, for each feature, the class variant that fits the device's
 * platform level, then initialising it with a Context when one is given. getToggle turns a string
 * id into a toggle built with fixed construction defaults, while the typed getters let callers
 * pass their own presets, files, colours or flags. Each typed getter sends its new object through
 * initToggle, so the order is always construct, then init when a context exists, then return. The
 * class keeps no fields, and every getter call creates a fresh object rather than reusing one.
 */
package com.norbetra.android.elixir.version.toggle;

import android.content.Context;
import android.graphics.Color;

import com.norbetra.android.elixir.version.toggle.v11.BluetoothTetheringToggle11;
import com.norbetra.android.elixir.version.toggle.v11.MobileNetworkToggle11;
import com.norbetra.android.elixir.version.toggle.v13.MobileNetworkToggle13;
import com.norbetra.android.elixir.version.toggle.v14.BackgroundDataToggle14;
import com.norbetra.android.elixir.version.toggle.v14.SdMountToggle14;
import com.norbetra.android.elixir.version.toggle.v14.UsbTetheringToggle14;
import com.norbetra.android.elixir.version.toggle.v16.VibrateToggle16;
import com.norbetra.android.elixir.version.toggle.v17.AdbToggle17;
import com.norbetra.android.elixir.version.toggle.v17.AirplaneModeToggle17;
import com.norbetra.android.elixir.version.toggle.v17.ApnSelectorToggle17;
import com.norbetra.android.elixir.version.toggle.v17.DataRoamingToggle17;
import com.norbetra.android.elixir.version.toggle.v17.GpsToggle17;
import com.norbetra.android.elixir.version.toggle.v17.LocalesToggle17;
import com.norbetra.android.elixir.version.toggle.v17.NfcToggle17;
import com.norbetra.android.elixir.version.toggle.v17.StayAwakeToggle17;
import com.norbetra.android.elixir.version.toggle.v18.AirplaneModeToggle18;
import com.norbetra.android.elixir.version.toggle.v18.ScreenTimeoutToggle18;
import com.norbetra.android.elixir.version.toggle.v19.ApnToggle19;
import com.norbetra.android.elixir.version.toggle.v19.GpsToggle19;
import com.norbetra.android.elixir.version.toggle.v19.LocationModeToggle19;
import com.norbetra.android.elixir.version.toggle.v19.SdMountToggle19;
import com.norbetra.android.elixir.version.toggle.v19.SdRefreshToggle19;
import com.norbetra.android.elixir.version.toggle.v19.UsbMassStorageToggle19;
import com.norbetra.android.elixir.version.toggle.v19.UsbTetheringToggle19;
import com.norbetra.android.elixir.version.toggle.v21.MobileDataToggle21;
import com.norbetra.android.elixir.version.toggle.v23.ClearCacheToggle23;
import com.norbetra.android.elixir.version.toggle.v23.DataRoamingToggle23;
import com.norbetra.android.elixir.version.toggle.v23.WifiApToggle23;
import com.norbetra.android.elixir.version.toggle.v24.LockToggle24;
import com.norbetra.android.elixir.version.toggle.v24.RingerModeToggle24;
import com.norbetra.android.elixir.version.toggle.v29.WifiToggle29;
import com.norbetra.android.elixir.version.toggle.v7.AdbToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AirplaneModeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ApnSelectorToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AutoBrightnessToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AutoRotateToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AutoSyncToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BackgroundDataToggle7;
import com.norbetra.android.elixir.version.toggle.v7.Bluetooth3StateToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BluetoothTetheringToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BluetoothToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BrightnessToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ClearCacheToggle7;
import com.norbetra.android.elixir.version.toggle.v7.CpuGovernorToggle7;
import com.norbetra.android.elixir.version.toggle.v7.DataRoamingToggle7;
import com.norbetra.android.elixir.version.toggle.v7.FlashToggle7;
import com.norbetra.android.elixir.version.toggle.v7.GpsToggle7;
import com.norbetra.android.elixir.version.toggle.v7.HapticFeedbackToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LocalesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LocationModeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.version.toggle.v7.MobileDataToggle7;
import com.norbetra.android.elixir.version.toggle.v7.MobileNetworkToggle7;
import com.norbetra.android.elixir.version.toggle.v7.MuteToggle7;
import com.norbetra.android.elixir.version.toggle.v7.NfcToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.RebootToggle7;
import com.norbetra.android.elixir.version.toggle.v7.RefreshWidgetToggle7;
import com.norbetra.android.elixir.version.toggle.v7.RingerModeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.RingtoneToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ScreenFilterToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ScreenTimeoutToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ScreenToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SdMountToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SdRefreshToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SpeakerphoneToggle7;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SyncAllToggle7;
import com.norbetra.android.elixir.version.toggle.v7.UsbMassStorageToggle7;
import com.norbetra.android.elixir.version.toggle.v7.UsbTetheringToggle7;
import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.elixir.version.toggle.v7.VolumeProfilesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.VolumeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WallpaperToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WiMaxToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WifiApToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WifiSelectorToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WifiToggle7;
import com.norbetra.android.elixir.version.toggle.v8.AutoBrightnessToggle8;
import com.norbetra.android.elixir.version.toggle.v8.GpsToggle8;
import com.norbetra.android.elixir.version.toggle.v8.MobileDataToggle8;
import com.norbetra.android.elixir.version.toggle.v8.MobileNetworkToggle8;
import com.norbetra.android.elixir.version.toggle.v8.ScreenToggle8;
import com.norbetra.android.elixir.version.toggle.v8.SdMountToggle8;
import com.norbetra.android.elixir.version.toggle.v8.UsbMassStorageToggle8;
import com.norbetra.android.elixir.version.toggle.v8.WifiApToggle8;
import com.norbetra.android.elixir.version.toggle.v9.MobileNetworkToggle9;
import com.norbetra.android.elixir.version.toggle.v9.NfcToggle9;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

import java.io.File;

/**
 * The getters' declared return types differ: OnOffToggle, PressToggle, Toggle, or a concrete
 * level-7 class. getToggle only ever returns plain Toggle, so a caller that needs type-specific
 * methods should call the typed getter instead.
 */
public class Toggles {

	/**
	 * Maps a toggle id to a new toggle, usually built with fixed defaults, and returns null after
	 * logging a warning when no id matches. A null id also ends up in that warning branch, because
	 * each comparison calls equals on the constant. The ids are checked in order, so the first
	 * match wins if two constants ever share a value. params is only read for the mute, SD
	 * mount and screen orientation ids, so it can be null for every other id.
	 */
	public static Toggle getToggle(Context context, String id, ParameterValues params) {
		// result stays null only when the final else branch runs, because every matching branch
		// assigns it from a getter that always returns a newly constructed object.
		Toggle result = null;
		// Ids are compared only against the ID constants of the level-7 classes. The
		// platform-level choice happens later, inside each getter, so one id covers every variant
		// of a feature.
		if (AdbToggle7.ID.equals(id))
			result = getAdbToggle(context);
		else if (AirplaneModeToggle7.ID.equals(id))
			result = getAirplaneModeToggle(context);
		else if (ApnToggle7.ID.equals(id))
			result = getApnToggle(context);
		else if (ApnSelectorToggle7.ID.equals(id))
			result = getApnSelectorToggle(context, null);
		else if (AutoBrightnessToggle7.ID.equals(id))
			result = getAutoBrightnessToggle(context);
		else if (AutoRotateToggle7.ID.equals(id))
			result = getAutoRotateToggle(context);
		else if (AutoSyncToggle7.ID.equals(id))
			result = getAutoSyncToggle(context);
		else if (BackgroundDataToggle7.ID.equals(id))
			result = getBackgroundDataToggle(context);
		else if (Bluetooth3StateToggle7.ID.equals(id))
			result = getBluetooth3StateToggle(context);
		else if (BluetoothToggle7.ID.equals(id))
			result = getBluetoothToggle(context);
		else if (BrightnessToggle7.ID.equals(id))
			result = getBrightnessToggle(context, "");
		else if (ClearCacheToggle7.ID.equals(id))
			result = getClearCacheToggle(context);
		else if (DataRoamingToggle7.ID.equals(id))
			result = getDataRoamingToggle(context);
		else if (FlashToggle7.ID.equals(id))
			result = getFlashToggle(context, true, false);
		else if (GpsToggle7.ID.equals(id))
			result = getGpsToggle(context);
		else if (HapticFeedbackToggle7.ID.equals(id))
			result = getHapticFeedbackToggle(context);
		else if (LocalesToggle7.ID.equals(id))
			result = getLocalesToggle(context);
		else if (LockToggle7.ID.equals(id))
			result = getLockToggle(context);
		else if (MobileDataToggle7.ID.equals(id))
			result = getMobileDataToggle(context);
		else if (MobileNetworkToggle7.ID.equals(id))
			result = getMobileNetworkToggle(context);
		else if (MuteToggle7.ID.equals(id)) {
			// The "vibration" parameter, false when absent, becomes useModeToDisable. params must
			// be non-null on this branch, or the method call throws a NullPointerException.
			boolean vibration = params.getBooleanParameter("vibration", false);
			result = getMuteToggle(context, vibration);
		}
		else if (ProfilesToggle7.ID.equals(id))
			result = getProfilesToggle(context);
		else if (RebootToggle7.ID.equals(id))
			result = getRebootToggle(context);
		else if (RefreshWidgetToggle7.ID.equals(id))
			result = getRefreshWidgetToggle(context, null);
		else if (RingerModeToggle7.ID.equals(id))
			result = getRingerModeToggle(context);
		else if (RingtoneToggle7.ID.equals(id))
			result = getRingtoneToggle(context);
		else if (ScreenFilterToggle7.ID.equals(id))
			result = getScreenFilterToggle(context, Color.argb(150, 0, 0, 0), -1.0f);
		else if (ScreenTimeoutToggle7.ID.equals(id))
			result = getScreenTimeoutToggle(context, "");
		else if (ScreenToggle7.ID.equals(id))
			result = getScreenToggle(context);
		else if (SdMountToggle7.ID.equals(id)) {
			String path = params.getStringParameter("path", "");
			// The path string goes to the File constructor as it is, with no existence or
			// emptiness check. Only this branch builds a File.
			result = getSdMountToggle(context, new File(path));
		}
		else if (SdRefreshToggle7.ID.equals(id))
			result = getSdRefreshToggle(context);
		else if (SpeakerphoneToggle7.ID.equals(id))
			result = getSpeakerphoneToggle(context);
		else if (StayAwakeToggle7.ID.equals(id))
			result = getStayAwakeToggle(context, "");
		else if (SyncAllToggle7.ID.equals(id))
			result = getSyncAllToggle(context);
		else if (UsbMassStorageToggle7.ID.equals(id))
			result = getUsbMassStorageToggle(context);
		else if (UsbTetheringToggle7.ID.equals(id))
			result = getUsbTetheringToggle(context);
		else if (VibrateToggle7.ID.equals(id))
			result = getVibrateToggle(context, VibrateToggle7.TYPE_BOTH);
		else if (VolumeToggle7.ID.equals(id))
			result = getVolumeToggle(context, 2);
		else if (WallpaperToggle7.ID.equals(id))
			result = getWallpaperToggle(context);
		else if (WifiApToggle7.ID.equals(id))
			result = getWifiApToggle(context);
		else if (WifiToggle7.ID.equals(id))
			result = getWifiToggle(context);
		else if (WiMaxToggle7.ID.equals(id))
			result = getWiMaxToggle(context);
		else if (BluetoothTetheringToggle7.ID.equals(id))
			result = getBluetoothTetheringToggle(context);
		else if (CpuGovernorToggle7.ID.equals(id))
			result = getCpuGovernorToggle(context);
		else if (LocationModeToggle7.ID.equals(id))
			result = getLocationModeToggle(context);
		else if (NfcToggle7.ID.equals(id))
			result = getNfcToggle(context);
		else if (ScreenOrientationToggle7.ID.equals(id))
			result = getScreenOrientationToggle(context, ScreenOrientationToggle7.getValue(params, ScreenOrientationToggle7.DEFAULT_VALUE));
		else if (VolumeProfilesToggle7.ID.equals(id))
			result = getVolumeProfilesToggle(context);
		else if (WifiSelectorToggle7.ID.equals(id))
			result = getWifiSelectorToggle(context);
		else
			Utils.logW("Unknown toggle: " + id);

		// A null return means the id matched no known constant. Callers must check for it before
		// using the toggle.
		return result;
	}

	
	/**
	 * The generic T lets each getter return its own declared type without a cast. Passing a new
	 * FooToggle19 where a FooToggle7 is expected compiles only if the newer class is a subtype of
	 * the older one.
	 */
	private static <T extends Toggle> T initToggle(Context context, T toggle) {
		// With a null context, init is skipped and the object is returned uninitialised. Running
		// init later is then left to the caller.
		if (context != null)
			toggle.init(context);
		// Returns the same instance it was given, so each getter can construct, initialise and
		// return in a single expression.
		return toggle;
	}

	public static OnOffToggle getAdbToggle(Context context) {
		// Returns the level 17 class when Utils.hasApi(17) returns true, and the level 7 class
		// otherwise.
		return initToggle(context, Utils.hasApi(17) ? new AdbToggle17() : new AdbToggle7());
	}
	
	public static OnOffToggle getAirplaneModeToggle(Context context) {
		// Has three tiers, checked newest first. For example, if hasApi(18) fails and hasApi(17)
		// passes, the result is AirplaneModeToggle17.
		return initToggle(context, Utils.hasApi(18) ? new AirplaneModeToggle18() : (Utils.hasApi(17) ? new AirplaneModeToggle17() : new AirplaneModeToggle7()));
	}

	public static ApnToggle7 getApnToggle(Context context) {
		// The declared return type is ApnToggle7, so callers see the level-7 API whichever variant
		// hasApi(19) selects.
		return initToggle(context, Utils.hasApi(19) ? new ApnToggle19() : new ApnToggle7());
	}
	
	public static ApnSelectorToggle7 getApnSelectorToggle(Context context, String apnNames) {
		// apnNames reaches either variant unchanged. getToggle passes null here, so both
		// constructors receive null on that path.
		return initToggle(context, Utils.hasApi(17) ? new ApnSelectorToggle17(apnNames) : new ApnSelectorToggle7(apnNames));
	}
	
	public static OnOffToggle getAutoBrightnessToggle(Context context) {
		// Chooses the level 8 class when Utils.hasApi(8) passes, and the level 7 class otherwise.
		// The same pattern, newest level first, is used by the other getters with a level check.
		return initToggle(context, Utils.hasApi(8) ? new AutoBrightnessToggle8() : new AutoBrightnessToggle7());
	}
	
	public static OnOffToggle getAutoRotateToggle(Context context) {
		// Has no level check: the one level-7 class serves every platform level. The auto sync,
		// Bluetooth, haptic feedback and speakerphone getters follow the same single-class
		// pattern.
		return initToggle(context, new AutoRotateToggle7());
	}
	
	public static OnOffToggle getAutoSyncToggle(Context context) {
		return initToggle(context, new AutoSyncToggle7());
	}

	public static OnOffToggle getBackgroundDataToggle(Context context) {
		// Background data splits at level 14 instead of level 8. Devices below 14 get the level 7
		// class.
		return initToggle(context, Utils.hasApi(14) ? new BackgroundDataToggle14() : new BackgroundDataToggle7());
	}
	
	public static OnOffToggle getBluetoothToggle(Context context) {
		return initToggle(context, new BluetoothToggle7());
	}
	
	/**
	 * Is kept separate from getBluetoothToggle. getToggle maps the two ids to different classes,
	 * and this one is declared as Toggle rather than OnOffToggle.
	 */
	public static Toggle getBluetooth3StateToggle(Context context) {
		return initToggle(context, new Bluetooth3StateToggle7());
	}

	public static Toggle getBrightnessToggle(Context context, String presets) {
		// presets is forwarded unchanged to the only brightness class. getToggle passes an empty
		// string here.
		return initToggle(context, new BrightnessToggle7(presets));
	}

	public static PressToggle getClearCacheToggle(Context context) {
		// Both clear-cache variants are returned as PressToggle, not OnOffToggle, so callers use
		// the press-style API.
		return initToggle(context, Utils.hasApi(23) ? new ClearCacheToggle23() : new ClearCacheToggle7());
	}
	
	public static OnOffToggle getDataRoamingToggle(Context context) {
		// Has three tiers: 23, then 17, then the level 7 fallback. The level 17 class is chosen
		// only when the 23 check fails and the 17 check passes.
		return initToggle(context, Utils.hasApi(23) ? new DataRoamingToggle23() : (Utils.hasApi(17) ? new DataRoamingToggle17() : new DataRoamingToggle7()));
	}
	
	public static OnOffToggle getFlashToggle(Context context, boolean flash, boolean brightScreen) {
		// flash and brightScreen reach the constructor in that order. getToggle passes true for
		// flash and false for brightScreen.
		return initToggle(context, new FlashToggle7(flash, brightScreen));
	}
	
	public static OnOffToggle getGpsToggle(Context context) {
		// Has the most tiers of the ternary getters, four. For example, hasApi(19) false,
		// hasApi(17) false and hasApi(8) true gives GpsToggle8.
		return initToggle(context, Utils.hasApi(19) ? new GpsToggle19() : (Utils.hasApi(17) ? new GpsToggle17() : (Utils.hasApi(8) ? new GpsToggle8() : new GpsToggle7())));
	}

	public static OnOffToggle getHapticFeedbackToggle(Context context) {
		return initToggle(context, new HapticFeedbackToggle7());
	}

	public static LocalesToggle7 getLocalesToggle(Context context) {
		// The return type is LocalesToggle7, so LocalesToggle17 has to be its subtype for this
		// line to compile.
		return initToggle(context, Utils.hasApi(17) ? new LocalesToggle17() : new LocalesToggle7());
	}

	public static LockToggle7 getLockToggle(Context context) {
		// Splits only at level 24. The declared type is LockToggle7, so callers can reach that
		// class's own methods.
		return initToggle(context, Utils.hasApi(24) ? new LockToggle24() : new LockToggle7());
	}

	public static OnOffToggle getMobileDataToggle(Context context) {
		// Unlike GPS, this chain has no level 17 tier: it checks 21, then 8, then falls back to 7.
		return initToggle(context, Utils.hasApi(21) ? new MobileDataToggle21() : (Utils.hasApi(8) ? new MobileDataToggle8() : new MobileDataToggle7()));
	}

	public static Toggle getMobileNetworkToggle(Context context) {
		Toggle toggle;
		// This is an if-chain instead of a nested ternary, with five tiers. The first passing
		// check wins: hasApi(13) false and hasApi(11) true gives MobileNetworkToggle11, even
		// though the 9 and 8 checks would also pass.
		if (Utils.hasApi(13))
			toggle = new MobileNetworkToggle13();
		else if (Utils.hasApi(11))
			toggle = new MobileNetworkToggle11();
		else if (Utils.hasApi(9))
			toggle = new MobileNetworkToggle9();
		else if (Utils.hasApi(8))
			toggle = new MobileNetworkToggle8();
		else
			toggle = new MobileNetworkToggle7();
		// Initialisation happens once, after the chain, so every branch shares this single
		// initToggle call.
		return initToggle(context, toggle);
	}
	
	public static OnOffToggle getMuteToggle(Context context, boolean useModeToDisable) {
		// useModeToDisable is the value that getToggle reads from the "vibration" parameter.
		return initToggle(context, new MuteToggle7(useModeToDisable));
	}

	public static Toggle getProfilesToggle(Context context) {
		return initToggle(context, new ProfilesToggle7());
	}

	public static OnOffToggle getRebootToggle(Context context) {
		// Has no level check. The reboot, profiles, ringtone and wallpaper getters each build one
		// class for all levels.
		return initToggle(context, new RebootToggle7());
	}

	public static PressToggle getRefreshWidgetToggle(Context context, WidgetId widgetId) {
		// widgetId reaches the constructor as given. getToggle passes null here.
		return initToggle(context, new RefreshWidgetToggle7(widgetId));
	}
	
	public static Toggle getRingerModeToggle(Context context) {
		// Splits only at level 24, and both variants are returned under the general Toggle type.
		return initToggle(context, Utils.hasApi(24) ? new RingerModeToggle24() : new RingerModeToggle7());
	}
	
	public static Toggle getRingtoneToggle(Context context) {
		return initToggle(context, new RingtoneToggle7());
	}

	public static ScreenFilterToggle7 getScreenFilterToggle(Context context, int color, float buttonPressBrightness) {
		// color is an ARGB int. getToggle passes Color.argb(150, 0, 0, 0), which is black with
		// alpha 150 out of 255. buttonPressBrightness is passed through untouched.
		return initToggle(context, new ScreenFilterToggle7(color, buttonPressBrightness));
	}

	public static Toggle getScreenTimeoutToggle(Context context, String presets) {
		// The same presets string reaches whichever variant hasApi(18) picks. getToggle passes an
		// empty string.
		return initToggle(context, Utils.hasApi(18) ? new ScreenTimeoutToggle18(presets) : new ScreenTimeoutToggle7(presets));
	}
	
	public static OnOffToggle getScreenToggle(Context context) {
		// Splits at level 8, with the level 7 class as the fallback.
		return initToggle(context, Utils.hasApi(8) ? new ScreenToggle8() : new ScreenToggle7());
	}
	
	public static OnOffToggle getSdMountToggle(Context context, File file) {
		// Same newest-first rule as the mobile network toggle: 19, 14, then 8, then the 7
		// fallback. Each variant gets the same File.
		return initToggle(context, Utils.hasApi(19) ? new SdMountToggle19(file) : (Utils.hasApi(14) ? new SdMountToggle14(file) : (Utils.hasApi(8) ? new SdMountToggle8(file) : new SdMountToggle7(file))));
	}
	
	public static OnOffToggle getSdRefreshToggle(Context context) {
		// Splits only at level 19, which skips the 14 and 8 tiers used by the SD mount getter.
		return initToggle(context, Utils.hasApi(19) ? new SdRefreshToggle19() : new SdRefreshToggle7());
	}

	public static OnOffToggle getSpeakerphoneToggle(Context context) {
		return initToggle(context, new SpeakerphoneToggle7());
	}
	
	public static StayAwakeToggle7 getStayAwakeToggle(Context context, String presets) {
		// The presets string goes to either variant. The return type StayAwakeToggle7 requires
		// StayAwakeToggle17 to be its subtype.
		return initToggle(context, Utils.hasApi(17) ? new StayAwakeToggle17(presets) : new StayAwakeToggle7(presets));
	}

	public static OnOffToggle getSyncAllToggle(Context context) {
		return initToggle(context, new SyncAllToggle7());
	}
	
	public static OnOffToggle getUsbMassStorageToggle(Context context) {
		// Has three tiers: 19, then 8, then 7. There is no level 14 tier here, unlike USB
		// tethering.
		return initToggle(context, Utils.hasApi(19) ? new UsbMassStorageToggle19() : (Utils.hasApi(8) ? new UsbMassStorageToggle8() : new UsbMassStorageToggle7()));
	}
	
	public static OnOffToggle getUsbTetheringToggle(Context context) {
		// Has three tiers: 19, then 14, then 7. For example, hasApi(19) false and hasApi(14) true
		// gives UsbTetheringToggle14.
		return initToggle(context, Utils.hasApi(19) ? new UsbTetheringToggle19() : (Utils.hasApi(14) ? new UsbTetheringToggle14() : new UsbTetheringToggle7()));
	}

	public static Toggle getVibrateToggle(Context context, int type) {
		// From 16 on, the single vibrate-when-ringing setting replaces the per-type settings, so
		// the type is not used there.
		return initToggle(context, Utils.hasApi(16) ? new VibrateToggle16() : new VibrateToggle7(type));
	}

	public static Toggle getVolumeToggle(Context context, int streamType) {
		// streamType goes unchanged to the single volume class. getToggle passes 2.
		return initToggle(context, new VolumeToggle7(streamType));
	}
	
	public static Toggle getWallpaperToggle(Context context) {
		return initToggle(context, new WallpaperToggle7());
	}

	public static OnOffToggle getWifiToggle(Context context) {
		// Splits only at level 29. Every earlier level shares the level 7 class.
		return initToggle(context, Utils.hasApi(29) ? new WifiToggle29() : new WifiToggle7());
	}

	public static OnOffToggle getWifiApToggle(Context context) {
		// Has three tiers: 23, then 8, then 7, checked newest first like the other ternary chains.
		return initToggle(context, Utils.hasApi(23) ? new WifiApToggle23() : (Utils.hasApi(8) ? new WifiApToggle8() : new WifiApToggle7()));
	}

	public static OnOffToggle getWiMaxToggle(Context context) {
		return initToggle(context, new WiMaxToggle7());
	}

	public static OnOffToggle getBluetoothTetheringToggle(Context context) {
		// Splits at level 11. It is returned as OnOffToggle, like the USB tethering getter.
		return initToggle(context, Utils.hasApi(11) ? new BluetoothTetheringToggle11() : new BluetoothTetheringToggle7());
	}

	public static Toggle getCpuGovernorToggle(Context context) {
		return initToggle(context, new CpuGovernorToggle7());
	}

	public static Toggle getLocationModeToggle(Context context) {
		// Splits only at level 19, and both variants are returned under the general Toggle type.
		return initToggle(context, Utils.hasApi(19) ? new LocationModeToggle19() : new LocationModeToggle7());
	}

	public static OnOffToggle getNfcToggle(Context context) {
		// Has three tiers: 17, then 9, then 7. For example, hasApi(17) false and hasApi(9) true
		// gives NfcToggle9.
		return initToggle(context, Utils.hasApi(17) ? new NfcToggle17() : (Utils.hasApi(9) ? new NfcToggle9() : new NfcToggle7()));
	}

	/**
	 * value is the orientation the toggle switches to, or ScreenOrientationToggle7.OPEN_DIALOG.
	 */
	public static ScreenOrientationToggle7 getScreenOrientationToggle(Context context, int value) {
		// getToggle computes value with ScreenOrientationToggle7.getValue(params, DEFAULT_VALUE)
		// before calling this method.
		return initToggle(context, new ScreenOrientationToggle7(value));
	}

	public static Toggle getVolumeProfilesToggle(Context context) {
		// Has no level check, the same as the CPU governor, wallpaper and Wi-Fi selector getters.
		return initToggle(context, new VolumeProfilesToggle7());
	}

	public static OnOffToggle getWifiSelectorToggle(Context context) {
		// Builds the selector class, which is distinct from the Wi-Fi on/off toggle and has no
		// level split.
		return initToggle(context, new WifiSelectorToggle7());
	}

}
