/*
 * Registry of slot types: a static initializer appends each type's INSTANCE to an ordered list and
 * then indexes that list by id in a map. getTypes exposes the list in registration order, and
 * getType resolves stored ids, such as SlotData.typeId, back to type objects. Both fields are
 * declared above the static block, so they are already initialized when it runs. The block runs
 * once, on first use of the class.
 */
package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.widgets.types.AdbToggleType;
import com.norbetra.android.elixir.widgets.types.AirplaneModeToggleType;
import com.norbetra.android.elixir.widgets.types.AlarmType;
import com.norbetra.android.elixir.widgets.types.ApnSelectorToggleType;
import com.norbetra.android.elixir.widgets.types.ApnToggleType;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.types.AutoBrightnessToggleType;
import com.norbetra.android.elixir.widgets.types.AutoRotateToggleType;
import com.norbetra.android.elixir.widgets.types.AutoSyncToggleType;
import com.norbetra.android.elixir.widgets.types.BackgroundDataToggleType;
import com.norbetra.android.elixir.widgets.types.BatteryCurrentType;
import com.norbetra.android.elixir.widgets.types.BatteryTemperatureType;
import com.norbetra.android.elixir.widgets.types.BatteryTimeType;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.BatteryVoltageType;
import com.norbetra.android.elixir.widgets.types.Bluetooth3StateToggleType;
import com.norbetra.android.elixir.widgets.types.BluetoothTetheringToggleType;
import com.norbetra.android.elixir.widgets.types.BluetoothToggleType;
import com.norbetra.android.elixir.widgets.types.BookmarksType;
import com.norbetra.android.elixir.widgets.types.BrightnessToggleType;
import com.norbetra.android.elixir.widgets.types.ClearCacheToggleType;
import com.norbetra.android.elixir.widgets.types.ContactType;
import com.norbetra.android.elixir.widgets.types.CpuFreqType;
import com.norbetra.android.elixir.widgets.types.CpuGovernorToggleType;
import com.norbetra.android.elixir.widgets.types.CpuTemperatureType;
import com.norbetra.android.elixir.widgets.types.CpuUsageFreqType;
import com.norbetra.android.elixir.widgets.types.CpuUsageType;
import com.norbetra.android.elixir.widgets.types.DataRoamingToggleType;
import com.norbetra.android.elixir.widgets.types.DateType;
import com.norbetra.android.elixir.widgets.types.EmailType;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.elixir.widgets.types.ExternalStorageType;
import com.norbetra.android.elixir.widgets.types.FlashToggleType;
import com.norbetra.android.elixir.widgets.types.GpsToggleType;
import com.norbetra.android.elixir.widgets.types.HapticFeedbackToggleType;
import com.norbetra.android.elixir.widgets.types.HideType;
import com.norbetra.android.elixir.widgets.types.InternalStorageType;
import com.norbetra.android.elixir.widgets.types.LocalesToggleType;
import com.norbetra.android.elixir.widgets.types.LocationModeToggleType;
import com.norbetra.android.elixir.widgets.types.LockToggleType;
import com.norbetra.android.elixir.widgets.types.MemoryType;
import com.norbetra.android.elixir.widgets.types.MessagesType;
import com.norbetra.android.elixir.widgets.types.MissedCallsType;
import com.norbetra.android.elixir.widgets.types.MobileDataToggleType;
import com.norbetra.android.elixir.widgets.types.MobileNetworkToggleType;
import com.norbetra.android.elixir.widgets.types.MobileSignalStrengthType;
import com.norbetra.android.elixir.widgets.types.MobileTrafficType;
import com.norbetra.android.elixir.widgets.types.MuteToggleType;
import com.norbetra.android.elixir.widgets.types.NfcToggleType;
import com.norbetra.android.elixir.widgets.types.ProfilesToggleType;
import com.norbetra.android.elixir.widgets.types.RebootToggleType;
import com.norbetra.android.elixir.widgets.types.RecentApplicationType;
import com.norbetra.android.elixir.widgets.types.RefreshWidgetToggleType;
import com.norbetra.android.elixir.widgets.types.RingerModeToggleType;
import com.norbetra.android.elixir.widgets.types.RingtoneToggleType;
import com.norbetra.android.elixir.widgets.types.RunningApplicationsType;
import com.norbetra.android.elixir.widgets.types.ScreenFilterToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenOrientationToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenTimeoutToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenToggleType;
import com.norbetra.android.elixir.widgets.types.SdMountToggleType;
import com.norbetra.android.elixir.widgets.types.SdRefreshToggleType;
import com.norbetra.android.elixir.widgets.types.ShortcutType;
import com.norbetra.android.elixir.widgets.types.SpeakerphoneToggleType;
import com.norbetra.android.elixir.widgets.types.StayAwakeToggleType;
import com.norbetra.android.elixir.widgets.types.SyncAllToggleType;
import com.norbetra.android.elixir.widgets.types.TimeType;
import com.norbetra.android.elixir.widgets.types.UptimeType;
import com.norbetra.android.elixir.widgets.types.UrlType;
import com.norbetra.android.elixir.widgets.types.UsbMassStorageToggleType;
import com.norbetra.android.elixir.widgets.types.UsbTetheringToggleType;
import com.norbetra.android.elixir.widgets.types.VibrateToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeProfilesToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeToggleType;
import com.norbetra.android.elixir.widgets.types.WallpaperToggleType;
import com.norbetra.android.elixir.widgets.types.WiMaxToggleType;
import com.norbetra.android.elixir.widgets.types.WifiApToggleType;
import com.norbetra.android.elixir.widgets.types.WifiLinkSpeedType;
import com.norbetra.android.elixir.widgets.types.WifiNameType;
import com.norbetra.android.elixir.widgets.types.WifiSelectorToggleType;
import com.norbetra.android.elixir.widgets.types.WifiSignalStrengthType;
import com.norbetra.android.elixir.widgets.types.WifiToggleType;
import com.norbetra.android.elixir.widgets.types.WifiTrafficType;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Container of all available slot types
 */
public class SlotTypes {

	/**
	 * Insertion order is the order getTypes returns. The list itself is handed out, so a change
	 * made by one caller is seen by every later caller.
	 */
	protected static List<SlotType<?>> types = new LinkedList<SlotType<?>>();
	/**
	 * Filled from types at the end of the static block, so getType finds an id with one map lookup
	 * instead of a list scan.
	 */
	protected static Map<String, SlotType<?>> typeForId = new HashMap<String, SlotType<?>>();

	public static List<SlotType<?>> getTypes() {
		return types;
	}

	public static SlotType<?> getType(String id) {
		// A null id returns null without the warning logged for unknown ids.
		if (id == null)
			return null;
		// legacy id mapping
		if (id.equals("VOLUME_TOGGLE"))
			id = "VOLUME";
		SlotType<?> type = typeForId.get(id);
		if (type == null) {
			// An unknown id is logged and null is returned, so callers such as SlotData.getType
			// can receive null.
			Utils.logW("Illegal type: " + id);
		}
		return type;
	}

	static {

		// utility
		types.add(EmptyType.INSTANCE);
		// SlotData.isHidden refers to HideType through its ID constant rather than through this
		// instance.
		types.add(HideType.INSTANCE);

		// launching
		types.add(AppLauncherType.INSTANCE);
		// Each entry is a singleton INSTANCE, so the registry holds one shared object per type,
		// and getType returns that same object every time.
		types.add(RecentApplicationType.INSTANCE);
		types.add(ContactType.INSTANCE);
		types.add(ShortcutType.INSTANCE);

		// battery
		types.add(BatteryType.INSTANCE);
		// Each id comes from the type's own class; this list only fixes which types exist and
		// their order.
		types.add(BatteryTimeType.INSTANCE);
		types.add(BatteryCurrentType.INSTANCE);
		types.add(BatteryTemperatureType.INSTANCE);

		// storage
		types.add(InternalStorageType.INSTANCE);
		types.add(ExternalStorageType.INSTANCE);

		// processor
		types.add(CpuUsageType.INSTANCE);
		// Registration order is independent of ids, so moving a line here changes only the
		// position in getTypes, not the lookup.
		types.add(CpuFreqType.INSTANCE);
		types.add(CpuUsageFreqType.INSTANCE);
		types.add(MemoryType.INSTANCE);
		types.add(RunningApplicationsType.INSTANCE);

		// personal
		types.add(BookmarksType.INSTANCE);
		types.add(EmailType.INSTANCE);
		types.add(MissedCallsType.INSTANCE);
		types.add(MessagesType.INSTANCE);

		// time
		types.add(TimeType.INSTANCE);
		types.add(UptimeType.INSTANCE);
		types.add(DateType.INSTANCE);
		types.add(AlarmType.INSTANCE);

		// network
		types.add(MobileSignalStrengthType.INSTANCE);
		types.add(MobileTrafficType.INSTANCE);
		types.add(WifiSignalStrengthType.INSTANCE);
		types.add(WifiTrafficType.INSTANCE);

		// toggles: network
		types.add(ProfilesToggleType.INSTANCE);
		// Toggle groups are appended after the informational types in the same single list; the
		// code draws no separate list for toggles.
		types.add(MobileDataToggleType.INSTANCE);
		types.add(MobileNetworkToggleType.INSTANCE);
		types.add(ApnToggleType.INSTANCE);
		types.add(ApnSelectorToggleType.INSTANCE);
		types.add(DataRoamingToggleType.INSTANCE);
		types.add(WiMaxToggleType.INSTANCE);
		types.add(WifiToggleType.INSTANCE);
		types.add(WifiApToggleType.INSTANCE);
		types.add(UsbTetheringToggleType.INSTANCE);
		types.add(BluetoothToggleType.INSTANCE);
		types.add(Bluetooth3StateToggleType.INSTANCE);
		types.add(GpsToggleType.INSTANCE);
		types.add(AirplaneModeToggleType.INSTANCE);

		// toggles: display
		types.add(AutoBrightnessToggleType.INSTANCE);
		types.add(BrightnessToggleType.INSTANCE);
		types.add(AutoRotateToggleType.INSTANCE);
		types.add(LockToggleType.INSTANCE);
		types.add(ScreenToggleType.INSTANCE);
		types.add(ScreenFilterToggleType.INSTANCE);
		types.add(ScreenTimeoutToggleType.INSTANCE);
		types.add(StayAwakeToggleType.INSTANCE);
		types.add(WallpaperToggleType.INSTANCE);

		// toggles: sync
		types.add(AutoSyncToggleType.INSTANCE);
		types.add(SyncAllToggleType.INSTANCE);
		types.add(BackgroundDataToggleType.INSTANCE);

		// toggles: sound
		types.add(SpeakerphoneToggleType.INSTANCE);
		types.add(RingerModeToggleType.INSTANCE);
		types.add(VibrateToggleType.INSTANCE);
		types.add(HapticFeedbackToggleType.INSTANCE);
		types.add(RingtoneToggleType.INSTANCE);

		// toggles: storage
		types.add(SdMountToggleType.INSTANCE);
		types.add(SdRefreshToggleType.INSTANCE);
		types.add(UsbMassStorageToggleType.INSTANCE);

		// toggles: other
		types.add(FlashToggleType.INSTANCE);
		// Slots saved as VOLUME_TOGGLE resolve through getType's remapping only if some entry in
		// this list has the id VOLUME.
		types.add(VolumeToggleType.INSTANCE);
		types.add(MuteToggleType.INSTANCE);

		// toggles: application
		types.add(RefreshWidgetToggleType.INSTANCE);
		types.add(ClearCacheToggleType.INSTANCE);

		// toggles: system
		types.add(RebootToggleType.INSTANCE);
		// Everything from here to the end of the block is appended after the system toggles,
		// whatever kind of type it is, so these entries appear last in getTypes.
		types.add(AdbToggleType.INSTANCE);
		types.add(LocalesToggleType.INSTANCE);
		types.add(BatteryVoltageType.INSTANCE);
		types.add(CpuTemperatureType.INSTANCE);
		types.add(UrlType.INSTANCE);
		types.add(WifiNameType.INSTANCE);
		types.add(WifiLinkSpeedType.INSTANCE);
		types.add(WifiSelectorToggleType.INSTANCE);
		types.add(BluetoothTetheringToggleType.INSTANCE);
		types.add(NfcToggleType.INSTANCE);
		types.add(LocationModeToggleType.INSTANCE);
		types.add(ScreenOrientationToggleType.INSTANCE);
		types.add(VolumeProfilesToggleType.INSTANCE);
		types.add(CpuGovernorToggleType.INSTANCE);

		// Runs after every add. A type added to types after this loop would still be listed by
		// getTypes but would not be found by getType.
		for (SlotType<?> type : types) {
			// If two types shared an id, the later one would replace the earlier one in the map
			// while both stayed in the list.
			typeForId.put(type.id, type);
		}

	}

}
