/*
 * Maps each interface in this package to an implementation chosen by the device's API level and
 * constructs it with a Context. getApi looks for a class named
 * <package>.v<level>.<SimpleName><level>, starting at Utils.getApi() and stepping down to MIN_API.
 * It caches the first usable constructor for each interface and builds a new instance on every
 * call. The public getters are typed one-line entry points into getApi.
 */
package com.norbetra.android.elixir.version.api;

import android.content.Context;

import com.norbetra.android.util.Utils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ApiHandler {

	/**
	 * Lowest level the downward search tries. A device below this level skips the loop entirely
	 * and gets an IllegalStateException.
	 */
	public static int MIN_API = 7;

	/**
	 * Keyed by interface class and shared by all getters. Only successful lookups are stored, so
	 * an interface with no class is searched again on every call, while a found one is never
	 * searched again.
	 */
	protected static Map<Class<?>, Constructor<?>> constructorCache = new HashMap<Class<?>, Constructor<?>>();

	@SuppressWarnings("unchecked")
	protected static <T> T getApi(Class<T> clazz, Context context) {
		int api = Utils.getApi();

		Constructor<?> constructor = constructorCache.get(clazz);
		if (constructor == null) {
			// For example, on level 10 with AudioApi classes only for 7 and 8, the loop tries
			// v10.AudioApi10 and v9.AudioApi9, fails both, and stops at v8.AudioApi8. A class thus
			// serves its own level and each higher level that has none.
			for (int a = api; a >= MIN_API; a--) {
				Class<?> apiClazz;
				try {
					apiClazz = Class.forName(clazz.getPackage().getName() + ".v" + a + "." + clazz.getSimpleName() + a);
					constructor = apiClazz.getConstructor(Context.class);
					constructorCache.put(clazz, constructor);
					break;
				} catch (ClassNotFoundException e) {
					// ignore
				} catch (NoSuchMethodException e) {
					// A class that exists but has no public (Context) constructor is reported and
					// not cached, and the search continues at the next lower level.
					Utils.handleError(context, e, true, true);
				}
			}
		}

		// Reached when no level from the device's down to MIN_API produced a constructor.
		if (constructor == null)
			throw new IllegalStateException("Missing class for " + clazz.getName() + ", version: " + api);

		try {
			// Any exception from instantiation, including one thrown by the constructor, is
			// rethrown wrapped in a RuntimeException.
			return (T) constructor.newInstance(context);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static AccessibilityApi getAccessibility(Context context) {
		return getApi(AccessibilityApi.class, context);
	}

	/**
	 * The class name comes from the interface's simple name, not the getter's name. So Actions
	 * resolves to Actions<level>, and getMediaEffects resolves to MediaEffectApi<level>.
	 */
	public static Actions getActions(Context context) {
		return getApi(Actions.class, context);
	}

	public static ActivityApi getActivity(Context context) {
		return getApi(ActivityApi.class, context);
	}

	public static AppApi getApp(Context context) {
		return getApi(AppApi.class, context);
	}

	public static AudioApi getAudio(Context context) {
		return getApi(AudioApi.class, context);
	}

	public static BatteryApi getBattery(Context context) {
		return getApi(BatteryApi.class, context);
	}

	public static BluetoothApi getBluetooth(Context context) {
		return getApi(BluetoothApi.class, context);
	}

	public static BuildApi getBuild(Context context) {
		return getApi(BuildApi.class, context);
	}

	public static CamcorderApi getCamcorder(Context context) {
		return getApi(CamcorderApi.class, context);
	}

	public static CameraApi getCamera(Context context) {
		return getApi(CameraApi.class, context);
	}

	public static ClipboardApi getClipboard(Context context) {
		return getApi(ClipboardApi.class, context);
	}

	public static ConfigurationApi getConfiguration(Context context) {
		return getApi(ConfigurationApi.class, context);
	}

	public static ContentApi getContent(Context context) {
		return getApi(ContentApi.class, context);
	}

	public static CpuApi getCpu(Context context) {
		return getApi(CpuApi.class, context);
	}

	public static DevicePolicyApi getDevicePolicy(Context context) {
		return getApi(DevicePolicyApi.class, context);
	}

	public static DisplayApi getDisplay(Context context) {
		return getApi(DisplayApi.class, context);
	}

	public static DrmApi getDrm(Context context) {
		return getApi(DrmApi.class, context);
	}

	public static FeatureApi getFeature(Context context) {
		return getApi(FeatureApi.class, context);
	}

	public static InputApi getInput(Context context) {
		return getApi(InputApi.class, context);
	}

	public static LocationApi getLocation(Context context) {
		return getApi(LocationApi.class, context);
	}

	public static MediaEffectApi getMediaEffects(Context context) {
		return getApi(MediaEffectApi.class, context);
	}

	public static NetApi getNet(Context context) {
		return getApi(NetApi.class, context);
	}

	public static NfcApi getNfc(Context context) {
		return getApi(NfcApi.class, context);
	}

	public static OsApi getOs(Context context) {
		return getApi(OsApi.class, context);
	}

	public static PackageApi getPackage(Context context) {
		return getApi(PackageApi.class, context);
	}

	public static PersonalApi getPersonal(Context context) {
		return getApi(PersonalApi.class, context);
	}

	public static ProviderApi getProvider(Context context) {
		return getApi(ProviderApi.class, context);
	}

	public static SensorApi getSensor(Context context) {
		return getApi(SensorApi.class, context);
	}

	public static SettingsApi getSettings(Context context) {
		return getApi(SettingsApi.class, context);
	}

	public static StatusbarApi getStatusbar(Context context) {
		return getApi(StatusbarApi.class, context);
	}

	public static TelephonyApi getTelephony(Context context) {
		return getApi(TelephonyApi.class, context);
	}

	public static UIApi getUI(Context context) {
		return getApi(UIApi.class, context);
	}

	public static UsbApi getUsb(Context context) {
		return getApi(UsbApi.class, context);
	}

	public static VibratorApi getVibrator(Context context) {
		return getApi(VibratorApi.class, context);
	}

	public static WallpaperApi getWallpaper(Context context) {
		return getApi(WallpaperApi.class, context);
	}

	public static WifiApi getWifi(Context context) {
		return getApi(WifiApi.class, context);
	}

}
